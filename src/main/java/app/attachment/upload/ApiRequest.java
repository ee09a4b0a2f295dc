/*
 * Builds and sends one HTTP request through an Apache DefaultHttpClient and keeps the outcome in
 * public fields. The fields body, contentType, sessionId, timeout and the parameters shape the
 * request. send(link) calls prepareRequest to create an HttpGet or HttpPost, adds headers and a
 * query string or body, executes the request, then calls readResponse to load the reply body and
 * headers. Each failure goes through setError, which stores a code string and a localized message
 * in errorCode and errorMessage. The OkHttp client from the app component is used only for its
 * cookie jar, which supplies the Cookie header.
 */
package app.attachment.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;

import java.net.ConnectException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertPathValidatorException;
import java.util.HashMap;
import java.util.Properties;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

import app.model.BankData;
import app.model.CertChainException;
import app.model.CertificateError;
import app.model.PaymentException;
import app.resources.ResourceIds;
import app.util.NetworkUtils;
import app.util.UrlUtils;
import app.network.InMemoryCookieJar;
import app.network.DeviceIdProvider;
import javax.inject.Provider;

import mbc.docs.sync.AppComponent;
import mbc.docs.sync.ServerPrefs;

public final class ApiRequest {
    public final OkHttpClient httpClient;
    public final Context context;
    /**
     * Supplies the card whose HTTP headers are added to POST requests that have a body.
     */
    public final BankData sessionProvider;
    /**
     * Empty by default; when non-empty, POST requests with a body get the card headers even if the
     * content type is not XML.
     */
    public String sessionId;
    @SuppressWarnings("deprecation")
    public final DefaultHttpClient defaultClient;
    /**
     * Request parameters, used only for the GET query string and passed to the parser in
     * parseDocument.
     */
    public final Properties params;
    public final HttpMethod method;
    /**
     * Used in both directions: its entries are copied onto the outgoing request as headers, and
     * readResponse replaces them with the response headers when the response has any.
     */
    public final HashMap responseHeaders;
    @SuppressWarnings("deprecation")
    public HttpResponse response;
    public String url;
    /**
     * Null after a successful read, otherwise a code set by setError; send returns whether it is
     * null.
     */
    public String errorCode;
    public String errorMessage;
    /**
     * Holds the POST body before send and the response body after readResponse.
     */
    public String body;
    public String contentType;
    public HttpUriRequest request;
    /**
     * Set only when an SSL failure is caused by a CertChainException, from that exception's
     * certificate.
     */
    public String certSerial;
    /**
     * Socket read timeout (SO_TIMEOUT) in milliseconds for this request when positive; 0 keeps the
     * client's default.
     */
    public int timeout;
    
    public final ServerPrefs cookieSource;
    
    /**
     * Reads the OkHttp client and the server prefs from MBSClient.appComponent, so that component
     * must exist before construction. String fields start empty; errorCode and certSerial start
     * null and timeout starts at 0.
     */
    @SuppressWarnings("deprecation")
    public ApiRequest (Context context, HttpMethod method, BankData sessionProvider) {
    
        AppComponent appComponent = MBSClient.appComponent;
    
        httpClient = (OkHttpClient) ((Provider) appComponent.okHttpProvider).get();
        cookieSource = (ServerPrefs) ((Provider) appComponent.cookieSourceProvider).get();
    
        this.context = context;
        this.sessionProvider = sessionProvider;
        
        sessionId = "";
        defaultClient = NetworkUtils.getHttpClient();
        params = new Properties();
        this.method = method;
        responseHeaders = new HashMap();
        url = "";
        errorMessage = "";
        body = "";
        contentType = "";
        request = null;
    }
    
    /**
     * Properties is a Hashtable, so a null name or value throws NullPointerException; a repeated
     * name replaces the earlier value.
     */
    @SuppressWarnings("unchecked")
    public final void addParameter (String name, String value) {
        params.put(name, value);
    }
    
    /**
     * Returns true only when the request ran and readResponse set no error code. Every failure,
     * including a missing request or no network, ends in setError and returns false, so callers
     * read errorCode and errorMessage.
     */
    @SuppressWarnings("deprecation")
    public final boolean send (String link) {

        prepareRequest(link);
        
        Context ctx = context;
        
        try {
            if (!NetworkUtils.isNetworkAvailable(ctx)) {
                throw new PaymentException();
            }
            
            if (request == null) {
                throw new Exception("URL is not defined");
            }
            
            StringEntity requestEntity;
            
            // A POST with an empty body skips this whole block: no entity, card headers, language
            // or cookie headers are set.
            if (method == HttpMethod.POST && body.length() > 0) {
                requestEntity = new StringEntity(body, StandardCharsets.UTF_8.name());
                
                requestEntity.setContentType(new BasicHeader("Content-Type", contentType));
                
                // Card headers are sent only when there is a session id or an XML content type;
                // for example, with sessionId "abc" a card value "[SID]" is sent as "SID=abc".
                if (sessionId.length() > 0 || contentType.contains("text/xml")) {
                    
                    Properties cardProperties = sessionProvider.getCard().getHttpHeaders();
                    
                    for (Object key: cardProperties.keySet()) {
                        Object value = cardProperties.get(key);
                        
                        if (value instanceof String && key instanceof String) {
                            String pValue = (String)value;
                            
                            // The "[SID]" placeholder is replaced with the current session id
                            if (pValue.equalsIgnoreCase("[SID]")) {
                                pValue = "SID=" + sessionId;
                            }
                            request.setHeader(new BasicHeader((String)key, pValue));
                        }
                    }
                }
                
                // These are set after the card headers, so they replace any card header with the
                // same name.
                request.setHeader(new BasicHeader("Accept-Language", "ru"));
                request.setHeader(new BasicHeader("Accept", "*/*"));
                request.setHeader(new BasicHeader("AppLanguage", ResourceStrings.getLanguageCode(MBSClient.instance)));
                request.setHeader(new BasicHeader("AppVersionName", "4.8.1.48"));
                request.setHeader(new BasicHeader("DeviceOSType", "Android"));
                request.setHeader(new BasicHeader("AppMSType", Integer.toString(0)));

                InMemoryCookieJar cookieJar = ((InMemoryCookieJar) httpClient.cookieJar());
                // Cookies come from the OkHttp cookie jar, for the server's url, because the Apache
                // client's own cookie store is cleared before each call.
                String cookie = cookieJar.getCookieHeader(DeviceIdProvider.buildRequestUrl(cookieSource));

                // The request is new on each send, so a Cookie header found here can only come
                // from the card headers; it is removed when the jar has no cookie for the server.
                if(!TextUtils.isEmpty(cookie)) {
                    request.setHeader(new BasicHeader("Cookie", cookie));
                } else {
                    Header oldCookie = request.getFirstHeader("Cookie");
                    if (oldCookie != null) {
                        request.removeHeader(oldCookie);
                    }
                }

                ((HttpPost) request).setEntity(requestEntity);
            } else if (method == HttpMethod.GET) {
                // Builds "?k=v&k2=v2" and trims the final '&', so with no params only "" remains.
                // Keys and values are URL-encoded.
                String inv = "?";
                
                // With params a=1 and b=2 the suffix becomes "?a=1&b=2&" and then "?a=1&b=2";
                // Properties gives no fixed key order.
                for (Object key: params.keySet()) {
                    if (key instanceof String) {
                        inv += URLEncoder.encode((String)key, StandardCharsets.UTF_8.name()) + "=" + URLEncoder.encode(params.getProperty((String)key), StandardCharsets.UTF_8.name()) + "&";
                    }
                }
                inv = inv.substring(0, inv.length() - 1);
                ((HttpGet) request).setURI(new URI(request.getURI().toString() + inv));

            }
            
            // Runs for both methods after the method-specific headers, so these entries replace
            // headers of the same name set above.
            for (Object key: responseHeaders.keySet()) {
                Header header = new BasicHeader((String)key, (String)responseHeaders.get(key));
                
                request.setHeader(header);
            }
            
            String packageName, releaseVersion;
            
            releaseVersion = "Latest";
            packageName = "MBSClient";
            
            // Falls back to "MBSClient; Latest" when no package info is available; a
            // NameNotFoundException from getPackageInfo is caught below as code L512.
            PackageManager packageManager = ctx.getPackageManager();
            
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
                if (packageInfo != null) {
                    releaseVersion = packageInfo.versionName;
                    packageName = packageInfo.packageName;
                }
            }
            request.setHeader(new BasicHeader("User-agent", packageName + "; " + releaseVersion));
            
            DefaultHttpClient httpClient = defaultClient;
            
            // The client's params are copied and the copy is set on the request only, so the
            // shared client's defaults stay unchanged.
            if (timeout > 0) {
                HttpParams httpParams = httpClient.getParams().copy();
                
                httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
                request.setParams(httpParams);
            }
            
            // Done immediately before execute so nothing the Apache client kept from an earlier
            // response is sent with this request.
            httpClient.getCookieStore().clear();
            
            response = httpClient.execute(request);
            
            // Reset here so the return value reflects only this call's readResponse and not an
            // earlier failure.
            errorCode = null;
            readResponse();
            
            return errorCode == null;
        } catch (UnknownHostException | SocketTimeoutException | PortUnreachableException | ConnectException e) {
            // These connection failures map to L520. The catches below are ordered from specific
            // to general.
            this.setError(app.resources.ResourceIds.errorServerUnavailable, "L520");
        }
        catch (PaymentException e) {
            this.setError(app.resources.ResourceIds.errorNetworkUnavailable, "L513");
        }
        catch (ClientProtocolException e) {
            this.setError(app.resources.ResourceIds.errorNetworkHTTP, "L510");
        }
        catch (SSLPeerUnverifiedException e) {
            // SSLPeerUnverifiedException extends SSLException, so this catch must stay above the
            // general SSL catch.
            this.setError(app.resources.ResourceIds.errorNetworkSSL, "L543");
            NetworkUtils.closeHttpClient();
        }
        catch (SSLException e) {
            Throwable cause = e.getCause();
            
            // A CertChainException cause records the certificate serial and gives L541 when its
            // own cause is a CertPathValidatorException, otherwise L540.
            if (cause instanceof CertChainException) {
                CertChainException error = (CertChainException)cause;
                Throwable cause1 = error.getCause();
                
                this.certSerial = error.getCertificate().getSerialNumber().toString();
                this.setError(app.resources.ResourceIds.errorNetworkSSL, cause1 instanceof CertPathValidatorException ? "L541" : "L540");
            }
            else if (cause instanceof CertificateError) {
                this.setError(app.resources.ResourceIds.errorNetworkSSL, "L545");
            }
            else {
                this.setError(app.resources.ResourceIds.errorNetworkSSL, "L511");
            }
            NetworkUtils.closeHttpClient();
        }
        catch (Exception e) {
            // Catches everything not matched above, including the missing-request case thrown when
            // prepareRequest could not parse the link.
            this.setError(app.resources.ResourceIds.errorNetworkUnknown, "L512");
        }
        return false;
    }
    
    @SuppressWarnings("deprecation")
    public final void readResponse () {
        try {
            HttpEntity entity = response.getEntity();
            String charset = EntityUtils.getContentCharSet(entity);
            
            body = EntityUtils.toString(entity, charset == null || charset.length() == 0 ? "UTF-8" : charset);
            
            HttpResponse response2;
            
            response2 = response;
            Header[] ah = response2.getAllHeaders();
            int len = ah.length;
            
            HashMap itemMap = responseHeaders;
            
            try {
                // The map is cleared only when the response has headers, so an empty header list
                // leaves the previous entries in place; for a repeated header name the last value
                // wins.
                if (len > 0) {
                    itemMap.clear();
                }
                
                for (Header header : ah) {
                    itemMap.put(header.getName(), header.getValue());
                }
            }
            catch (Exception e) {
            }
        } catch (Exception e) {
            // A failure while reading the body sets L512, which makes send return false.
            this.setError(app.resources.ResourceIds.errorNetworkUnknown, "L512");
        }
    }
    
    public final HttpUriRequest getRequest () {
        return request;
    }
    
    /**
     * Passes the request parameters to WorkerController and returns its document when
     * convertEnvelope succeeds; otherwise returns null and may set errorMessage.
     */
    public final Document parseDocument () throws CloneNotSupportedException {

        app.worker.WorkerController parser = new app.worker.WorkerController(params);
        Document document;

        if (parser.convertEnvelope()) {
            document = (Document) parser.y;
        } else {
            if (((String) parser.C).length() > 0) {
                errorMessage = "Parse Document Request Error: " + (String) parser.C;
            }
            document = null;
        }
        return document;
    }
    
    /**
     * The message is the localized string for resourceId; both fields are overwritten, so only the
     * last error is kept.
     */
    public final void setError (int resourceId, String code) {
        
        String resourceName = ResourceStrings.getString(MBSClient.instance, resourceId);
    
        StringBuilder sb = new StringBuilder(resourceName);
    
        errorCode = code;
        errorMessage = sb.toString();
    }
    
    /**
     * Parse errors are swallowed and leave request null.
     */
    public final void prepareRequest (String link) {
        
        // Both fields are reset first, so a link that fails to parse never reuses the previous
        // request.
        url = link;
        request = null;
    
        try {
            URI uri = UrlUtils.parseUri(link);
            HttpUriRequest request1;
            // send later casts the request to HttpPost or HttpGet based on method, which matches
            // the class chosen here.
            switch (method) {
                case GET:
                    request1 = new HttpGet(uri);
                    break;
                case POST:
                    request1 = new HttpPost(uri);
                    break;
                default:
                    return;
            }
            request = request1;
        } catch (Exception ex) {
        }
    }
}
