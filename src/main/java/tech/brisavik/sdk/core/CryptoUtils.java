package tech.brisavik.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONObject;

import android.util.Base64;

import rennetia.error.PcError;
import rennetia.error.RenneTiaError;

/**
 * Base of the SDK's crypto engines ({@link HashCodec}, {@link AesCrypto}) and of the byte sources
 * they sign ({@link PacketStream}, {@link ByteArrayHolder}), with the SDK's shared static helpers:
 * TLV fields of the auth-code input, JSON reading, the corrected clock.
 * Each subclass overrides only its own part; the rest fails closed.
 */
public abstract class CryptoUtils {
    private static final String TAG = "PCSDK";

    public static boolean verboseLog;
    public static boolean logSmallChunks;
    public static boolean debugFlag;
    /** Server time correction, set by {@link PCSDK#init}. */
    public static TimeSync config;
    /** Told the outcome of the clock check that {@link PCSDK#init} starts; none when null. */
    public static timesync.TimeSyncCallback timeSyncCallback;
    public static final Clock clock = new Clock();

    /** Time as the server sees it, after the stored correction. */
    public static final class Clock {
        /** Milliseconds. */
        public static long now() {
            return config != null ? config.getCorrectedTimeMillis() : System.currentTimeMillis();
        }

        /** Seconds. */
        public static long timestamp() {
            return now() / 1000L;
        }
    }

    // Byte source part: the data handed to sign() chunk by chunk.

    public byte[] nextChunk() {
        return null;
    }

    public boolean hasMoreChunks() {
        return false;
    }

    // Crypto engine part.

    public ApiRequest encryptKey(SecretKey key, byte[] data, byte[] iv, byte[] hmacOut) {
        return unsupported();
    }

    public ApiRequest decryptKey(SecretKey key, byte[] encrypted, byte[] iv) {
        return unsupported();
    }

    public ApiRequest decryptAndVerifyKey(SecretKey key, byte[] encrypted, byte[] iv, byte[] hmac) {
        return unsupported();
    }

    public boolean isHardwareBacked() {
        return false;
    }

    public boolean isValidChain(List certificateChain) {
        return false;
    }

    public SessionTask generateKeyPair(byte[] seed) {
        SessionTask result = new SessionTask();
        result.primary = new PcError(42);
        return result;
    }

    public ApiRequest sign(String keyAlias, byte[] keyBytes, byte[] data, CryptoUtils src, boolean rawDigest) {
        return unsupported();
    }

    public ApiRequest getPublicKey(String keyAlias) {
        return unsupported();
    }

    public ApiRequest sha256(byte[] data) {
        return unsupported();
    }

    public PcError deleteKey(String keyAlias) {
        return new PcError(42);
    }

    public Mac createHmac(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("HmacSHA256");
    }

    /** Returns an {@link ApiRequest} whose source is the AES {@link SecretKey} derived from the material. */
    public ApiRequest deriveAesKey(byte[] keyMaterial, byte[] salt) {
        return unsupported();
    }

    private static ApiRequest unsupported() {
        ApiRequest result = new ApiRequest(5);
        result.target = new PcError(42);
        return result;
    }

    // TLV fields: one tag byte, a 4-byte big-endian length, the value (as in the 0x11 packet header).

    public static byte[] wrapWithTag(byte tag, byte[] value) {
        int length = value == null ? 0 : value.length;
        byte[] result = new byte[5 + length];
        result[0] = tag;
        result[1] = (byte) (length >>> 24);
        result[2] = (byte) (length >>> 16);
        result[3] = (byte) (length >>> 8);
        result[4] = (byte) length;
        if (length > 0) {
            System.arraycopy(value, 0, result, 5, length);
        }
        return result;
    }

    public static byte[] wrapUserId(byte[] userId) {
        byte[] tlv = wrapWithTag((byte) 0x12, userId);
        logTlv("UserId", tlv);
        return tlv;
    }

    /** The time-step field of an auth code. */
    public static byte[] wrapWithTag20(byte[] timeStep) {
        byte[] tlv = wrapWithTag((byte) 0x20, timeStep);
        logTlv("Time", tlv);
        return tlv;
    }

    public static void logTlv(String name, byte[] tlv) {
        if (verboseLog) {
            Log.d(TAG, name + ": " + ByteUtils.toHex(tlv));
        }
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        return PcUser.concat2(first, second);
    }

    /** Strips the 0x0B fill that the key ciphers pad plain data with to whole blocks. */
    public static byte[] trimPadding(byte[] data) {
        if (data == null) {
            return null;
        }
        int end = data.length;
        while (end > 0 && data[end - 1] == 0x0B) {
            end--;
        }
        byte[] result = new byte[end];
        System.arraycopy(data, 0, result, 0, end);
        return result;
    }

    // Key flags.

    public static boolean hasFlagBit2(int flags) {
        return (flags & 2) != 0;
    }

    /**
     * The short confirmation code of a signature: the given number of decimal digits taken from it
     * by dynamic truncation (the low four bits of the last byte pick four bytes, read big-endian
     * without the sign bit), zero-padded on the left; for example 6 digits give "004271".
     */
    public static String confirmCode(int digits, byte[] signature) {
        int offset = signature[signature.length - 1] & 0x0f;
        int binary = ((signature[offset] & 0x7f) << 24)
                | ((signature[offset + 1] & 0xff) << 16)
                | ((signature[offset + 2] & 0xff) << 8)
                | (signature[offset + 3] & 0xff);
        long modulus = 1;
        for (int i = 0; i < digits; i++) {
            modulus *= 10;
        }
        StringBuilder code = new StringBuilder(Long.toString(binary % modulus));
        while (code.length() < digits) {
            code.insert(0, '0');
        }
        return code.toString();
    }

    /**
     * Whether a key password meets the complexity level the key's flags ask for (bits 5 and 6):
     * 0 any password; 1 letters and digits; 2 also both upper and lower case letters; 3 also a
     * character that is neither a letter nor a digit. A password that fails is PcError 17.
     */
    public static boolean isValidPassword(int level, String password) {
        if (level <= 0) {
            return true;
        }
        boolean lower = false, upper = false, digit = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isDigit(c)) digit = true;
            else if (Character.isLowerCase(c)) lower = true;
            else if (Character.isUpperCase(c)) upper = true;
            else if (!Character.isLetter(c)) other = true;
            else lower = true;
        }
        boolean letters = lower || upper;
        switch (level) {
            case 1:
                return letters && digit;
            case 2:
                return lower && upper && digit;
            default:
                return lower && upper && digit && other;
        }
    }

    public static boolean hasFlagBit16(int flags) {
        return (flags & 16) != 0;
    }

    // JSON and text values.

    /** The object at the given path of names inside the JSON text; null when any step is missing. */
    public static JSONObject getNestedJson(String json, String... path) {
        try {
            JSONObject object = new JSONObject(json);
            for (String name : path) {
                object = object.optJSONObject(name);
                if (object == null) {
                    return null;
                }
            }
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    public static String optString(JSONObject object, String name) {
        return object == null || !object.has(name) || object.isNull(name) ? null : object.optString(name);
    }

    public static int optInt(JSONObject object, String name) {
        return object == null ? 0 : object.optInt(name, 0);
    }

    public static boolean optBoolean(JSONObject object, String name) {
        return object != null && object.optBoolean(name, false);
    }

    /** 0 for a missing or malformed number. */
    public static int parseSignedInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Data format of a transaction whose binary part is fetched from a URL. */
    public static DataFormat answerType(String binaryUrl, String text) {
        return dataFormat(binaryUrl != null && !binaryUrl.isEmpty(), text);
    }

    /** Data format of a transaction whose binary part was written to a file. */
    public static DataFormat fileAnswerType(File file, String text) {
        return dataFormat(file != null, text);
    }

    private static DataFormat dataFormat(boolean hasBinary, String text) {
        if (!hasBinary) {
            return DataFormat.Text;
        }
        return text != null && !text.isEmpty() ? DataFormat.Combined : DataFormat.Binary;
    }

    /** Dates come as Unix time; ten digits or fewer are seconds. Null when unreadable. */
    public static Date parseDate(String text) {
        try {
            long time = Long.parseLong(text.trim());
            return new Date(String.valueOf(time).length() <= 10 ? time * 1000L : time);
        } catch (Exception e) {
            return null;
        }
    }

    // Network.

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** "?a=1&b=2" from the bundle's values (URL-encoded when asked); "" for none. */
    public static String buildQueryString(Bundle params, boolean encode) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String name : params.keySet()) {
            Object value = params.get(name);
            String text = value == null ? "" : String.valueOf(value);
            try {
                if (encode) {
                    text = URLEncoder.encode(text, "UTF-8");
                }
            } catch (Exception ignored) {
            }
            builder.append(builder.length() == 0 ? '?' : '&').append(name).append('=').append(text);
        }
        return builder.toString();
    }

    public static void logBundle(Bundle bundle) {
        if (verboseLog && bundle != null) {
            for (String name : bundle.keySet()) {
                Log.d(TAG, name + " = " + bundle.get(name));
            }
        }
    }

    public static String buildUrlWithPath(String url, String path) {
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return path.startsWith("/") ? url + path : url + "/" + path;
    }
    /**
     * URL of a signed request of protocol code 3 and up: the server address, the request format
     * (with "/remote" for the key update and activation calls) and the method's path with its
     * arguments. The user is identified by the signed body, not by the path.
     */
    public static String buildUserUrl(String url, String format, ApiRequest call, PcUser user) {
        return buildUrlWithPath(buildUrlWithPath(url, format), call.formatMessage());
    }

    /** URL of a signed GET request of protocol code 3 and up: the server address and the method's path. */
    public static String buildBaseUrl(String url, ApiRequest call) {
        return buildUrlWithPath(url, call.formatMessage());
    }

    /**
     * The error a failed PC server answer stands for: code 3 (the server refused the request) with
     * the server's error code (see ErrorCode) and text when the body is
     * {"error":{"code":N,"message":"..."}}; a body without them leaves the server code 0.
     */
    public static RenneTiaError parseErrorResult(ApiMethod method, int httpStatus, String body) {
        RenneTiaError error = new RenneTiaError(3);
        if (body == null || body.isEmpty()) {
            return error;
        }
        JSONObject details = getNestedJson(body, "error");
        if (details != null) {
            error.serverCode = details.optInt("code", 0);
            error.serverMessage = optString(details, "message");
        }
        return error;
    }

    /**
     * A transaction from a server answer or a scanned or pushed value, read by the parser of its
     * form: {"answer":{...}} a v3 answer, {"transaction_data":{...}} a v1 answer, any other JSON
     * a v3 QR value, and text whose first line has three characters a line-based QR value. Null
     * when the text fits none or its parser cannot read it.
     */
    public static Transaction parseAnswer(String text) {
        AnswerType type = null;
        if (text != null && text.startsWith("{")) {
            JSONObject object = getNestedJson(text);
            if (object != null) {
                type = object.has("answer") ? AnswerType.v3Answer
                        : object.has("transaction_data") ? AnswerType.v1Answer : AnswerType.qrValueV3;
            }
        } else if (text != null && text.split("\n", 2)[0].trim().length() == 3) {
            type = AnswerType.qrValue;
        }
        return type == null ? null : type.createHandler().resolve(text);
    }

    /**
     * The operation in a get-operation answer, {"answer":{"operation":{"id","status",
     * "transactions":[{"transaction_id", "transaction_data":{...}}, ...]}}}; each transaction is
     * read as the transaction data of a v3 answer (its text and snippet). Null when the answer
     * holds no operation or a transaction cannot be read.
     */
    public static PCOperation parseOperationData(String answerJson) {
        JSONObject object = getNestedJson(answerJson, "answer", "operation");
        if (object == null) {
            return null;
        }
        try {
            PCOperation operation = new PCOperation();
            operation.id = optString(object, "id");
            operation.status = optString(object, "status");
            operation.transactions = new java.util.ArrayList();
            JSONArray items = object.optJSONArray("transactions");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject answer = new JSONObject().put("answer", new JSONObject().put("transaction_data", item));
                Transaction transaction = AnswerType.v3Answer.createHandler().resolve(answer.toString());
                if (transaction == null) {
                    return null;
                }
                transaction.id = optString(item, "transaction_id");
                operation.transactions.add(transaction);
            }
            return operation;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One entry of "mobile_licenses": name, version, valid_until (seconds) and the licence text
     * still encrypted ("data" and its "iv", Base64). The text is decrypted, and the licence kept,
     * only by KeyCallback with the key's own secret. Null for an entry missing any of them.
     */
    public static License2 parseEncryptedLicense(JSONObject entry) {
        try {
            License2 license = new License2();
            license.name = entry.getString("name");
            license.version = entry.getString("version");
            license.validUntil = entry.getLong("valid_until");
            license.signature = Base64.decode(entry.getString("data"), Base64.NO_WRAP);
            license.checksum = Base64.decode(entry.getString("iv"), Base64.NO_WRAP);
            return license;
        } catch (Exception e) {
            return null;
        }
    }
}
