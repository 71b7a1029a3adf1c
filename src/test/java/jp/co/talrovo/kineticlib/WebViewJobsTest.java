/*
 * Tests the notice overlay that open_web_view adds over the engine. The overlay holds a web view
 * loaded from the given URL, update and close buttons, a bottom bar holding an icon, and a loading
 * overlay that stays until the page finishes. check_web_view reports 1 while the overlay is open
 * and 0 after it closes. Intercepted URLs are forwarded to native.
 */
package jp.co.talrovo.kineticlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import org.junit.Test;

public class WebViewJobsTest extends EngineTestBase {
    /**
     * open_web_view returns before the bar exists, so the helper polls until engine.webNoticeBar
     * is set.
     */
    private WebNoticeBar open() {
        java.open_web_view("https://notice.example/news", "閉じる");
        waitFor(() -> engine.webNoticeBar != null);
        return engine.webNoticeBar;
    }

    @Test
    public void openWebViewShowsBarAndSpinnerUntilThePageFinishes() {
        launch();
        int before = engine.rootLayout.getChildCount();
        WebNoticeBar bar = open();

        // Opening adds three children to the root layout; finishing the page removes only the
        // loading overlay, which leaves two.
        assertEquals(before + 3, engine.rootLayout.getChildCount());
        assertEquals("https://notice.example/news", shadowOf(bar.webView).getLastLoadedUrl());
        assertEquals("更新", bar.updateButton.getText().toString());
        assertEquals("閉じる", bar.closeButton.getText().toString());
        assertSame(bar.bottomBar, bar.iconView.getParent());
        assertSame(engine.rootLayout, bar.loadingOverlay.getParent());

        shadowOf(bar.webView).getWebViewClient().onPageFinished(bar.webView, "https://notice.example/news");
        assertNull(bar.loadingOverlay);
        assertEquals(before + 2, engine.rootLayout.getChildCount());

        // Pressing update reloads the page and brings the loading overlay back, so the count
        // returns to three added children.
        bar.updateButton.performClick();
        assertEquals(before + 3, engine.rootLayout.getChildCount());
    }

    @Test
    public void checkWebViewFollowsOpenAndClose() {
        launch();
        assertEquals(0, java.check_web_view());
        open();
        assertEquals(1, java.check_web_view());
        java.close_web_view();
        // close_web_view takes effect later, so the test waits for check_web_view to drop to 0.
        waitFor(() -> java.check_web_view() == 0);
    }

    @Test
    public void urlAboutToLoadReachesNative() {
        launch();
        WebNoticeBar bar = open();
        WebViewClient client = shadowOf(bar.webView).getWebViewClient();

        client.shouldOverrideUrlLoading(bar.webView, "https://notice.example/item?id=3");
        // The intercepted URL reaches native as a JniWebViewOnUrlLoading call carrying the full
        // URL.
        assertTrue(calls().contains("JniWebViewOnUrlLoading(https://notice.example/item?id=3)"));
    }

    @Test
    public void closeButtonRemovesEveryViewItAdded() {
        launch();
        int before = engine.rootLayout.getChildCount();
        open().closeButton.performClick();

        // Closing removes the overlay as well as the bar's views, which restores the original
        // child count.
        assertEquals(before, engine.rootLayout.getChildCount());
        assertEquals(0, java.check_web_view());
    }
}
