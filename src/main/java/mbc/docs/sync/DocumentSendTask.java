/*
 * Posts a document as XML to the server and routes the reply to its callback. Before serialising,
 * it looks up the document's schema version in the encrypted database, then writes that version
 * into the document and into the serialised root tag. The request carries fixed app headers and,
 * when the server prefs name a session header, the current session id. A failed reply is first
 * offered to the session-expired handler, and the callback hears nothing when that handler takes
 * it.
 */
package mbc.docs.sync;

import android.content.SharedPreferences;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.SessionExpiredHandler;
import app.network.DeviceIdProvider;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;

import java.io.IOException;

import javax.inject.Provider;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DocumentSendTask extends NetworkTask {
    public final BaseDocument document;
    public final SessionState state;
    public final ServerPrefs serverPrefs;

    /**
     * The three dependencies are resolved once, when the task is built; the session id itself is
     * read from the state only when the request runs.
     */
    public DocumentSendTask(BaseDocument document, DocumentCallback callback) {
        super(callback);
        AppComponent container = MBSClient.appComponent;
        this.client = (OkHttpClient)((Provider)container.httpClientProvider).get();
        this.state = (SessionState)((Provider)container.sessionStateProvider).get();
        this.serverPrefs = (ServerPrefs)((Provider)container.serverPrefsProvider).get();
        this.document = document;
    }

    @Override
    public void doRequest() throws IOException {
        BaseDocument doc = this.document;
        String name = doc.name;
        String context = doc.context;
        String documentType = doc.documentType;
        String schemaVersion = null;
        // The lookup happens only when name, context and type are all set and the database is
        // open. Otherwise no version is applied and the serialised body is left as is.
        if(name != null && context != null && documentType != null && MBSClient.instance.isDatabaseOpen()) {
            String[] documentInfo = MBSClient.instance.encryptedDatabase.findVersionInfo(documentType, name, context, null);
            // Index 1 of the looked-up info holds the version; a null there falls back to "1.0".
            schemaVersion = documentInfo[1];
            if(schemaVersion == null) {
                schemaVersion = "1.0";
            }
        }

        if(schemaVersion != null) {
            // A found version replaces any version already on the document; with none found, the
            // existing value is kept.
            this.document.version = schemaVersion;
        }

        Object[] formatArgs = new Object[1];
        String body = DocumentUtils.documentToString(this.document);
        if(schemaVersion != null) {
            // Writes the schema version into the v attribute of the root element
            String versionPattern = "(<R[^>]*v=\")[0-9]{1,3}\\.[0-9]{1,3}(\"[^>]*>)";
            // String.format fills only %s, so $1 and $2 survive as group references for
            // replaceFirst. The version text is then read as replacement text, where $ or \ carry
            // meaning.
            String replacementFormat = "$1%s$2";
            Object[] versionArgs = new Object[]{schemaVersion};
            String replacement = String.format(replacementFormat, versionArgs);
            body = body.replaceFirst(versionPattern, replacement);
        }

        formatArgs[0] = body;
        // Prepends the XML declaration to the body.
        String xml = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>%s", formatArgs);
        // The name of the session header comes from server prefs; when it is unset, no session
        // header is sent at all.
        String sidHeader = ((SharedPreferences)this.serverPrefs.prefs).getString("HEADER_NAME_SID", (String)null);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("content-type", "text/xml");
        requestBuilder.addHeader("charset", "utf-8");
        requestBuilder.addHeader("accept-language", "ru");
        requestBuilder.addHeader("accept", "*/*");
        String language = ResourceStrings.getLanguage(MBSClient.instance);
        requestBuilder.addHeader("AppLanguage", language);
        requestBuilder.addHeader("AppVersionName", "4.8.1.48");
        requestBuilder.addHeader("DeviceOSType", "Android");
        String msType = Integer.toString(0);
        requestBuilder.addHeader("AppMSType", msType);
        // The endpoint comes from the server prefs via DeviceIdProvider, not from the document.
        String url = DeviceIdProvider.buildRequestUrl(this.serverPrefs);
        requestBuilder.url(url);
        MediaType mediaType = MediaType.parse("text/xml");
        RequestBody requestBody = RequestBody.create(mediaType, xml);
        requestBuilder.post(requestBody);
        if(sidHeader != null) {
            String sidValue;
            // A configured header is still sent, with an empty value, when there is no session id;
            // otherwise its value is SID= followed by the id.
            if(this.state.sessionId == null) {
                sidValue = "";
            } else {
                sidValue = "SID=" + this.state.sessionId;
            }

            requestBuilder.addHeader(sidHeader, sidValue);
        }

        Request request = requestBuilder.build();
        Call call = this.client.newCall(request);
        // Executes synchronously on the current thread. I/O errors and any exception from the
        // callbacks below reach NetworkTask.run, which reports them through onError.
        Response response = call.execute();
        ResponseBody responseBody = response.body();
        byte[] bytes = responseBody.bytes();
        // Decoded with the platform default charset and parsed whatever the HTTP status is.
        String responseText = new String(bytes);
        if(this.callback != null) {
            BaseDocument result = this.callback.parseDocument(responseText);
            if(result != null) {
                this.callback.onDocument(result);
            } else {
                DocumentError error = DocumentUtils.handleError(responseText);
                SessionExpiredHandler handler = MBSClient.instance.service;
                // handleError may return null, and such a null is passed on to onError as is.
                if(error != null) {
                    DocumentError.Message message = error.message;
                    // When the handler accepts the code and text as a session expiry, the task
                    // returns and neither onDocument nor onError is called.
                    if(message != null && handler.handleSessionExpired(message.code, message.text)) {
                        return;
                    }
                }

                this.callback.onError(error);
            }
        }

    }
}
