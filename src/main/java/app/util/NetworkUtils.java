package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * Network checks made before each request, and the Apache HTTP client that ApiRequest shares
 * between its requests.
 */
public final class NetworkUtils {
    private static DefaultHttpClient httpClient;

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * The pooled connection manager lets requests on several worker threads share the client.
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), null);
        }
        return httpClient;
    }

    /**
     * Drops the shared client and its open connections, so the next request connects afresh.
     */
    public static synchronized void closeHttpClient() {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }
}
