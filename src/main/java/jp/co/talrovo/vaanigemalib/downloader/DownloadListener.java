package jp.co.talrovo.vaanigemalib.downloader;

/**
 * MultiDownloadListener for VAAnigemaLibDownloadService3, with the same status numbers.
 */
final class DownloadListener extends MultiDownloadListener
{
	DownloadListener(VAAnigemaLibDownloadService3 service)
	{
		super(service::setSucceededStatus, service::setErrorStatus, service::setCancelledStatus, service::setNotNeededStatus);
	}
}
