/*
 * Base for background server requests run as a FutureTask, with helpers to build and send XML
 * requests. buildDocument looks up the request version, adds the Request* headers to the shared
 * ApiRequest and returns the document it prepares; the caller fills it in and passes it to
 * sendAndParse, which serialises it, sends it and feeds the reply to a SAX handler. Failures at
 * each stage are collected as Errors in the errors list, which the subclass then posts.
 */
package app.request;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Errors;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import app.attachment.upload.ApiRequest;
import app.attachment.upload.HttpMethod;
import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.ScreenState;
import app.resources.ResourceIds;
import app.xml.BaseXmlHandler;

public abstract class XmlRequestTask extends FutureTask {

    /**
     * Handed to FutureTask, whose constructor refuses a null callable; ConfirmationTask does its
     * work in an overridden run instead.
     */
    public static final NullCallable noopCallable = new NullCallable();
    public final MBSClient client;
    public final Bundle args;
    public final String taskKey;
    public final BankData sessionInfo;
    /**
     * Accumulates Errors across calls; sendAndParse may replace the whole list with the handler's
     * errors.
     */
    public ArrayList errors;
    public ApiRequest requestBuilder;
    /**
     * When true, neither the RequestSID header nor the session id is sent.
     */
    public boolean omitSid;

    public XmlRequestTask(MBSClient client, String key, BankData info, Bundle data) {
        super(noopCallable);
        this.client = client;
        this.sessionInfo = info;
        this.requestBuilder = new ApiRequest(client, HttpMethod.POST, info);
        this.args = data;
        this.errors = new ArrayList<>();
        this.taskKey = key;
        this.omitSid = false;
    }

    public final void addParam(String key, String str)
    {
        this.requestBuilder.addParameter(key, str);
    }

    public final void addConnectionError()
    {
        this.errors.add(new Errors("0", ResourceStrings.getString(this.client, ResourceIds.errorServerConnectionOrResponseNotRecognized)));
    }

    /**
     * RequestSID is added first, only when omitSid is false and the screen subtitle is non-empty;
     * a null or "" subtitle sends just the four other headers.
     */
    public final void addRequestHeaders(String type, String name, String context, String version)
    {
        String sid = ((ScreenState) client.pushController.screenState).subtitle;
        if (!omitSid && sid != null && sid.length() > 0)
        {
            this.requestBuilder.addParameter("RequestSID", sid);
        }
        this.requestBuilder.addParameter("RequestType", type);
        this.requestBuilder.addParameter("RequestName", name);
        this.requestBuilder.addParameter("RequestContext", context);
        this.requestBuilder.addParameter("RequestVersion", version);
    }

    public final Document buildDocument(String type, String name, String context)
            throws CloneNotSupportedException
    {
        String[] versions = this.client.encryptedDatabase.findVersionInfo(type, name, context, null);
        // versions[1] is the stored version for this type, name and context; when it is null the
        // request is sent as version 1.0.
        addRequestHeaders(type, name, context, versions[1] == null ? "1.0" : versions[1]);
        return this.requestBuilder.parseDocument();
    }

    public final ApiRequest getRequestBuilder() {
        return this.requestBuilder;
    }

    public final boolean sendRequest(String type, String name, String context, BaseXmlHandler baseXmlHandler)
            throws CloneNotSupportedException
    {
        String[] versions = this.client.encryptedDatabase.findVersionInfo(type, name, context, null);
        addRequestHeaders(type, name, context, versions[1] == null ? "1.0" : versions[1]);
        return sendAndParse(this.requestBuilder.parseDocument(), baseXmlHandler);
    }

    /**
     * Returns true only when the request went out, the reply parsed without a SAX or IO error, and
     * the handler reported no errors. Each failure stage adds its own entry: L004 for
     * serialisation or builder errors, the builder's errorCode or "0" for a failed send, and L001,
     * L002 or L003 for parsing.
     */
    public final boolean sendAndParse(Document document, BaseXmlHandler baseXmlHandler)
            throws CloneNotSupportedException
    {
        ApiRequest apiRequest = this.requestBuilder;
        // Cleared so a certificate serial left by an earlier send is not attached to this
        // request's error.
        apiRequest.certSerial = "";
        app.worker.WorkerController parser = new app.worker.WorkerController(document);
        String xmlStr = "";
        if (parser.convertEnvelope())
        {
            xmlStr = (String) parser.x;
        }
        else  {
            if (((String) parser.C).length() > 0)
            {
                apiRequest.errorMessage = "Parse XML Request Error: " + (String) parser.C;
            }
        }

        boolean result = false;
        // Any errorMessage on the builder, including the serialisation one just set, stops the
        // send; sent is later reused for the send result.
        boolean sent = !(this.requestBuilder.errorMessage.length() > 0);
        String parsingErrorResponse = client.preferences.getString("PARSING_ERROR", "");
        if (!sent)
        {
            String errorMessage = this.requestBuilder.errorMessage;
            if (errorMessage.contains("Parse XML Request Error"))
            {
                // Serialisation failures are reported with the PARSING_ERROR preference text,
                // empty when unset, instead of the parser's message.
                this.errors.add(new Errors("L004", parsingErrorResponse));
            }
            else
            {
                this.errors.add(new Errors("L004", errorMessage));
            }
        }
        else {
            this.requestBuilder.body = xmlStr;
            this.requestBuilder.contentType = "text/xml; charset=utf-8";
            if (!omitSid)
            {
                this.requestBuilder.sessionId = ((ScreenState) (client.pushController.screenState)).subtitle;
            }

            String url = this.requestBuilder.url;
            // An empty builder url falls back to the card's url.
            if (url.length() == 0)
            {
                url = this.sessionInfo.card.url;
            }

            sent = this.requestBuilder.send(url);
        }

        if (sent)
        {
            baseXmlHandler.setRequest(this.requestBuilder.params);

            BaseXmlHandler baseXmlHandler2 = baseXmlHandler;
            ApiRequest requestBuilder = this.requestBuilder;
            String responseText = "";
            try
            {
                // The handlers match elements by localName, which only a namespace-aware parser
                // fills in (the JVM's default parser, used under Robolectric, is not).
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(baseXmlHandler2);
                responseText = requestBuilder.body;
                // requestBuilder.body is parsed as the reply text; getBytes uses the platform
                // default charset.
                reader.parse(new InputSource(new ByteArrayInputStream(responseText.getBytes())));
            }
            catch (ParserConfigurationException exc)
            {
                this.errors.add(new Errors("L001", "ParserConfigurationException; " + exc.getMessage()));
            }
            catch (SAXException exc)
            {
                Pattern pattern = DocumentUtils2.voTemplatePattern;
                MBSClient mBSClient = MBSClient.instance;
                String errorMessage = ResourceStrings.formatString(mBSClient, ResourceIds.errorNetworkUnknown, responseText != null ? responseText.replace("\r\n", "") : "");
                Errors parseError = new Errors("L002", errorMessage);
                // The reply without CRLF pairs is also kept in the text property of the error.
                parseError.properties.setProperty("text", responseText.replace("\r\n", ""));
                this.errors.add(parseError);
            }
            catch (IOException exc)
            {
                this.errors.add(new Errors("L003", "IOException; " + exc.getMessage()));
            }
            // Handler errors are checked only when parsing raised none, and they replace
            // this.errors rather than being appended.
            if (this.errors.size() == 0)
            {
                result = !baseXmlHandler2.hasErrors();
                if (!result)
                {
                    this.errors = baseXmlHandler2.errors;
                }
            }
            return result;
        }

        // Reached only when nothing was sent, so the method returns false here.
        String code = this.requestBuilder.errorCode;
        Errors errors = new Errors(code == null ? "0" : code, this.requestBuilder.errorMessage);
        String certSerial = this.requestBuilder.certSerial;
        if (certSerial.length() > 0)
        {
            errors.properties.setProperty("CertSN", certSerial);
        }

        // Skipped for serialisation failures, which already have their L004 entry.
        if (!this.requestBuilder.errorMessage.contains("Parse XML Request Error"))
        {
            this.errors.add(errors);
        }
        return sent;
    }
}
