/*
 * Downloads a set of files on an AsyncTask background thread. It saves each named manifest under
 * outputPath and returns "not needed" when every manifest already checks as valid. Otherwise it
 * downloads the entries that differ into outputPath/outputPathSub and checks everything again.
 * doInBackground turns the outcome into one of four result codes, and onPostExecute maps that code
 * to one of the listener's four callbacks. The status and progress fields are volatile so that
 * other threads polling the getters see the background thread's writes. DownloadHelper calls back
 * into onProgress and isStopRequested, which tie its per-file progress and stopping to this task.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import jp.co.talrovo.common.VaUtil;

/**
 * Fetches each manifest, downloads every listed file that is missing or differs, then checks the
 * result with FileDownloadTask.isDownloadValid. States: 0 idle, 1 checking the manifests,
 * 2 downloading, 3 checking the downloaded files.
 */
class MultiDownloadTask extends AsyncTask<Void, Void, Integer> implements DownloadHelper.ProgressListener
{
	static final int				STATE_IDLE			= 0;

	static final int				STATE_CHECKING		= 1;

	static final int				STATE_DOWNLOADING	= 2;

	static final int				STATE_VERIFYING		= 3;

	/**
	 * Result codes pass only from doInBackground to onPostExecute, where any value other than 0, 2
	 * or 3 is handled as an error.
	 */
	private static final int		RESULT_SUCCESS		= 0;

	private static final int		RESULT_ERROR		= 1;

	private static final int		RESULT_CANCELLED	= 2;

	private static final int		RESULT_NOT_NEEDED	= 3;

	private final Context			context;

	private final int				version;

	private final String			downloadUrl;

	private final List<String>		fileNames;

	private final String			outputPath;

	private final String			outputPathSub;

	private final MultiDownloadListener	listener;

	private final DownloadHelper	downloader;

	volatile int					downloadStatus		= STATE_IDLE;

	// Bytes: progress counts finished entries plus the done part of the current one.
	volatile long					progress			= 0;

	/**
	 * Stays 0 while manifests are being checked and is set only by collectEntries.
	 */
	volatile long					maxProgress			= 0;

	/**
	 * Sum of the manifest sizes of entries already downloaded, which onProgress adds the current
	 * entry's share to.
	 */
	private long					finishedBytes		= 0;

	/**
	 * Manifest size of the entry being downloaded, used to turn DownloadHelper's percentage into
	 * bytes.
	 */
	private long					currentSize			= 0;

	/**
	 * Set on the background thread just before an error result and read by onPostExecute; it stays
	 * null for the other outcomes.
	 */
	private String					errorMessage		= null;

	MultiDownloadTask(Context context, int version, String downloadUrl, List<String> fileNames, String outputPath,
			String outputPathSub, MultiDownloadListener listener)
	{
		// The helper gets this task as its ProgressListener, so it can report progress and see
		// cancellation.
		this.downloader = new DownloadHelper(this);
		this.context = context;
		this.version = version;
		this.downloadUrl = downloadUrl;
		// A copy, so the caller may reuse its list.
		this.fileNames = new ArrayList<String>(fileNames);
		this.outputPath = outputPath;
		this.outputPathSub = outputPathSub;
		this.listener = listener;
	}

	int getDownloadStatus()
	{
		return downloadStatus;
	}

	int getProgress()
	{
		return (int) progress;
	}

	int getMaxProgress()
	{
		return (int) maxProgress;
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		try
		{
			// Only JSONException and IOException become an error result here; other exceptions are
			// not caught.
			return Integer.valueOf(runDownload());
		}
		catch (JSONException e)
		{
			errorMessage = "情報の解析に失敗しました。" + e.toString();
		}
		catch (IOException e)
		{
			errorMessage = e.toString();
		}

		VaUtil.logError("[MultiDownloadTask]", errorMessage);

		return Integer.valueOf(RESULT_ERROR);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		switch (result.intValue())
		{
		case RESULT_SUCCESS:
			listener.onSuccess();
			break;
		case RESULT_NOT_NEEDED:
			listener.onNotNeeded();
			break;
		case RESULT_CANCELLED:
			listener.onCancel();
			break;
		default:
			listener.onError(errorMessage);
			break;
		}
	}

	/**
	 * AsyncTask calls this instead of onPostExecute once cancel() has been called, so a cancelled
	 * task reports cancellation even if runDownload finished.
	 */
	@Override
	protected void onCancelled()
	{
		listener.onCancel();
	}

	@Override
	public void onProgress(String uri, long percentageCompleted)
	{
		// Multiplies before dividing to keep integer precision, e.g. finishedBytes 1000,
		// currentSize 500 and 40 percent give 1000 + 500 * 40 / 100 = 1200.
		progress = finishedBytes + currentSize * percentageCompleted / 100;
	}

	@Override
	public boolean isStopRequested()
	{
		// runDownload treats a null result from downloader.download as cancellation.
		return isCancelled();
	}

	// The URL of one manifest. DownloadTask adds a query to it.
	String manifestUrl(String name)
	{
		return downloadUrl + "/" + name;
	}

	// Called once the downloaded files have passed the check, before success is reported.
	void onFilesChecked(List<ManifestParser.ManifestEntry> entries, String directory) throws IOException
	{
	}

	private int runDownload() throws IOException, JSONException
	{
		downloadStatus = STATE_CHECKING;

		for (String name : fileNames)
		{
			// Null destination here, unlike the entry downloads below; the returned text is saved
			// so that isAllValid and collectEntries read the fresh manifest from disk.
			final String jsonText = downloader.download(context, manifestUrl(name), name, null);

			if (jsonText == null)
			{
				return RESULT_CANCELLED;
			}

			VaUtil.writeTextFile(outputPath + "/" + name, jsonText);
		}

		// When everything already checks, nothing is downloaded and maxProgress stays 0.
		if (isAllValid())
		{
			return RESULT_NOT_NEEDED;
		}

		downloadStatus = STATE_DOWNLOADING;

		// The same file path that readFileInfo builds from outputPathSub and outputPath, so the
		// check and the download target agree.
		final String directory = outputPath + "/" + outputPathSub;
		final List<ManifestParser.ManifestEntry> entries = collectEntries();

		for (ManifestParser.ManifestEntry entry : entries)
		{
			currentSize = entry.size;

			if (downloader.download(context, downloadUrl + "/" + entry.fileName, entry.fileName, directory + "/" + entry.fileName) == null)
			{
				return RESULT_CANCELLED;
			}

			// Snaps progress to the exact byte sum, e.g. entries of 300 and 700 bytes give 300
			// after the first.
			finishedBytes += entry.size;
			progress = finishedBytes;
		}

		downloadStatus = STATE_VERIFYING;

		if (isAllValid() == false)
		{
			errorMessage = "ダウンロードしたファイルが正しくありません。";
			return RESULT_ERROR;
		}

		// An IOException from an override turns into an error result in doInBackground.
		onFilesChecked(entries, directory);

		return RESULT_SUCCESS;
	}

	private boolean isAllValid() throws IOException, JSONException
	{
		// Stops at the first manifest that fails; with no manifest names it returns true, so
		// runDownload reports nothing to do.
		for (String name : fileNames)
		{
			if (FileDownloadTask.isDownloadValid(name, version, outputPath, outputPathSub) == false)
			{
				return false;
			}
		}

		return true;
	}

	// The entries of all manifests whose file is missing or differs, and sets maxProgress to their
	// total size.
	private List<ManifestParser.ManifestEntry> collectEntries() throws IOException, JSONException
	{
		final Map<String, ManifestParser.ManifestEntry> needed = new LinkedHashMap<String, ManifestParser.ManifestEntry>();
		long total = 0;

		for (String name : fileNames)
		{
			final String jsonText = VaUtil.readTextFile(outputPath + "/" + name);

			// A repeated name makes put replace the stored entry with the later one but keep its
			// place in order, while total keeps only the first size.
			for (ManifestParser.ManifestEntry entry : ManifestParser.parse(jsonText, version).values())
			{
				final ManifestParser.FileInfo info = ManifestParser.readFileInfo(outputPathSub + "/" + entry.fileName, outputPath);

				// Short-circuiting skips the checksum when the sidecar is invalid, where checksum
				// may be null; the comparison is case-sensitive.
				final boolean same = info.valid && info.size == entry.size && info.checksum.equals(entry.checksum);

				// An entry listed by two manifests is counted once.
				if (same == false && needed.put(entry.fileName, entry) == null)
				{
					total += entry.size;
				}
			}
		}

		// Written once after the loop, so readers see 0 and then the full total, never a partial
		// sum.
		maxProgress = total;

		return new ArrayList<ManifestParser.ManifestEntry>(needed.values());
	}
}
