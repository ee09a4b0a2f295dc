/*
 * Base for the document tasks. run checks connectivity, calls the subclass's doRequest, and turns
 * any exception into a localised DocumentError sent to the callback. Subclasses assign client in
 * their constructors and report success themselves from inside doRequest.
 */
package mbc.docs.sync;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.common.DocumentError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;

import org.apache.http.client.ClientProtocolException;

import app.model.PaymentException;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.NetworkUtils;

public abstract class NetworkTask implements Runnable {
    /**
     * Not set here; each subclass assigns it in its constructor before the task runs.
     */
    public OkHttpClient client;
    public final DocumentCallback callback;

    public NetworkTask(DocumentCallback callback) {
        this.callback = callback;
    }

    /**
     * Looks up the message for the resource id and wraps it in a DocumentError; with no callback
     * the error is dropped.
     */
    public final void reportError(int resId) {
        MBSClient client = MBSClient.instance;
        String msg = ResourceStrings.getString(client, resId);
        StringBuilder builder = new StringBuilder(msg);
        if(this.callback != null) {
            DocumentError error = new DocumentError(builder.toString());
            this.callback.onError(error);
        }

    }

    public abstract void doRequest() throws IOException;

    @Override
    public final void run() {
        int msgResId;
        try {
            // With no network, doRequest is never called; the thrown PaymentException maps to
            // errorNetworkUnavailable below.
            if(!NetworkUtils.isNetworkAvailable(MBSClient.getInstance())) {
                throw new PaymentException();
            }

            this.doRequest();
            // Returning here skips reportError, which runs only after a caught exception.
            return;
        } catch (UnknownHostException e) {
            // The unknown-host, timeout, unreachable-port and connect failures all map to
            // errorServerUnavailable.
            msgResId = ResourceIds.errorServerUnavailable;
        } catch (SocketTimeoutException e) {
            msgResId = ResourceIds.errorServerUnavailable;
        } catch (PortUnreachableException e) {
            msgResId = ResourceIds.errorServerUnavailable;
        } catch (ConnectException e) {
            msgResId = ResourceIds.errorServerUnavailable;
        } catch (PaymentException e) {
            msgResId = ResourceIds.errorNetworkUnavailable;
        } catch (ClientProtocolException e) {
            msgResId = ResourceIds.errorNetworkHTTP;
        } catch (SSLException e) {
            msgResId = ResourceIds.errorNetworkSSL;
        } catch (Exception e) {
            // Catches everything else, including runtime exceptions from parsing or from the
            // callback's own methods, so a throwing onDocument ends in onError. Throwables that
            // are not Exceptions propagate.
            msgResId = ResourceIds.errorNetworkUnknown;
        }

        this.reportError(msgResId);
    }
}
