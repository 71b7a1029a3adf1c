/*
 * Stand-in for Android's legacy HTTP library class android.net.http.AndroidHttpClient, which the
 * android-all jar no longer holds. It hands each request on to Apache HttpClient 4.5
 * (DefaultHttpClient), sending the given User-Agent. Bodies are passed through as received, so a
 * gzip body stays gzipped, as with the original.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
    private final DefaultHttpClient client = new DefaultHttpClient();

    private AndroidHttpClient(String userAgent) {
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return client.execute(request, context);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }
}
