/*
 * Downloads one manifest text file from baseUrl/fileName on a background thread, writes it to
 * directory/fileName, and then checks the files it lists. The check reads that manifest back from
 * disk and confirms that each listed file exists under directory/subDirectory together with its
 * checksum sidecar, and that the recorded size and checksum match. The task also acts as the
 * DownloadHelper's progress listener, so the helper can poll isStopRequested, which follows
 * AsyncTask cancellation. On the UI thread the callback gets onResult(success) when no exception
 * was thrown, onError(message) after a JSON or IO failure, and onCancel when the task is
 * cancelled.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

import jp.co.talrovo.common.VaUtil;

public class FileDownloadTask extends AsyncTask<Void, Integer, Boolean> implements
		DownloadHelper.ProgressListener
{
	public interface DownloadCallback
	{
		public void onCancel();

		public void onError(String message);

		public void onResult(boolean success);
	}

	private Context				context			= null;

	private DownloadCallback		callback	= null;

	/**
	 * Holds the validation outcome passed to onResult; stays false if the task is cancelled before
	 * validation runs.
	 */
	private boolean				success			= false;

	private int					version			= 0;

	private String				baseUrl			= null;

	private String				fileName		= null;

	private String				directory		= null;

	private String				subDirectory		= null;

	private DownloadHelper	downloader	= null;

	/**
	 * Set only when an exception is caught, and downloadFile derives its return value from whether
	 * it is non-null.
	 */
	private String				errorMessage	= null;

	public FileDownloadTask(Context context, int version, String baseUrl, String fileName, String directory,
			String subDirectory, DownloadCallback callback)
	{
		this.context = context;
		this.version = version;
		this.baseUrl = baseUrl;
		this.fileName = fileName;
		this.directory = directory;
		this.subDirectory = subDirectory;
		this.callback = callback;
		this.downloader = new DownloadHelper(this);
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return downloadFile(params);
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		updateProgress(progress);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		handleResult(result);
	}

	@Override
	protected void onCancelled()
	{
		callback.onCancel();
	}

	protected Boolean downloadFile(Void... params)
	{
		String jsonText = null;

		try
		{
			if (isCancelled() == false)
			{
				final String url = baseUrl + "/" + fileName;

				// The helper polls isStopRequested, so a cancel can end the transfer early; a null
				// return skips the write below.
				jsonText = downloader.download(context, url, fileName, null);
			}

			if (isCancelled() == false && jsonText != null)
			{
				VaUtil.writeTextFile(directory + "/" + fileName, jsonText);
			}

			// Validation reads the manifest back from disk rather than using jsonText, so if the
			// download returned null, a manifest already on disk from an earlier run is the one
			// checked.
			if (isCancelled() == false)
			{
				success = isDownloadValid(fileName, version, directory, subDirectory);
			}
		}
		catch (JSONException e)
		{
			errorMessage = "情報の解析に失敗しました。" + e.toString();
		}
		catch (IOException e)
		{
			errorMessage = e.toString();
		}

		// True only means no exception was thrown; file validity travels separately in success.
		// For example, a finished download with one size mismatch returns true here and leads to
		// onResult(false).
		return errorMessage != null ? Boolean.valueOf(false) : Boolean.valueOf(true);
	}

	protected void updateProgress(Integer... progress)
	{
	}

	/**
	 * Runs on the UI thread; a false result means errorMessage was set, so onError receives the
	 * exception text.
	 */
	protected void handleResult(Boolean result)
	{
		if (result)
		{
			callback.onResult(success);
		}
		else
		{
			callback.onError(errorMessage);
		}
	}

	@Override
	public void onProgress(String uri, long percentageCompleted)
	{
	}

	@Override
	public boolean isStopRequested()
	{
		// Lets DownloadHelper stop mid-transfer once cancel has been called on this task.
		return isCancelled();
	}

	// Checks that every file listed in the manifest exists with its checksum file and matches size and checksum.
	public static boolean isDownloadValid(final String jsonFileName, final int version, final String directory, final String subDirectory)
			throws IOException, JSONException
	{
		boolean validResult = false;
		String jsonFilePath = directory + "/" + jsonFileName;

		if (VaUtil.fileExists(jsonFilePath))
		{
			final String jsonText = VaUtil.readTextFile(jsonFilePath);
			// A missing or empty manifest leaves validResult false.
			if (!jsonText.equals(""))
			{
				final Map<String, ManifestParser.ManifestEntry> manifest = ManifestParser.parse(jsonText, version);

				// Starts true, so a manifest that parses to no entries counts as valid.
				validResult = true;

				for (Map.Entry<String, ManifestParser.ManifestEntry> pairs : manifest.entrySet())
				{
					final ManifestParser.ManifestEntry manifestEntry = pairs.getValue();

					final String zipPath = directory + "/" + subDirectory + "/" + manifestEntry.fileName;
					// Each listed file must have a sidecar named file name plus "." plus
					// ManifestParser.tempExtension next to it.
					final String md5Path = directory + "/" + subDirectory + "/" + manifestEntry.fileName + "." + ManifestParser.tempExtension;

					if (VaUtil.fileExists(zipPath) == false)
					{
						validResult = false;
						break;
					}

					if (VaUtil.fileExists(md5Path) == false)
					{
						validResult = false;
						break;
					}

					// Takes the path relative to directory, matching zipPath above.
					final ManifestParser.FileInfo info = ManifestParser.readFileInfo(subDirectory + "/" + manifestEntry.fileName, directory);

					if (info.valid == false)
					{
						validResult = false;
						break;
					}

					if (info.size != manifestEntry.size)
					{
						validResult = false;
						break;
					}

					final String md5Sum = info.checksum;
					final String cmpSum = manifestEntry.checksum;

					// Exact, case-sensitive string comparison, so checksums differing only in
					// letter case fail.
					if (md5Sum.compareTo(cmpSum) != 0)
					{
						validResult = false;
						break;
					}
				}
			}
		}

		return validResult;
	}
}
