/*
 * Exercises the helper jobs reached through java after a launch: digests, the handle-based MD5
 * calls, Base64, gzip and URL coding, file and directory jobs, image save and load, time,
 * clipboard and toast. Results come back as 1/0 flags, hex strings or byte arrays. Each test
 * checks them against fixed expected values or against files written under the activity's external
 * files directory.
 */
package jp.co.talrovo.kineticlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class UtilityJobsTest extends EngineTestBase {
    /**
     * Encodes as UTF-8 so the String and byte[] overloads of each digest see the same input bytes.
     */
    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void hashesMatchTheStandardVectors() {
        launch();
        // Lowercase hex digests of "abc"; both overloads of each hash must return exactly these.
        String sha1 = "a9993e364706816aba3e25717850c26c9cd0d89d";
        String sha256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        assertEquals(sha1, java.sha_1_encode("abc"));
        assertEquals(sha1, java.sha_1_encode(bytes("abc")));
        assertEquals(sha256, java.sha_256_encode("abc"));
        assertEquals(sha256, java.sha_256_encode(bytes("abc")));
        byte[] message = bytes("what do ya want for nothing?");
        // The string argument is the HMAC key, so the expected value is the keyed digest of the
        // message under "Jefe".
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", java.hmac_sha_1_encode(message, "Jefe"));
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", java.hmac_sha_256_encode(message, "Jefe"));
    }

    @Test
    public void md5HandlesDigestInPartsAndAFreedHandleIsGivenOutAgain() {
        launch();
        int handle = java.md5_init();
        java.md5_append(handle, bytes("a"));
        java.md5_append(handle, bytes("bc"));
        // Appending "a" and then "bc" must give the uppercase MD5 of "abc", which shows that
        // appends accumulate on the handle.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", java.md5_to_hex_string(handle));
        // A second init while the first handle is still live must hand out a different handle.
        assertNotEquals(handle, java.md5_init());

        // After md5_free, appends to the handle are ignored and its hex string is empty, and the
        // next init gives out that same number again.
        java.md5_free(handle);
        java.md5_append(handle, bytes("a"));
        assertEquals("", java.md5_to_hex_string(handle));
        assertEquals(handle, java.md5_init());
        // The reused handle starts fresh, so its hex is the MD5 of empty input.
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", java.md5_to_hex_string(handle));
    }

    @Test
    public void base64GzipAndUrlCodingsRoundTrip() {
        launch();
        byte[] data = bytes("save data, save data, save data");
        // Base64 output ends with a newline, so string comparisons must include it.
        assertEquals("aGVsbG8=\n", java.base_64_encode(bytes("hello")));
        assertArrayEquals(data, java.base_64_decode(java.base_64_encode(data)));
        assertArrayEquals(data, java.gzip_expand(java.gzip_compress(data)));
        // Expanding bytes that are not gzip gives an empty array rather than an exception.
        assertEquals(0, java.gzip_expand(data).length);
        // Spaces become + and non-ASCII characters are percent-encoded as their UTF-8 bytes, so ü
        // becomes %C3%BC.
        assertEquals("a+b%26c%3D%C3%BC", java.url_encode("a b&c=ü"));
        assertEquals("a b&c=ü", java.url_decode("a+b%26c%3D%C3%BC"));
    }

    @Test
    public void fileJobsCreateCheckCopyAndRename() throws Exception {
        launch();
        String dir = java.GetActivityExternalFilesDir() + "/save";
        // CreateDirectory returns 1 only when it creates the directory; a second call on the
        // existing one returns 0.
        assertEquals(1, java.CreateDirectory(dir));
        assertEquals(0, java.CreateDirectory(dir));
        // CheckFileExist reports directories as well as files.
        assertEquals(1, java.CheckFileExist(dir));
        assertEquals(0, java.CheckFileExist(dir + "/slot1.dat"));
        Files.write(new File(dir + "/slot1.dat").toPath(), bytes("level=3"));

        assertEquals(1, java.CopyFile(dir + "/slot1.dat", dir + "/slot2.dat"));
        assertArrayEquals(bytes("level=3"), read(dir + "/slot2.dat"));
        assertEquals(1, java.RenameFile(dir + "/slot2.dat", dir + "/backup.dat"));
        // Both flags in one string show that the rename moved the file rather than copying it.
        assertEquals("0 1", java.CheckFileExist(dir + "/slot2.dat") + " " + java.CheckFileExist(dir + "/backup.dat"));
        // Renaming a source that no longer exists returns 0.
        assertEquals(0, java.RenameFile(dir + "/slot2.dat", dir + "/other.dat"));

        assertEquals(0, java.CopyFile(dir + "/none.dat", dir + "/slot3.dat"));
        // A failed copy also shows a toast: a fixed message followed by the exception text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("CopyFile に失敗しました。java.io.FileNotFoundException"));
    }

    @Test
    public void imagesAreSavedLoadedAndTurnedIntoPixelBytes() throws Exception {
        // As on a device, a file that does not decode gives null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        launch();
        String dir = java.GetActivityExternalFilesDir();
        // Two pixels of four bytes each, matching width 2 and height 1.
        byte[] pixels = {1, 2, 3, -1, 4, 5, 6, -1};
        assertEquals(1, java.save_png(dir + "/shot.png", pixels, 2, 1));
        assertEquals(1, java.save_jpg(dir + "/shot.jpg", pixels, 2, 1, 90));
        // Saving into a directory that does not exist returns 0 instead of throwing.
        assertEquals(0, java.save_png(dir + "/none/shot.png", pixels, 2, 1));
        // Bytes 1 to 3 of a PNG file spell PNG, so this shows save_png wrote real PNG data.
        assertEquals("PNG", new String(read(dir + "/shot.png"), 1, 3, StandardCharsets.US_ASCII));
        byte[] jpeg = read(dir + "/shot.jpg");
        // A JPEG starts with 0xFF 0xD8, which print as -1 and -40 as signed bytes.
        assertEquals("-1 -40", jpeg[0] + " " + jpeg[1]);

        Bitmap png = java.load_bitmap(dir + "/shot.png");
        Bitmap jpg = java.byte_to_bitmap(jpeg);
        assertEquals("2x1 2x1", png.getWidth() + "x" + png.getHeight() + " " + jpg.getWidth() + "x" + jpg.getHeight());
        assertNull(java.load_bitmap(dir + "/none.png"));
        // 2 × 1 pixels × 4 bytes = 8, the same length as the array that was saved.
        assertEquals(8, java.bitmap_to_byte_array(png).length);
    }

    @Test
    public void timeClipboardAndToast() {
        launch();
        long before = System.currentTimeMillis();
        // Bracketing the call with system time before and after shows that get_unix_time returns
        // milliseconds, not seconds.
        long now = java.get_unix_time();
        assertTrue(before <= now && now <= System.currentTimeMillis());

        java.copy_text_to_clipboard("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getText().toString());
        java.disp_toast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
