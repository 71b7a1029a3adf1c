/*
 * Performs one HTTP request on a background thread while showing progress, and reports the outcome
 * through ResponseCallback. start stores the connection, body and callback, then calls execute.
 * onPreExecute shows progress, doInBackground reaches sendRequest through runRequest, and
 * onPostExecute passes control to handleResult. sendRequest fills either result with the response
 * text or errorMessage with a Japanese message, and handleResult chooses onSuccess or onFailure
 * from errorMessage.
 */
package jp.co.talrovo.common;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * An AsyncTask instance can execute only once, so each request needs a new HttpRequestTask; calling
 * start() again does not rerun it.
 */
public class HttpRequestTask extends AsyncTask<Void, Integer, Boolean>{

	public interface ResponseCallback{
		public void onSuccess(String responseString);
		public void onFailure(String errorMessage);
		public void onCancel();
	}

	private Activity activity;
	private HttpURLConnection connection;
	private byte[] requestBody;
	private String progressMessage;
	/**
	 * When true, neither handleResult nor onCancelled dismisses the progress, so the caller must
	 * close it.
	 */
	private boolean keepProgress;

	private ResponseCallback callback = null;

	@Override
	protected Boolean doInBackground(Void... params) {
		return runRequest(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
	   handleResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	   handleProgress(values);
	}

	//Owned data
	private String result = null;
	/**
	 * A non-null value marks failure; handleResult tests this, not the Boolean result, to choose
	 * the callback.
	 */
	private String errorMessage = null;

	public void start(Activity activity, HttpURLConnection connection, byte[] requestBody, String progressMessage, boolean keepProgress, ResponseCallback callback){
		this.activity = activity;
		this.connection = connection;
		this.requestBody = requestBody;
		this.progressMessage = progressMessage;
		this.keepProgress = keepProgress;
		this.callback = callback;
		this.result = null;
		this.errorMessage = null;

		execute();
	}

	@Override
	protected void onPreExecute(){
		VaUtil.showProgress(this.activity, this.progressMessage);
	}

	//AsyncTask
	protected Boolean runRequest(Void... params){
		result = this.sendRequest();
		// Always true; success or failure travels through errorMessage instead.
		return true;
	}

	protected void handleProgress(Integer... values){
	}

	protected void handleResult(Boolean result){
		if(keepProgress==false){
			VaUtil.cancelProgress(this.activity);
		}
		if(errorMessage!=null){
			callback.onFailure(errorMessage);
		}else{
			callback.onSuccess(this.result);
		}
	}

	/**
	 * AsyncTask calls this instead of onPostExecute once the task is cancelled.
	 */
	@Override
	protected void onCancelled() {
		if(keepProgress==false){
			VaUtil.cancelProgress(this.activity);
		}
		callback.onCancel();
	}

	//通信処理
	public String sendRequest() {
		String sRet = null;

		try {
			errorMessage = null;

			// Writing the body opens the connection implicitly and needs output enabled on it
			// beforehand; without a body, connect opens it explicitly.
			if(this.requestBody!=null){
				OutputStream os = this.connection.getOutputStream();
				os.write(this.requestBody);
				os.flush();
				os.close();
			}else{
				this.connection.connect();
			}

			InputStream is = this.connection.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// Lines are joined without separators, so a body "a\nb" yields "ab".
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
			VaUtil.logMessage("response = " + sb.toString());

			int status = this.connection.getResponseCode();
			// A status other than 200 that still returns a stream, such as 201, fails with a
			// message ending "(201)".
			if (status != HttpURLConnection.HTTP_OK) {
				errorMessage = "HTTP エラーです。("
						+ Integer.toString(status) + ")";
			} else {
				sRet = sb.toString();
			}
		} catch (java.io.FileNotFoundException e) {
			// サーバーエラー
			try {
				// getInputStream throws FileNotFoundException for error statuses such as 404; the
				// server's body is then read from the error stream and appended to the message.
				InputStream is = this.connection.getErrorStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				VaUtil.logError("VALibRequester2", "response = " + sb.toString());

				int status = this.connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					errorMessage = "HTTP エラーです。(" + Integer.toString(status)
							+ ")" + "\n" + sb.toString();
				} else {
					errorMessage = "ダウンロードしようとしたファイルが見つかりませんでした。";
				}
			} catch (java.io.IOException e1) {
				errorMessage = "IO エラーです。" + e1.toString();
			}
		} catch (java.net.UnknownHostException e) {
			errorMessage = "ホストが見つかりませんでした。ネットワークが ON になっているかを確認して下さい。";
		} catch (java.net.ConnectException e) {
			errorMessage = "通信エラーが発生しました。ネットワークが ON になっているかを確認して下さい。";
		} catch (java.net.SocketTimeoutException ste) {
			errorMessage = "ソケット処理でタイムアウトが発生しました。電波状態の良好なところで再度お試し下さい。";
		} catch (java.net.SocketException se) {
			errorMessage = "ソケットエラーが発生しました。電波状態の良好なところで再度お試し下さい。";
		} catch (java.io.IOException e) {
			errorMessage = "IO エラーです。" + e.toString();
		} finally {
			// This runs on every path, so the connection passed to start serves one request only.
			if (this.connection != null) {
				this.connection.disconnect();
			}
		}

		return sRet;
	}
}
