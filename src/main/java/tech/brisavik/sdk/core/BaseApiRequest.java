/*
 * Sends SDK API calls over HttpURLConnection and turns the replies into RequestResult values. A
 * caller can enqueue a call, which checks connectivity, tags a thread running a PaymentTask with a
 * ProcessStage and records it in SessionList.entries under the SessionList.class lock. A caller
 * can also run performRequest directly. performRequest sends GET calls through sendGetRequest and
 * maps those replies itself; for any other HTTP method it calls executeRequest, which builds the
 * JSON body, has sendHttpRequest sign and send it, then parses the reply per ApiMethod. The
 * subclass's getCode() acts as a protocol level: it selects the URL form, the extra parameters,
 * whether the body is wrapped in a schema envelope and the name of the authorization header.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import renew.RenewChallenge;
import request.RequestResult;
/**
 * Base for API requests: builds the URL and JSON body for each ApiRequest, signs authenticated
 * bodies, sends them over HttpURLConnection and turns the reply into a RequestResult. Subclasses
 * supply getCode(), getRequestTag() and getVersion(), and getCode() decides most of the
 * request format below.
 */
public abstract class BaseApiRequest implements JsonRequestListener {
    /**
     * Must be non-null for enqueueRequest to do anything. sendHttpRequest also uses its cache
     * directory to store binary downloads.
     */
    public final Context context;
    public final String baseUrl;

    public BaseApiRequest(Context c, String url) {
        context = c;
        baseUrl = url;
    }

    /**
     * Appends the query string built from params to url and issues a GET with no extra headers. A
     * socket timeout while waiting for the status becomes 504, and readResponseBody then returns a
     * null body without touching the streams. Any other non-interrupt failure keeps the 400
     * default. The Location header is returned with the body so that callers can follow redirects.
     */
    public static HttpResult sendGetRequest(String url, Bundle params) throws IOException {
        HttpURLConnection c = openConnection2(null,
                new StringBuilder(url).append(CryptoUtils.buildQueryString(params, false)).toString(), "GET");
        // This default survives only when getResponseCode throws something other than a timeout or
        // an interruption.
        int code = HttpURLConnection.HTTP_BAD_REQUEST;
        try {
            int responseCode = c.getResponseCode();
            code = responseCode;
        } catch (SocketTimeoutException e) {
            code = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
        } catch (InterruptedIOException e) {
            // Rethrown so that performRequest can report TaskCancelled instead of a failed
            // request.
            throw e;
        } catch (Exception ignored) {
        }

        CryptoUtils.buildQueryString(params, true);
        c.getHeaderField("location");
        String body = readResponseBody(c, code);
        String location = c.getHeaderField("location");
        HttpResult result = new HttpResult(body, code, location);
        return result;
    }

    /**
     * Creates, but does not connect, a connection. The cast to HttpsURLConnection depends on a
     * case-sensitive "https" prefix. The fixed User-Agent and Accept-Language headers are set
     * first, and the caller's headers come after them, so a same-named entry in headers replaces
     * the fixed value. The connection opens later, on the first getResponseCode or getOutputStream
     * call.
     */
    public static HttpURLConnection openConnection2(Bundle headers, String url, String requestMethod) throws IOException {
        boolean isHttps;
        isHttps = url.startsWith("https");
        URL obj;
        HttpURLConnection c;

        obj = new URL(url);
        c = isHttps ? (HttpsURLConnection) obj.openConnection() :
                (HttpURLConnection) obj.openConnection();
        try {
            // If the platform rejects the method name with ProtocolException, the exception is
            // swallowed. The connection then keeps HttpURLConnection's default method, GET.
            c.setRequestMethod(requestMethod);
        } catch (ProtocolException e) {
            try {
                HttpMethod.PATCH.name().equals(requestMethod);
            } catch (Exception ignored) {
            }
        }
        c.setRequestProperty("User-Agent", "Mozilla/5.0");
        c.setRequestProperty("Accept-Language", "ru-RU,ru,en-US,en;q=0.5");
        // Values are read with Bundle.getString, so an entry that is not a String yields a null
        // header value.
        if (null != headers) {
            String[] keys = headers.keySet().toArray(new String[0]);
            for (String str : keys)
                c.setRequestProperty(str, headers.getString(str));
        }
        // connect and read timeouts in milliseconds
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        return c;
    }

    /**
     * Recursively copies a Bundle into a JSON object. Strings, longs, ints and booleans are copied
     * as-is, a nested Bundle becomes a nested object, and a String[] becomes an array of strings.
     * Each ArrayList element is parsed as JSON object text. Any other value type is skipped
     * without notice. Example: {a:"x", n:5L, sub:{ok:true}} becomes
     * {"a":"x","n":5,"sub":{"ok":true}}.
     */
    public static void bundleToJson(JSONObject data, Bundle b) {
        String key;
        try {
            for (String _key : b.keySet()) {
                key = _key;
                Object tmp = b.get(key);
                // A null value adds no key at all, rather than a JSON null.
                if (null == tmp) {
                } else if (tmp instanceof Bundle) {
                    JSONObject nested = new JSONObject();
                    bundleToJson(nested, (Bundle) tmp);
                    data.put(key, nested);
                } else if (tmp instanceof String)
                    data.put(key, tmp);
                else if (tmp instanceof Long)
                    data.put(key, (long) tmp);
                else if (tmp instanceof Integer)
                    data.put(key, (int) tmp);
                else if (tmp instanceof Boolean)
                    data.put(key, (boolean) tmp);
                else if (tmp instanceof String[]) {
                    JSONArray jsArray = new JSONArray();
                    for (String str : (String[]) tmp)
                        jsArray.put(str);
                    data.put(key, jsArray);
                } else if (tmp instanceof ArrayList) {
                    JSONArray jsArray = new JSONArray();
                    // Each element is cast to String and parsed as an object. A non-string or
                    // malformed element throws, and the outer catch then stops the copy, leaving
                    // data filled only with the keys handled so far.
                    for (Object str : (ArrayList) tmp)
                        jsArray.put(new JSONObject((String) str));
                    data.put(key, jsArray);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 504 is used as the timeout marker, so it returns null before any stream is read. Codes
     * 200–299 and the redirects 301, 302, 303, 307 and 308 are read from the input stream. Every
     * other code, such as 304, 404 or 500, is read from the error stream, which may be null when
     * the server sent no body; that case also returns null. The whole body is decoded as UTF-8.
     */
    public static String readResponseBody(HttpURLConnection c, int code) throws IOException {
        if (code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT)
            return null;
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        boolean isSuccessCode = code >= HttpURLConnection.HTTP_OK &&
                (code < HttpURLConnection.HTTP_MULT_CHOICE ||
                        code == HttpURLConnection.HTTP_MOVED_PERM ||
                        code == HttpURLConnection.HTTP_MOVED_TEMP ||
                        code == HttpURLConnection.HTTP_SEE_OTHER ||
                        code == 307 ||
                        code == 308);
        // Opening the input stream for an error status throws, which is why errors go through
        // getErrorStream instead.
        InputStream in = isSuccessCode ? c.getInputStream() : c.getErrorStream();
        if (null == in)
            return null;
        while ((length = in.read(buffer)) != -1)
            result.write(buffer, 0, length);
        return result.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Asynchronous entry point. With no context it returns and the listener is never called. With
     * no network it posts onError with RenneTiaError(1) to the main thread and creates no thread.
     * Otherwise it builds the worker thread and picks a ProcessStage tag from the target method.
     * It stores a ThreadTagHolder in SessionList.entries, then posts onResult(holder) to the main
     * thread. The same listener is also handed to the PaymentTask.
     */
    public final void enqueueRequest(ApiRequest call, HttpMethod reqMeth,
                                     Bundle reqParam, DeviceInfoCollector deviceInfo,
                                     PcUser user, final ResultListener listener) {
        if (context == null) return;
        if (!CryptoUtils.isNetworkAvailable(context)) {
            final RequestResult result = new RequestResult();
            result.status = ResponseStatus.RequestFail;
            result.result = new RenneTiaError(1);
            PCSDK.runOnMainThread(new Runnable() {
                public void run() {
                    listener.onError(result);
                }
            });
            return;
        }
        // The thread is created here but started only inside the synchronized block, after it has
        // been registered in SessionList.entries.
        Thread thread = new Thread(new PaymentTask(this, call, reqMeth, reqParam, deviceInfo, user, listener));
        // The target must be an ApiMethod, or the cast throws before anything is registered.
        ApiMethod target = (ApiMethod) call.target;
        ArrayList tasks = SessionList.entries;
        ProcessStage category;
        // Methods not listed here, such as METHOD_GET_LICENSES_V7, the V6 credential calls and
        // METHOD_GET_TRANSACTION_STATUS_V6, are tagged UNDEFINED.
        switch (target) {
            case METHOD_GET_SCORING_SETTINGS:
            case METHOD_REGISTER_AUTOSIGN_PUBLIC_KEY:
                category = ProcessStage.AUTOSIGNER;
                break;
            case METHOD_AUTOCONFIRM_TRANSACTION_V3:
                category = ProcessStage.AUTOSIGNER_CONFIRM_TRANSACTION;
                break;
            case METHOD_GET_AUTOCONFIRM_TRANSACTIONS_V3:
                category = ProcessStage.AUTOSIGNER_GET_TRANSACTIONS;
                break;
            case METHOD_GET_OPERATIONS_V4:
                category = ProcessStage.LOAD_OPERATION_LIST;
                break;
            case METHOD_GET_OPERATION_DATA_V4:
                category = ProcessStage.LOAD_OPERATION;
                break;
            case METHOD_PROCESS_OPERATION_V4:
                category = ProcessStage.PROCESS_OPERATION;
                break;
            case METHOD_GET_TRANSACTIONS:
            case METHOD_GET_TRANSACTIONS_V3:
                category = ProcessStage.LOAD_TRANSACTION_LIST;
                break;
            case METHOD_LOQ_GET_TRANSACTION_ID_V3:
            case METHOD_GET_TRANSACTION_DATA:
            case METHOD_GET_TRANSACTION_DATA_V3:
            case METHOD_GET_BINARY_DATA_V3:
                category = ProcessStage.LOAD_TRANSACTION;
                break;
            case METHOD_CONFIRM_TRANSACTION:
            case METHOD_CONFIRM_TRANSACTION_V3:
            case METHOD_DECLINE_TRANSACTION:
            case METHOD_DECLINE_TRANSACTION_V3:
                category = ProcessStage.PROCESS_TRANSACTION;
                break;
            case METHOD_REGISTER_FINGERPRINT:
            case METHOD_REGISTER_DEVICE:
            case METHOD_REGISTER_PUBLIC_KEY:
            case METHOD_REGISTER:
                category = ProcessStage.REGISTER_USER;
                break;
            case METHOD_KEY_RENEW_CHALLENGE_V4:
            case METHOD_KEY_RENEW_RESPONSE_V4:
                category = ProcessStage.RENEW_USER;
                break;
            case METHOD_GET_TEMPLATES_V3:
            case METHOD_REMOTE_TEMPLATES_V3:
                category = ProcessStage.EXTENDED_AUTH;
                break;
            case METHOD_KEY_UPDATE_V4:
                category = ProcessStage.UPDATE_USER;
                break;
            case METHOD_PKI_GET_CERTIFICATE_STATUS_V4:
                category = ProcessStage.PKI;
                break;
            case METHOD_HEALTH_CHECK:
            case METHOD_ACTIVATION_CODE_INCORRECT:
            case METHOD_INVALID_PASSWORD:
            case METHOD_ROOT_DETECTED:
            case METHOD_HIGH_RISK_APPS_DETECTED:
            case METHOD_EVENT_V3:
                category = ProcessStage.SYSTEM;
                break;
            default:
                category = ProcessStage.UNDEFINED;
                break;
        }
        ThreadTagHolder holder;
        // The add and ensureRunning happen under the SessionList.class monitor, so they are atomic
        // with respect to any other block synchronized on that class.
        synchronized (SessionList.class) {
            try {
                holder = new ThreadTagHolder();
                holder.thread = thread;
                holder.tag = category;
                ArrayList list = SessionList.entries;
                list.add(holder);
                list.size();
                holder.ensureRunning();
            } catch (Exception e) {
                holder = new ThreadTagHolder();
                holder.tag = ProcessStage.UNDEFINED;
            }
        }
        // Copied into a final local so that the anonymous Runnable can capture it.
        final ThreadTagHolder task = holder;
        PCSDK.runOnMainThread(new Runnable() {
            public void run() {
                listener.onResult(task);
            }
        });
    }

    /**
     * Synchronous non-GET path. It rewrites the URL for signed methods, adds parameters according
     * to getCode(), builds the JSON body and sends it. It then maps the HTTP outcome to a
     * RequestResult: signing errors, 404, redirects, per-method parsing of 2xx bodies, and parsed
     * error bodies for everything else. Note that reqParam is modified in place, so a Bundle
     * reused for a later call still carries the keys added here.
     */
    public final RequestResult executeRequest(String url, ApiRequest call, HttpMethod reqMeth,
                                              Bundle reqParam, DeviceInfoCollector deviceInfo,
                                              PcUser user, boolean restoreOldAction) {
        RequestResult result = new RequestResult();
        HttpResult httpResult = null;

        CryptoUtils.logBundle(reqParam);
        Objects.toString(call);
        Arrays.toString((String[]) call.source);
        try {
            Bundle headers = null;
            // When restoreOldAction is true the URL is used exactly as given. Otherwise, levels up
            // to 2 append the request tag. Level 3 and up build a per-user URL, with "/remote"
            // added for METHOD_KEY_UPDATE_V4 and METHOD_KEY_ACTIVATE_V6.
            if (((ApiMethod) call.target).isSigned()) {
                if (getCode() <= 2) {
                    if (!restoreOldAction)
                        url = CryptoUtils.buildUrlWithPath(url, getRequestTag());
                } else if (!restoreOldAction)
                    url = CryptoUtils.buildUserUrl(
                            url,
                            getRequestTag() +
                                    ((call.target == ApiMethod.METHOD_KEY_UPDATE_V4 ||
                                            call.target == ApiMethod.METHOD_KEY_ACTIVATE_V6) ?
                                            "/remote" : ""),
                            call, user);
            }
            // From level 4, calls that need auth carry the user's auth-code timeout as
            // time_interval.
            if (getCode() >= 4 && ((ApiMethod) call.target).isAuthRequired())
                if (null != user)
                    reqParam.putLong("time_interval", user.getTimeoutFor(CodeType.PC_CODE_TYPE_AUTH));
            if (getCode() >= 5 && ((ApiMethod) call.target).isAuthRequired())
                if (null != user) {
                    // A zero retryCount omits key_index entirely instead of sending 0.
                    if (0 != user.retryCount)
                        reqParam.putLong("key_index", user.retryCount);
                    if (user.isFlagged())
                        reqParam.putString("device_fingerprint", KeyManager.getDeviceFingerprint());
                }
            // The header value is deviceInfo.eventId, which performRequest replaces with a fresh
            // random UUID before each non-GET call.
            if (null != user && getCode() >= 6 && CryptoUtils.hasFlagBit2(user.flags) &&
                    deviceInfo != null) {
                headers = new Bundle();
                headers.putString("PC-Request-Id", deviceInfo.eventId);
            }

            // If building the body throws before postParams is reassigned, the request still goes
            // out with this empty object.
            String postParams = "{}";
            try {
                JSONObject formData = new JSONObject();
                bundleToJson(formData, reqParam);
                // An event object is attached only for signed calls above level 1 that have a
                // user, flag bit 2 and device info. When the flags also include the value 4,
                // device_info goes into the top-level form for level 2 and into the event for
                // level 3 and up. Example: at level 2 the body is {..., "device_info":{...},
                // "event":{...}}, and at level 3 it is {..., "event":{..., "device_info":{...}}}.
                if (((ApiMethod) call.target).isSigned() && null != user && getCode() > 1 &&
                        CryptoUtils.hasFlagBit2(user.flags) && deviceInfo != null) {
                    JSONObject event = deviceInfo.buildEvent(getVersion());
                    if ((user.flags & 4) != 0) {
                        JSONObject deviceInfoHolder = getCode() == 2 ? formData : event;
                        deviceInfoHolder.put("device_info", deviceInfo.buildInfo(
                                user.flags, getCode()));
                    }
                    formData.put("event", event);
                }
                // Level 3 and up send the form itself. Levels 1 and 2 wrap it in an envelope: at
                // level 1 it is
                // {"$schema":"pc-request-schema-v1.json","request_version":1,"request_type":<formatted
                // message with slashes stripped>,"request":{...}}.
                if (getCode() > 2)
                    postParams = formData.toString();
                else {
                    JSONObject requestDataHolder = new JSONObject();
                    requestDataHolder.put("$schema",
                            String.format("pc-request-schema-v%d.json", getCode()));
                    requestDataHolder.put("request_version", getCode());
                    requestDataHolder.put("request_type",
                            ApiMethod.stripSlashes(call.formatMessage()));
                    requestDataHolder.put("request", formData);
                    postParams = requestDataHolder.toString();
                }
                postParams = new String(
                        postParams.getBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
            }
            // Only level 2 and up sign the body, and only for methods needing auth. Otherwise no
            // user is passed, and sendHttpRequest adds no authorization header.
            PcUser postUser = (getCode() >= 2 && ((ApiMethod) call.target).isAuthRequired()) ? user : null;
            httpResult = sendHttpRequest(url, reqMeth, postParams, postUser, headers);
        } catch (Exception e) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so it must be tested
            // first or every timeout would be reported as a cancellation.
            if (e instanceof SocketTimeoutException) {
                result.status = ResponseStatus.RequestFail;
                result.result = new RenneTiaError(2);
                return result;
            } else if (e instanceof InterruptedIOException) {
                result.status = ResponseStatus.TaskCancelled;
                return result;
            }
        }

        Objects.toString(httpResult);
        getCode();

        // Set when signing failed inside sendHttpRequest; in that case nothing was sent.
        if (null != httpResult && null != httpResult.error) {
            result.status = ResponseStatus.RequestFail;
            result.result = (PcError) httpResult.error;
            return result;
        } else if (null != httpResult && httpResult.code == HttpURLConnection.HTTP_NOT_FOUND) {
            result.status = ResponseStatus.RequestFail;
            result.result = CryptoUtils.parseErrorResult((ApiMethod) call.target, httpResult.code, null);
            return result;
        } else if (null != httpResult && httpResult.code >= HttpURLConnection.HTTP_OK &&
                (httpResult.code < HttpURLConnection.HTTP_MULT_CHOICE ||
                        httpResult.code == HttpURLConnection.HTTP_MOVED_PERM ||
                        httpResult.code == HttpURLConnection.HTTP_MOVED_TEMP ||
                        httpResult.code == HttpURLConnection.HTTP_SEE_OTHER ||
                        httpResult.code == 307 ||
                        httpResult.code == 308)) {
            // A redirect with a non-empty Location is returned as Redirect with the target URL.
            // Without one it becomes a failure parsed from the body.
            if (httpResult.code == HttpURLConnection.HTTP_MOVED_PERM ||
                    httpResult.code == HttpURLConnection.HTTP_MOVED_TEMP ||
                    httpResult.code == HttpURLConnection.HTTP_SEE_OTHER ||
                    httpResult.code == 307 ||
                    httpResult.code == 308) {
                if (null != httpResult.location && !((String) httpResult.location).isEmpty()) {
                    result.status = ResponseStatus.Redirect;
                    result.result = (String) httpResult.location;
                    return result;
                }
                String errorJson = (String) httpResult.body;
                result.status = ResponseStatus.RequestFail;
                result.result = CryptoUtils.parseErrorResult((ApiMethod) call.target, httpResult.code, errorJson);
                return result;
            }
            // Success is assumed here. A case below downgrades it to RequestFail when its parser
            // returns null, and the catch does so when parsing throws.
            String answerJson = (String) httpResult.body;
            result.status = ResponseStatus.RequestSuccess;
            try {
                // A missing key or malformed JSON in any case throws into the catch below, not out
                // of the method.
                switch ((ApiMethod) call.target) {
                    case METHOD_GET_TRANSACTION_DATA:
                    case METHOD_GET_TRANSACTION_DATA_V3:
                        Transaction trans = CryptoUtils.parseAnswer(answerJson);
                        if (null == trans) {
                            result.status = ResponseStatus.RequestFail;
                            result.result = CryptoUtils.parseErrorResult(
                                    (ApiMethod) call.target, httpResult.code, (String) httpResult.body);
                            return result;
                        }
                        if (null != user) {
                            trans.description = user.userId;
                            trans.reference = user.serial;
                        }
                        // The answer does not repeat the id; v3 and up name it in the path.
                        if (call.source instanceof String[] && ((String[]) call.source).length > 0) {
                            trans.id = ((String[]) call.source)[0];
                        }
                        result.result = trans;
                        break;
                    case METHOD_GET_TRANSACTIONS:
                    case METHOD_GET_TRANSACTIONS_V3:
                    case METHOD_GET_AUTOCONFIRM_TRANSACTIONS_V3:
                        // The result is an empty array, never null, when the body is empty or
                        // transaction_list is absent or null. A list of two ids yields a
                        // two-element array in the same order.
                        String[] guids = new String[0];
                        if (null != answerJson && !answerJson.isEmpty()) {
                            JSONObject answer = CryptoUtils.getNestedJson(answerJson, "answer");
                            if (answer.has("transaction_list") && !answer.isNull("transaction_list")) {
                                JSONArray guidListHolder = answer.getJSONArray("transaction_list");
                                guids = new String[guidListHolder.length()];
                                for (int i = 0; i < guidListHolder.length(); ++i)
                                    guids[i] = guidListHolder.getString(i);
                            }
                        }
                        result.result = guids;
                        break;
                    case METHOD_GET_OPERATIONS_V4:
                        // Same handling as the transaction list, but for operations_list.
                        String[] operIds = new String[0];
                        if (null != answerJson && !answerJson.isEmpty()) {
                            JSONObject answer = CryptoUtils.getNestedJson(answerJson, "answer");
                            if (answer.has("operations_list") && !answer.isNull("operations_list")) {
                                JSONArray operIdListHolder = answer.getJSONArray("operations_list");
                                operIds = new String[operIdListHolder.length()];
                                for (int i = 0; i < operIdListHolder.length(); ++i)
                                    operIds[i] = operIdListHolder.getString(i);
                            }
                        }
                        result.result = operIds;
                        break;
                    case METHOD_GET_OPERATION_DATA_V4:
                        // A null parse becomes RenneTiaError(9) instead of a parsed server error.
                        Object oper = CryptoUtils.parseOperationData(answerJson);
                        if (null == oper) {
                            result.status = ResponseStatus.RequestFail;
                            result.result = new RenneTiaError(9);
                            return result;
                        }
                        result.result = oper;
                        break;
                    case METHOD_PROCESS_OPERATION_V4:
                        // The operation_processed array is returned as a raw JSONArray. If it is
                        // missing, getJSONArray throws and the catch marks the request failed.
                        JSONObject answerHolderV4 = CryptoUtils.getNestedJson(answerJson, "answer");
                        JSONArray operResultV4 = answerHolderV4.getJSONArray("operation_processed");
                        result.result = operResultV4;
                        break;
                    case METHOD_GET_LICENSES_V7:
                        // Entries that parseEncryptedLicense cannot read are dropped, so the list
                        // can be shorter than mobile_licenses. An empty body gives an empty list.
                        ArrayList<License2> licenses = new ArrayList<>();
                        if (null != answerJson && !answerJson.isEmpty()) {
                            JSONObject answer = CryptoUtils.getNestedJson(answerJson, "answer");
                            if (answer.has("mobile_licenses") && !answer.isNull("mobile_licenses")) {
                                JSONArray licensesListHolder = answer.getJSONArray("mobile_licenses");
                                for (int i = 0; i < licensesListHolder.length(); ++i) {
                                    JSONObject licenseHolder = licensesListHolder.getJSONObject(i);
                                    License2 license = CryptoUtils.parseEncryptedLicense(licenseHolder);
                                    if (null != license)
                                        licenses.add(license);
                                }
                            }
                        }
                        result.result = licenses;
                        break;
                    case METHOD_GET_TEMPLATES_V3:
                        JSONObject answerHolder = CryptoUtils.getNestedJson(answerJson, "answer");
                        result.result = answerHolder.getString("auth_template");
                        break;
                    case METHOD_LOQ_GET_TRANSACTION_ID_V3:
                        // Here getNestedJson is called with no path keys, unlike the other cases,
                        // which pass "answer".
                        answerHolder = CryptoUtils.getNestedJson(answerJson);
                        result.result = answerHolder.getString("transactionId");
                        break;
                    case METHOD_GET_SCORING_SETTINGS:
                        JSONObject settings = CryptoUtils.getNestedJson(answerJson, "answer", "scoring_settings");
                        GibSettings gibSettings = GibSettings.fromJson(settings);
                        if (null == gibSettings) {
                            result.status = ResponseStatus.RequestFail;
                            result.result = CryptoUtils.parseErrorResult(
                                    (ApiMethod) call.target, httpResult.code, (String) httpResult.body);
                            return result;
                        }
                        result.result = gibSettings;
                        break;
                    // sendHttpRequest sets the file only after a completed octet-stream download.
                    // The file goes into result.file, and result.result stays unset.
                    case METHOD_GET_BINARY_DATA_V3:
                        if (null == httpResult.file) {
                            result.status = ResponseStatus.RequestFail;
                            result.result = new RenneTiaError(10);
                            return result;
                        }
                        result.file = (File) httpResult.file;
                        break;
                    case METHOD_KEY_RENEW_RESPONSE_V4:
                    case METHOD_KEY_UPDATE_V4:
                        answerHolder = CryptoUtils.getNestedJson(answerJson, "answer", "key_updated");
                        // Backslashes are removed from key_json before parsing. A key that cannot
                        // be parsed becomes RenneTiaError(9).
                        Object rsaKey = KeyManager.parseKey(answerHolder.getString("key_json").replace("\\", ""));
                        if (null == rsaKey) {
                            result.status = ResponseStatus.RequestFail;
                            result.result = new RenneTiaError(9);
                            return result;
                        }
                        result.result = rsaKey;
                        break;
                    case METHOD_KEY_RENEW_CHALLENGE_V4:
                        JSONObject challenge = CryptoUtils.getNestedJson(answerJson, "answer", "renew_key_challenge");
                        RenewChallenge replyChallenge = new RenewChallenge();
                        replyChallenge.readJson(challenge);
                        result.result = replyChallenge;
                        break;
                    // The three V6 credential calls all return credential_value. The salt call
                    // below reads salt from the same credentials object.
                    case METHOD_KEY_CREDENTIALS_SET_V6:
                    case METHOD_KEY_ACTIVATE_V6:
                    case METHOD_KEY_CREDENTIALS_AUTH_V6:
                        JSONObject credentialsV6 = CryptoUtils.getNestedJson(
                                answerJson, "answer", "credentials");
                        result.result = credentialsV6.getString("credential_value");
                        break;
                    case METHOD_KEY_CREDENTIALS_GET_SALT_V6:
                        credentialsV6 = CryptoUtils.getNestedJson(
                                answerJson, "answer", "credentials");
                        result.result = credentialsV6.getString("salt");
                        break;
                    case METHOD_GET_TRANSACTION_STATUS_V6:
                        JSONObject transactionProperties = CryptoUtils.getNestedJson(
                                answerJson, "answer", "transaction_status");
                        String transactionStatus = transactionProperties.getString("status");
                        // status is required and throws if absent. decline_reason is read with
                        // optString, so a missing reason does not fail the call. Both values are
                        // returned as a Pair of (status, reason).
                        String transactionDeclineReason = CryptoUtils.optString(
                                transactionProperties, "decline_reason");
                        result.result = new Pair<>(transactionStatus, transactionDeclineReason);
                        break;
                    case METHOD_PKI_GET_CERTIFICATE_STATUS_V4:
                        Object certificateInfo = CertificateStatus.fromAnswer(answerJson);
                        if (null == certificateInfo) {
                            result.status = ResponseStatus.RequestFail;
                            result.result = CryptoUtils.parseErrorResult(
                                    (ApiMethod) call.target, httpResult.code, (String) httpResult.body);
                            return result;
                        }
                        result.result = certificateInfo;
                        break;
                    default:
                        // Methods without a parser get the raw body text.
                        result.result = answerJson;
                        break;
                }
            } catch (Exception e) {
                // When the reply carried no raw data, the body is parsed as a server error. A
                // reply that did carry raw data gets RenneTiaError(9).
                result.status = ResponseStatus.RequestFail;
                result.result = null == httpResult.data
                        ? CryptoUtils.parseErrorResult(
                        (ApiMethod) call.target, httpResult.code, (String) httpResult.body)
                        : new RenneTiaError(9);
            }
        } else {
            // Covers every other status, such as 304, 401 or 500, and the case of no reply at all,
            // which is reported with code 404 and a null body.
            String pcerrorJson = null != httpResult ? (String) httpResult.body : null;
            result.status = ResponseStatus.RequestFail;
            result.result = CryptoUtils.parseErrorResult((ApiMethod) call.target,
                    null == httpResult ? HttpURLConnection.HTTP_NOT_FOUND : httpResult.code,
                    pcerrorJson);
        }
        return result;
    }

    /**
     * Opens the connection, then signs the body when a user is given. The signing takes the user's
     * SHA-256 of formData and passes it through user.unwrapKey(2, …). The resulting bytes,
     * hex-encoded, become PC-Authorization at level 3 and up, or Authorization below that. Each
     * ApiRequest result holds its error in target and its bytes in source. An error from either
     * step is returned as HttpResult(PcError) before anything is written. The method then writes
     * the body and reads the reply, either as text, as raw bytes, or saved to a cache file.
     */
    public final HttpResult sendHttpRequest(String url, HttpMethod reqMeth,
                                     String formData, PcUser user,
                                     Bundle headers) throws IOException {
        HttpURLConnection c = openConnection2(headers, url, reqMeth.name());

        if (null != user && null != formData) {
            "getReqAuthCode::json = ".concat(formData);
            ByteUtils.toHex(formData.getBytes());
            ApiRequest sig = user.getCryptoHelper().sha256(formData.getBytes());
            if (null == sig.target) {
                ByteUtils.toHex((byte[]) sig.source);
                byte[] signed = (byte[]) sig.source;
                Semaphore semaphore = KeyManager.sessionLock;
                sig = user.unwrapKey(2, new ByteArrayHolder(signed));
                ByteUtils.toHex((byte[]) sig.source);
            }
            if (null != sig.target) {
                return new HttpResult((PcError) sig.target);
            }
            String authString = ByteUtils.toHex((byte[]) sig.source);
            String authHeader = getCode() >= 3 ? "PC-Authorization" : "Authorization";
            getCode();
            c.setRequestProperty(authHeader, authString);
        }

        // A body starting with '<' is labelled XML and anything else JSON, so "{...}" is sent as
        // "application/json; charset=utf-8".
        if (null != formData && !formData.isEmpty()) {
            String contentType = formData.charAt(0) == '<' ? "application/xml" : "application/json";
            contentType += "; charset=utf-8";
            c.setRequestProperty("Content-Type", contentType);
        }
        c.setRequestProperty("Accept-Charset", StandardCharsets.UTF_8.name());
        if (null != headers)
            for (String key : headers.keySet())
                c.setRequestProperty(key, headers.getString(key));

        try {
            for (String key : c.getRequestProperties().keySet())
                c.getRequestProperty(key);
        } catch (Exception ignored) {
        }

        // setDoOutput must come before getOutputStream. Closing the writer flushes the UTF-8 bytes
        // of formData to the connection.
        if (null != formData && !formData.isEmpty()) {
            c.setDoOutput(true);
            OutputStream os = c.getOutputStream();
            DataOutputStream wr = new DataOutputStream(os);
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(wr, StandardCharsets.UTF_8.name()));
            writer.write(formData);
            writer.close();

            wr.flush();
            wr.close();
        }

        // Kept when getResponseCode throws anything other than a timeout or an interruption, so
        // executeRequest then parses an error with code 401.
        int code = HttpURLConnection.HTTP_UNAUTHORIZED;

        try {
            int responseCode = c.getResponseCode();
            code = responseCode;
        } catch (SocketTimeoutException e) {
            code = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
        } catch (InterruptedIOException e) {
            throw e;
        } catch (Exception ignored) {
        }

        "Sending 'POST' with URL : ".concat(url);
        String location = c.getHeaderField("location");
        String contentType = c.getHeaderField("Content-Type");
        c.getHeaderField("Content-Length");

        // Only an exact, case-insensitive "application/octet-stream" takes this branch; a value
        // with parameters appended goes to readResponseBody. Reading user.alias here requires a
        // non-null user whenever the reply has this type.
        if (null != contentType && contentType.equalsIgnoreCase("application/octet-stream")) {
            // Keeps only the last path segment of the binary-data method's path. A file download
            // happens only when the URL ends with that segment and starts with the user's alias.
            String requestAction = ApiMethod.METHOD_GET_BINARY_DATA_V3.getPath();
            requestAction = requestAction.substring(requestAction.lastIndexOf('/') + 1);
            if (url.startsWith(user.alias) && url.endsWith(requestAction)) {
                // binary data is saved to a cache file named after the binary id from the URL
                File file = null;
                try {
                    // Takes the second-to-last URL segment. For ".../abc123/<segment>" the cache
                    // file is abc123.tbd.
                    String binaryId = url.substring(0, url.lastIndexOf('/'));
                    binaryId = binaryId.substring(binaryId.lastIndexOf('/') + 1);
                    file = new File(context.getCacheDir(), binaryId + ".tbd");
                    // An existing file is left in place by createNewFile and then overwritten,
                    // because the stream below opens with append set to false.
                    file.createNewFile();
                    if (!file.setWritable(true))
                        throw new Exception("Cannot write to file " + file.getAbsolutePath());
                    byte[] buf = new byte[256 * 1024];
                    // Any status other than 200, even another 2xx, aborts the download. The file
                    // is deleted, and the null file makes executeRequest report RenneTiaError(10).
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new Exception("Response code is " + code + "(" +
                                c.getResponseMessage() + "), transaction data will not be saved");
                    }
                    InputStream in = c.getInputStream();
                    try (FileOutputStream out = new FileOutputStream(file, false)) {
                        int read;
                        while ((read = in.read(buf)) != -1)
                            out.write(buf, 0, read);
                    }
                    file.length();
                    file.getAbsolutePath();
                } catch (InterruptedIOException e) {
                    if (file.exists()) {
                        file.getAbsolutePath();
                        file.delete();
                    }
                    throw e;
                } catch (Exception e) {
                    if (null != file && file.exists()) {
                        file.getAbsolutePath();
                        file.delete();
                    }
                    file = null;
                }
                return new HttpResult(file, code, location);
            }
            // Octet-stream replies that are not downloads are buffered as raw bytes. A null error
            // stream yields an empty array rather than an exception.
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            boolean isSuccessCode = code >= HttpURLConnection.HTTP_OK &&
                    (code < HttpURLConnection.HTTP_MULT_CHOICE ||
                            code == HttpURLConnection.HTTP_MOVED_PERM ||
                            code == HttpURLConnection.HTTP_MOVED_TEMP ||
                            code == HttpURLConnection.HTTP_SEE_OTHER ||
                            code == 307 ||
                            code == 308);
            InputStream in = isSuccessCode ? c.getInputStream() : c.getErrorStream();
            while (null != in && (length = in.read(buffer)) != -1)
                result.write(buffer, 0, length);
            byte[] data = result.toByteArray();
            return new HttpResult(location, code, data);
        }
        // Text replies go through readResponseBody, so a 504 timeout gives a null body.
        String body = readResponseBody(c, code);
        HttpResult httpResult = new HttpResult(body, code, location);
        return httpResult;
    }

    /**
     * Dispatches on the HTTP method. A GET builds its URL here: a signed call at level 3 and up
     * uses a per-user "/remote" URL for METHOD_GET_TEMPLATES_V3 and the base URL otherwise, levels
     * up to 2 append the request tag, and an unsigned call uses formatMessage() as the full URL.
     * The GET is then sent and its reply mapped locally. Any other method gets a new event id and
     * is passed to executeRequest, which builds its own signed URL.
     */
    public final RequestResult performRequest(
            String url, ApiRequest call, HttpMethod reqMeth,
            Bundle reqParam, DeviceInfoCollector deviceInfo,
            PcUser user, boolean restoreOldAction) {
        RequestResult result = new RequestResult();
        HttpResult httpResult = null;
        if (reqMeth == HttpMethod.GET) {
            try {
                if (((ApiMethod) call.target).isSigned()) {
                    if (!restoreOldAction) {
                        url = getCode() >= 3 ?
                                call.target == ApiMethod.METHOD_GET_TEMPLATES_V3 ?
                                        CryptoUtils.buildUserUrl(
                                                url, getRequestTag() + "/remote", call, user) :
                                        CryptoUtils.buildBaseUrl(url, call) :
                                CryptoUtils.buildUrlWithPath(url, getRequestTag());
                    }
                } else
                    url = call.formatMessage();
                httpResult = BaseApiRequest.sendGetRequest(url, reqParam);
            } catch (Exception e) {
                // sendGetRequest already turns a timeout on the status line into 504, so this
                // catch covers timeouts raised elsewhere, such as while reading the body. The
                // result then keeps RenneTiaError(2) and returns below because httpResult is null.
                // Other exceptions return RequestFail with no result.
                if (e instanceof SocketTimeoutException) {
                    result.status = ResponseStatus.RequestFail;
                    result.result = new RenneTiaError(2);
                } else if (e instanceof InterruptedIOException) {
                    result.status = ResponseStatus.TaskCancelled;
                    return result;
                }
            }
            ((ApiMethod) call.target).name();
            Objects.toString(httpResult);
            getCode();
            result.status = ResponseStatus.RequestFail;
            if (null == httpResult)
                return result;
            // A 405 reply skips every check below and is reported as RequestSuccess with no result
            // set.
            if (httpResult.code != HttpURLConnection.HTTP_BAD_METHOD) {
                // A timeout is reported as RequestFail with 504 in result.code and no error
                // object.
                if (httpResult.code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    result.code = httpResult.code;
                    return result;
                }
                // Unlike executeRequest, any status other than 200, including 201, 204 and
                // redirects, fails here with no result.
                if (httpResult.code != HttpURLConnection.HTTP_OK)
                    return result;
                switch ((ApiMethod) call.target) {
                    // If parsing fails on a text reply, the body is parsed as a server error.
                    // Otherwise the result stays RequestFail with nothing set.
                    case METHOD_GET_TEMPLATES_V3:
                        try {
                            JSONObject answer = CryptoUtils.getNestedJson((String) httpResult.body, "answer");
                            String templates = answer.getString("auth_template");
                            result.status = ResponseStatus.RequestSuccess;
                            result.result = templates;
                        } catch (Exception e) {
                            if (null == httpResult.data) {
                                result.status = ResponseStatus.RequestFail;
                                result.result = CryptoUtils.parseErrorResult(
                                        (ApiMethod) call.target, httpResult.code, (String) httpResult.body);
                            }
                        }
                        return result;
                    // The server's pc_api_version goes into result.code; for example, a body of
                    // {"pc_api_version":7} gives success with code 7. A parse failure leaves
                    // RequestFail with no error object.
                    case METHOD_HEALTH_CHECK:
                        try {
                            JSONObject res = new JSONObject((String) httpResult.body);
                            int apiVersion = res.getInt("pc_api_version");
                            result.status = ResponseStatus.RequestSuccess;
                            result.code = apiVersion;
                        } catch (Exception e) {
                        }
                        return result;
                    default:
                        // Other GET methods return the raw body text and fall through to success.
                        result.result = (String) httpResult.body;
                        break;
                }
            }
            result.status = ResponseStatus.RequestSuccess;
            return result;
        } else {
            // A fresh UUID per call. executeRequest sends it as PC-Request-Id when the user's
            // flags allow it.
            if (null != deviceInfo)
                deviceInfo.eventId = UUID.randomUUID().toString();
            String postParams;
            if (((ApiMethod) call.target).isSigned()) {
                postParams = url;
            } else {
                postParams = call.formatMessage();
            }
            // A null or empty target fails with RenneTiaError(4) before any connection is opened.
            if (null == postParams || postParams.isEmpty()) {
                result.status = ResponseStatus.RequestFail;
                result.result = new RenneTiaError(4);
                return result;
            }
            result = executeRequest(postParams, call, reqMeth, reqParam, deviceInfo, user, restoreOldAction);
        }
        return result;
    }
}
