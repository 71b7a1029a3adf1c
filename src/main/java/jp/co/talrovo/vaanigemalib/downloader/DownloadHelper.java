package jp.co.talrovo.vaanigemalib.downloader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.co.talrovo.common.VaUtil;

/**
 * Fetches one URL over HTTP, either as text or into a file with its sidecar (size and MD5).
 */
final class DownloadHelper
{
	public interface ProgressListener
	{
		public void onProgress(String uri, long percentageCompleted);

		public boolean isStopRequested();
	}

	private static final int		BUFFER_SIZE		= 8192;

	private static final int		TIMEOUT_MILLIS	= 30000;

	private final ProgressListener	listener;

	DownloadHelper(ProgressListener listener)
	{
		this.listener = listener;
	}

	/**
	 * With outputPath null, returns the body as UTF-8 text. Otherwise saves the body to
	 * outputPath, writes the sidecar and returns the upper-case MD5 hex. Returns null when a stop
	 * was requested.
	 */
	String download(Context context, String url, String fileName, String outputPath) throws IOException
	{
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

		try
		{
			connection.setRequestProperty("User-Agent", VaUtil.libName);
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);

			final int code = connection.getResponseCode();

			if (code != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP エラーです。(" + code + ") " + url);
			}

			if (outputPath == null)
			{
				final ByteArrayOutputStream text = new ByteArrayOutputStream();

				return copy(connection, text, url) != null ? text.toString("UTF-8") : null;
			}

			return saveFile(connection, url, outputPath);
		}
		finally
		{
			connection.disconnect();
		}
	}

	private String saveFile(HttpURLConnection connection, String url, String outputPath) throws IOException
	{
		final File file = new File(outputPath);
		final String sidecarPath = outputPath + "." + ManifestParser.tempExtension;
		String md5 = null;

		file.getParentFile().mkdirs();
		// An old sidecar must not vouch for a file that is being replaced.
		VaUtil.deleteFile(sidecarPath);

		final OutputStream out = new FileOutputStream(file);

		try
		{
			md5 = copy(connection, out, url);
		}
		finally
		{
			out.close();

			// A stopped or failed transfer leaves no partial file behind.
			if (md5 == null)
			{
				file.delete();
			}
		}

		if (md5 != null)
		{
			VaUtil.writeTextFile(sidecarPath, file.length() + "\n" + md5 + "\n");
		}

		return md5;
	}

	// Returns the upper-case MD5 hex of what was copied, or null once a stop is requested.
	private String copy(HttpURLConnection connection, OutputStream out, String url) throws IOException
	{
		final MessageDigest md;

		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IOException(e.toString());
		}

		final long length = connection.getContentLength();
		final byte[] buffer = new byte[BUFFER_SIZE];
		final InputStream in = connection.getInputStream();
		long total = 0;

		try
		{
			while (listener.isStopRequested() == false)
			{
				final int count = in.read(buffer);

				if (count < 0)
				{
					return VaUtil.digestToHex(md);
				}

				out.write(buffer, 0, count);
				md.update(buffer, 0, count);
				total += count;

				if (length > 0)
				{
					listener.onProgress(url, total * 100 / length);
				}
			}

			return null;
		}
		finally
		{
			in.close();
		}
	}
}
