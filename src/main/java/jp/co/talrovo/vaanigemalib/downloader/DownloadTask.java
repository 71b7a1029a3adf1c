/*
 * Runs a single-manifest MultiDownloadTask that other threads can pause: pause() and resume() flip
 * a flag under pauseLock, and isStopRequested() blocks while that flag is set. finished becomes
 * true however doInBackground ends, whether it returns or throws. After the files are checked,
 * listed zip files may be expanded in place.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * MultiDownloadTask for one manifest, with pause and resume, a query that forces a fresh copy of
 * the manifest, and optional extraction of the downloaded ".zip" files. State 4 means paused.
 */
class DownloadTask extends MultiDownloadTask
{
	static final int		STATE_PAUSED	= 4;

	private static final long	PAUSE_CHECK_MILLIS	= 1000;

	/**
	 * Appended as a query string to the manifest URL; null or empty leaves the URL unchanged.
	 */
	private final String	dateString;

	private final boolean	unzipFlag;

	private final Object	pauseLock		= new Object();

	private boolean			paused			= false;

	/**
	 * volatile because it is written on the worker thread and read by other threads through
	 * isFinished().
	 */
	private volatile boolean	finished		= false;

	DownloadTask(Context context, int version, String downloadUrl, String outputPath, String outputPathSub,
			String jsonFileName, String dateString, boolean unzipFlag, MultiDownloadListener listener)
	{
		super(context, version, downloadUrl, Collections.singletonList(jsonFileName), outputPath, outputPathSub, listener);
		this.dateString = dateString;
		this.unzipFlag = unzipFlag;
	}

	void pause()
	{
		synchronized (pauseLock)
		{
			paused = true;
		}
	}

	void resume()
	{
		synchronized (pauseLock)
		{
			paused = false;
			pauseLock.notifyAll();
		}
	}

	long getDownloadedBytes()
	{
		return progress;
	}

	long getTotalBytes()
	{
		return maxProgress;
	}

	boolean isFinished()
	{
		return finished;
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		try
		{
			return super.doInBackground(params);
		}
		finally
		{
			finished = true;
		}
	}

	// While paused, the download waits here and the state reads 4 until resume() or a cancel.
	@Override
	public boolean isStopRequested()
	{
		synchronized (pauseLock)
		{
			// The status is saved and restored so that state 4 shows only while waiting;
			// afterwards it reads what it was before the pause.
			final int previous = downloadStatus;

			while (paused && isCancelled() == false)
			{
				downloadStatus = STATE_PAUSED;

				try
				{
					// The timed wait rechecks isCancelled() every second even without a notifyAll,
					// so a cancel that does not interrupt still ends the pause.
					pauseLock.wait(PAUSE_CHECK_MILLIS);
				}
				catch (InterruptedException e)
				{
					// cancel(true) interrupts the wait; the loop condition then ends it.
				}
			}

			downloadStatus = previous;
		}

		return super.isStopRequested();
	}

	@Override
	String manifestUrl(String name)
	{
		final String url = super.manifestUrl(name);

		// Example: a URL ending in "list.json" with dateString "v2" becomes "list.json?v2".
		return dateString != null && dateString.length() > 0 ? url + "?" + dateString : url;
	}

	@Override
	void onFilesChecked(List<ManifestParser.ManifestEntry> entries, String directory) throws IOException
	{
		if (unzipFlag)
		{
			for (ManifestParser.ManifestEntry entry : entries)
			{
				// Only entries whose names end in ".zip" are expanded, each into the manifest's
				// directory; the zip file itself is kept.
				if (entry.fileName.endsWith(".zip"))
				{
					unzip(directory + "/" + entry.fileName, directory);
				}
			}
		}
	}

	private static void unzip(String zipPath, String directory) throws IOException
	{
		final ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		final byte[] buffer = new byte[8192];

		try
		{
			ZipEntry zipEntry;

			while ((zipEntry = in.getNextEntry()) != null)
			{
				// Names with ".." could write outside the directory.
				if (zipEntry.getName().contains(".."))
				{
					continue;
				}

				final File target = new File(directory, zipEntry.getName());

				if (zipEntry.isDirectory())
				{
					target.mkdirs();
					continue;
				}

				target.getParentFile().mkdirs();

				final OutputStream out = new FileOutputStream(target);

				try
				{
					int count;

					// in.read stops at the end of the current entry, not the whole archive, so
					// each file receives only its own bytes.
					while ((count = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, count);
					}
				}
				finally
				{
					out.close();
				}
			}
		}
		finally
		{
			in.close();
		}
	}
}
