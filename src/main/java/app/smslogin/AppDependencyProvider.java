/*
 * Builds one object per get() call, chosen by the integer type fixed at construction. The factory
 * field holds either an upstream Provider or, for the default branch, a NetworkModule. Cases 0 to
 * 4 create, in turn, the SMS login state, a session state wired to a new document context and
 * session, and three preference stores under fixed names. Any other type builds an OkHttp client.
 * Nothing is cached, so every get() returns a new instance.
 */
package app.smslogin;

import android.content.Context;

import com.valritix.mbcphone.application.MBSClient;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import app.docs.DocumentContext;
import app.network.InMemoryCookieJar;
import mbc.docs.sync.CachePrefs;
import mbc.docs.sync.DocumentExecutor;
import mbc.docs.sync.DocumentSession;
import mbc.docs.sync.NetworkModule;
import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

import okhttp3.OkHttpClient;

public final class AppDependencyProvider implements Provider {
    /**
     * Selects the switch branch in get(): 0 to 4 as listed there, any other value for the HTTP
     * client.
     */
    public final int type;
    /**
     * For types 0 to 4 this must be a Provider whose get() yields a SessionState (type 0) or a
     * Context (types 1 to 4). For other types it must be a NetworkModule, or the casts below throw
     * ClassCastException.
     */
    public final Object factory;


    public AppDependencyProvider(int type, Object obj) {
        this.type = type;
        this.factory = obj;
    }

    @Override
    public final Object get() {
        int type = this.type;
        Object obj = this.factory;
        switch (type) {
            case 0:
                // The upstream provider supplies the SessionState that becomes the login state's
                // components.
                final SmsLoginState smsLoginState = new SmsLoginState((SessionState) ((Provider) obj).get());
                return smsLoginState;
            case 1:
                final Context context = (Context) ((Provider) obj).get();
                // Wires the session to a document context whose executor comes from the
                // application-wide component, then gives that context a fresh DocumentSession.
                SessionState sessionState = new SessionState();
                sessionState.context = context;
                DocumentContext documentContext = new DocumentContext();
                documentContext.service = (DocumentExecutor) MBSClient.appComponent.executorProvider.get();
                sessionState.session = documentContext;
                documentContext.session = new DocumentSession();
                return sessionState;
            case 2:
                // Types 2 to 4 differ only in the class built and the two fixed name strings it is
                // given.
                return new ServerPrefs((Context) ((Provider) obj).get(), "APP_PREFS", "APP_PREFERENCE");
            case 3:
                return new CachePrefs((Context) ((Provider) obj).get(), "LOGIN_PREFS", "LOGIN_PREFERENCE");
            case 4:
                return new PinPrefs((Context) ((Provider) obj).get(), "PIN_PREFS", "PIN_PREFERENCE");
            default:
                NetworkModule module = (NetworkModule) obj;
                // getClass() on a null module throws NullPointerException, so a missing module
                // fails here before the client is built.
                module.getClass();
                // Connect and read timeouts are both 65000 ms (65 s), and cookies live only in
                // memory for this client.
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(65000, TimeUnit.MILLISECONDS).readTimeout(65000, TimeUnit.MILLISECONDS).cookieJar(new InMemoryCookieJar()).build();
                if (client == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return client;
        }
    }
}
