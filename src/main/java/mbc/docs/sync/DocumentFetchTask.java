/*
 * Downloads a document by HTTP GET from a given URL and hands the response text to the callback to
 * parse. NetworkTask.run calls doRequest after its network check. Any exception thrown here,
 * including one from the callback, is turned into an error message there.
 */
package mbc.docs.sync;

import app.docs.SuffixCallback;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;

import java.io.IOException;

import javax.inject.Provider;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DocumentFetchTask extends NetworkTask {
    public final String url;

    public DocumentFetchTask(String url, SuffixCallback callback) {
        super(callback);
        // The client is taken from the app component when the task is built, not when it runs.
        this.client = (OkHttpClient)((Provider)MBSClient.appComponent.httpClientProvider).get();
        this.url = url;
    }

    @Override
    public void doRequest() throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        String language = ResourceStrings.getLanguage(MBSClient.instance);
        requestBuilder.addHeader("AppLanguage", language);
        requestBuilder.addHeader("AppVersionName", "4.8.1.48");
        requestBuilder.addHeader("DeviceOSType", "Android");
        // Sent as the text "0".
        String msType = Integer.toString(0);
        requestBuilder.addHeader("AppMSType", msType);
        String url = this.url;
        requestBuilder.url(url);
        requestBuilder.get();
        Request request = requestBuilder.build();
        Call call = this.client.newCall(request);
        // Runs the call on the current thread; I/O failures propagate to NetworkTask.run.
        Response response = call.execute();
        ResponseBody responseBody = response.body();
        byte[] bytes = responseBody.bytes();
        // The body is read whole and decoded with the platform default charset. It is parsed
        // whatever the HTTP status code is.
        String responseText = new String(bytes);
        // With no callback the response is read and then discarded.
        if(this.callback != null) {
            BaseDocument result = this.callback.parseDocument(responseText);
            if(result != null) {
                this.callback.onDocument(result);
            } else {
                // Unlike DocumentSendTask, no session-expired check is made before onError.
                DocumentError error = DocumentUtils.handleError(responseText);
                this.callback.onError(error);
            }
        }

    }
}
