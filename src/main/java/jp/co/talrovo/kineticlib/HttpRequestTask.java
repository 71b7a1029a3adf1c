package jp.co.talrovo.kineticlib;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Starts one HTTP request on the UI thread and keeps its task under the request id, so that
 * CancelRequestRunnable can find it.
 */
class HttpRequestTask implements Runnable {

	final KineticEngine engine;
	final int requestId;
	final HttpUriRequest request;

	HttpRequestTask(KineticEngine engine, int requestId, HttpUriRequest request) {
		this.engine = engine;
		this.requestId = requestId;
		this.request = request;
	}

	public void run() {
		KineticEngine.HttpFetchTask task = this.engine.new HttpFetchTask(this.requestId, this.request);
		this.engine.pendingTasks.put(this.requestId, task);
		task.execute();
	}

}
