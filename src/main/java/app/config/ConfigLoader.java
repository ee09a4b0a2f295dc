/*
 * Starts a configuration load and gathers its outcome. loadConfig resets the completion counter
 * and error list, clears the stored session id, adds a device cookie to the HTTP client's cookie
 * jar and queues a fetch of config.xml on the session's executor. onLoadStep is called once per
 * finished step; on the fifth call it hands the gathered errors to the listener as an array.
 */
package app.config;

import app.keys.KeyTask;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import app.network.InMemoryCookieJar;
import app.network.DeviceIdProvider;
import app.docs.SuffixCallback;
import okhttp3.OkHttpClient;
import app.auth.AppServices;
import mbc.docs.sync.DocumentExecutor;
import mbc.docs.sync.DocumentFetchTask;
import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

import java.util.ArrayList;

public final class ConfigLoader {

    public SessionState localizationStore;
    public ServerPrefs serverSettings;
    public OkHttpClient httpClient;
    public KeyTask session;
    public ErrorCallback listener;
    public ArrayList errors;
    public int completedCount;
    public AppServices firstCall;
    public AppServices secondCall;
    public AppServices thirdCall;
    public AppServices fourthCall;

    // Reports the collected errors once all five loading steps have finished.
    public static void onLoadStep(ConfigLoader loader) {
        // Pre-increment makes only the fifth call report; later calls skip it until loadConfig
        // sets the counter back to zero.
        if (++loader.completedCount == 5) {
            ErrorCallback callback = loader.listener;
            if (callback != null) {
                DocumentError[] errorArray =
                        (DocumentError[]) loader.errors.toArray(new DocumentError[loader.errors.size()]);
                callback.onErrors(errorArray);
            }
        }
    }

    public final void loadConfig() {
        // Counter and error list are reset before the fetch is queued, so results from a previous
        // run are not counted again.
        completedCount = 0;
        errors.clear();
        localizationStore.sessionId = null;

        // The client's cookie jar must be an InMemoryCookieJar or this cast throws
        // ClassCastException.
        InMemoryCookieJar cookies = (InMemoryCookieJar) httpClient.cookieJar();
        ServerPrefs settings = serverSettings;
        cookies.add(DeviceIdProvider.createDeviceCookie(settings));

        // The URL is the configured server host followed by the fixed path /config.xml.
        String configUrl = settings.getServerHost() + "/config.xml";
        KeyTask currentSession = session;
        DocumentExecutor executor = (DocumentExecutor) currentSession.x;
        SuffixCallback callback = new SuffixCallback(currentSession);
        DocumentFetchTask task = new DocumentFetchTask(configUrl, callback);
        executor.executor.execute(task);
    }
}
