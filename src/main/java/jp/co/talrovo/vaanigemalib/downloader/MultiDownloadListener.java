package jp.co.talrovo.vaanigemalib.downloader;

/**
 * Passes the outcome of a download task to the service by status number: 4 success, 5 error,
 * 6 cancelled, 7 nothing to download; the numbers are what MarketDownloader reads. DownloadListener
 * does the same for VAAnigemaLibDownloadService3.
 */
class MultiDownloadListener
{
	// Own type rather than java.util.function.Consumer, which older Android versions lack.
	interface MessageAction
	{
		void run(String message);
	}

	private final Runnable			succeeded;

	private final MessageAction	failed;

	private final Runnable			cancelled;

	private final Runnable			notNeeded;

	MultiDownloadListener(VAAnigemaLibDownloadService4 service)
	{
		this(service::setSucceededStatus, service::setErrorStatus, service::setCancelledStatus, service::setNotNeededStatus);
	}

	MultiDownloadListener(Runnable succeeded, MessageAction failed, Runnable cancelled, Runnable notNeeded)
	{
		this.succeeded = succeeded;
		this.failed = failed;
		this.cancelled = cancelled;
		this.notNeeded = notNeeded;
	}

	void onSuccess()
	{
		succeeded.run();
	}

	void onError(String message)
	{
		failed.run(message);
	}

	void onCancel()
	{
		cancelled.run();
	}

	void onNotNeeded()
	{
		notNeeded.run();
	}
}
