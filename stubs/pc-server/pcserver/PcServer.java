// Stand-in for the PC server (test scope): the JSON server of the PC SDK (tech.brisavik.sdk.core)
// that confirms transactions with the keys the bank issues, served from memory on 127.0.0.1 for
// tests. No registry serves the real one.
package pcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PC server as the SDK of API version 7 sees it: {@code GET <url>/health_check} (its API
 * version) and signed
 * {@code POST|PATCH <url>/jsonrequest_vN[/remote]/<method>} with a JSON body, answered with
 * {@code {"answer":{...}}} or, with an HTTP error status, {@code {"error":{"code","message"}}}.
 * {@code <url>} is {@link #baseUrl()}, which the keys it issues carry as {@code pc_external_url}.
 *
 * <p>Each key has a user key of 32 random bytes that the server shares with the app: the key JSON
 * holds it encrypted under the activation code (PBKDF2-HMAC-SHA256 over the user id, 2000 rounds;
 * AES/CBC with an HMAC-SHA256 of the plain key, key version 6). Every signed request carries
 * {@code PC-Authorization}, the hex HMAC-SHA256 of the body's SHA-256 under the user key, which
 * tells the server whose request it is. A confirmation carries the short code of the transaction
 * data under the user key and their ECDSA signature under the key pair whose public key the app
 * registered; both are checked against the transaction as the server holds it. {@code get_licenses}
 * always refuses: this server holds no licences.
 */
public final class PcServer {

    /** Milliseconds of one step of the time-bound codes (the keys' sampling intervals). */
    public static final int STEP = 30000;

    /** A key the server issued. */
    public static final class Key {
        public final String userId;
        public final String systemId;
        final byte[] userKey;
        /** X.509 encoding of the key pair the app registered; null until it does. */
        public byte[] publicKey;
        public String pushId;
        public boolean deleted;
        public final List<String> events = new ArrayList<>();

        Key(String userId, String systemId, byte[] userKey) {
            this.userId = userId;
            this.systemId = systemId;
            this.userKey = userKey;
        }
    }

    /** A transaction waiting for its key's owner: created, then confirmed or declined. */
    public static final class Transaction {
        public final String id;
        public final String userId;
        public final String text;
        public String status = "created";
        public String declineReason;
        public String operationId;
        /** Whether its snippet (its text) went out with an operation: the app then signs that too. */
        public boolean snippetSent;

        Transaction(String id, String userId, String text) {
            this.id = id;
            this.userId = userId;
            this.text = text;
        }
    }

    /** An answer with an HTTP error status. */
    static final class Refusal extends RuntimeException {
        final int status;
        final int code;

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public final Map<String, Key> keys = new LinkedHashMap<>();
    public final Map<String, Transaction> transactions = new LinkedHashMap<>();
    /** What was asked so far, in order: the path and the HTTP status of the answer. */
    public final List<String> received = new ArrayList<>();
    /** Ids whose {@code get_data} answer a test holds back until it releases them. */
    private final Set<String> held = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    private int lastId;

    private PcServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // a thread a request, so that an answer held back does not hold the others
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "pc-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
    }

    public static PcServer start() throws IOException {
        PcServer server = new PcServer();
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/pc";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Issues a key for the user: the key JSON (PayloadFactory kind 7 reads it) with the user key
     * encrypted under the activation code.
     */
    public synchronized String issueKey(String systemId, String systemName, String userId, String userName,
                                        String activationCode, long validUntilSeconds) {
        byte[] userKey = new byte[32];
        random.nextBytes(userKey);
        keys.put(userId, new Key(userId, systemId, userKey));
        try {
            SecretKeySpec aes = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(activationCode.toCharArray(), userId.getBytes(StandardCharsets.UTF_8), 2000, 256))
                    .getEncoded(), "AES");
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aes, new IvParameterSpec(iv));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(aes);
            Base64.Encoder base64 = Base64.getEncoder();
            return new JSONObject()
                    .put("pc_key_version", 6)
                    .put("key_flags", 0)
                    .put("system_id", systemId)
                    .put("system_name", systemName)
                    .put("user_id", userId)
                    .put("user_name", userName)
                    .put("pc_external_url", baseUrl())
                    .put("pc_api_version", 7)
                    .put("expiration_timestamp", String.valueOf(validUntilSeconds))
                    .put("system_settings", new JSONObject()
                            .put("auth_code_time_sampling_interval", STEP)
                            .put("confirm_code_time_sampling_interval", STEP))
                    .put("encrypted_key", new JSONObject()
                            .put("data", base64.encodeToString(cipher.doFinal(userKey)))
                            .put("iv", base64.encodeToString(iv))
                            .put("hmac", base64.encodeToString(mac.doFinal(userKey))))
                    .toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new transaction for the key's owner to confirm; its id. */
    public synchronized String addTransaction(String userId, String text) {
        Transaction transaction = new Transaction("tx" + (++lastId), userId, text);
        transactions.put(transaction.id, transaction);
        return transaction.id;
    }

    /**
     * The QR value the PC shows for a transaction, to be confirmed with the phone that scans it: the
     * transaction, its text and the key's user and system ids.
     */
    public synchronized String qr(String transactionId) {
        Transaction transaction = transactions.get(transactionId);
        try {
            return new JSONObject().put("transaction_id", transaction.id).put("text", transaction.text)
                    .put("confirm_code_length", 6).put("user_id", transaction.userId)
                    .put("system_id", keys.get(transaction.userId).systemId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The confirmation code the user typed on the PC, as the phone showed it offline: when it is the
     * code of a waiting transaction (made at most two time steps ago, or one ahead: the phone makes
     * it when the confirmation starts, and shows it after its tries to reach the server), the
     * transaction is confirmed.
     */
    public synchronized boolean typeCode(String transactionId, String typed) {
        Transaction transaction = transactions.get(transactionId);
        Key key = keys.get(transaction.userId);
        long step = System.currentTimeMillis() / STEP;
        for (long s = step - 2; s <= step + 1 && transaction.status.equals("created"); s++) {
            if (confirmCode(hmac(key.userKey, packet(key, transaction, null, s))).equals(typed)) {
                transaction.status = "confirmed";
            }
        }
        return transaction.status.equals("confirmed");
    }

    /**
     * The code a phone holding the transaction's key shows when it confirms the transaction without
     * reaching this server, to be typed on the PC ({@link #typeCode}); the phone is a device, so tests
     * read its code here.
     */
    public synchronized String offlineCode(String transactionId) {
        Transaction transaction = transactions.get(transactionId);
        Key key = keys.get(transaction.userId);
        return confirmCode(hmac(key.userKey, packet(key, transaction, null, System.currentTimeMillis() / STEP)));
    }

    /** Groups transactions into one operation, confirmed or declined as a whole; its id. */
    public synchronized String addOperation(String... transactionIds) {
        String id = "op" + (++lastId);
        for (String transactionId : transactionIds) {
            transactions.get(transactionId).operationId = id;
        }
        return id;
    }

    /**
     * Holds back the {@code get_data} answer for the transaction or operation {@code id} until
     * {@link #release}, so that a test can have the app take the other answers first.
     */
    public void holdBack(String id) {
        synchronized (held) {
            held.add(id);
        }
    }

    /** Sends the answer held back for {@code id}. */
    public void release(String id) {
        synchronized (held) {
            held.remove(id);
            held.notifyAll();
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        int status = 200;
        String reply;
        synchronized (this) {
            try {
                // The health check answers bare; every other method inside "answer".
                reply = path.equals("/pc/health_check") ? "{\"pc_api_version\":7}"
                        : "{\"answer\":" + answer(exchange, path, body) + "}";
            } catch (Refusal refusal) {
                status = refusal.status;
                reply = error(refusal.code, refusal.getMessage());
            } catch (JSONException e) {
                status = 400;
                reply = error(0, e.toString());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = error(0, e.toString());
            }
            received.add(path + " " + status);
        }
        if (path.endsWith("/get_data")) {
            String[] parts = path.split("/");
            awaitRelease(parts[parts.length - 2]);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Waits (at most 30 s) while the answer for {@code id} is held back. */
    private void awaitRelease(String id) {
        long end = System.currentTimeMillis() + 30_000;
        synchronized (held) {
            while (held.contains(id) && System.currentTimeMillis() < end) {
                try {
                    held.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
    }

    private JSONObject answer(HttpExchange exchange, String path, byte[] body) throws JSONException {
        // Signed methods: /pc/jsonrequest_vN[/remote]/<method>
        String method = path.replaceFirst("^/pc/jsonrequest_v\\d+(/remote)?/?", "");
        if (method.equals(path)) {
            throw new Refusal(404, 0, "Unknown resource " + path);
        }
        Key key = signer(exchange.getRequestHeaders().getFirst("PC-Authorization"), body);
        JSONObject request = new JSONObject(body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8));
        String[] parts = method.split("/");
        JSONObject answer = new JSONObject();
        switch (parts[0]) {
            case "":
                // Registration (PATCH): the public key of the signing pair, the push address.
                if (request.has("public_key")) {
                    key.publicKey = fromHex(request.getString("public_key"));
                }
                JSONObject push = request.optJSONObject("push_address");
                if (push != null) {
                    key.pushId = push.optString("device_push_id", null);
                }
                return answer;
            case "events":
                key.events.add(request.optString("event_type"));
                if ("KeyDeleted".equalsIgnoreCase(request.optString("event_type"))) {
                    key.deleted = true;
                }
                return answer;
            case "get_licenses":
                throw new Refusal(403, 0, "No licence is available for this key");
            case "transactions":
                return parts.length == 2 ? answer.put("transaction_list", pending(key, false))
                        : transaction(key, parts[1], parts[2], request);
            case "operations":
                return parts.length == 2 ? answer.put("operations_list", pending(key, true))
                        : operation(key, parts[1], parts[2], request);
            default:
                throw new Refusal(404, 0, "Unknown method " + method);
        }
    }

    /** The key whose user key made the auth code of this body. */
    private Key signer(String authorization, byte[] body) {
        if (authorization != null) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(body);
                for (Key key : keys.values()) {
                    if (!key.deleted && authorization.equalsIgnoreCase(toHex(hmac(key.userKey, digest)))) {
                        return key;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        throw new Refusal(401, 0, "The request's auth code matches no key");
    }

    /** Ids of the key owner's transactions (or operations) still waiting. */
    private JSONArray pending(Key key, boolean operations) {
        java.util.Set<String> ids = new java.util.LinkedHashSet<>();
        for (Transaction transaction : transactions.values()) {
            String id = operations ? transaction.operationId : transaction.id;
            if (id != null && transaction.userId.equals(key.userId) && transaction.status.equals("created")) {
                ids.add(id);
            }
        }
        return new JSONArray(ids);
    }

    private JSONObject transaction(Key key, String id, String action, JSONObject request) throws JSONException {
        Transaction transaction = transactions.get(id);
        if (transaction == null || !transaction.userId.equals(key.userId)) {
            throw new Refusal(404, 0, "No transaction " + id);
        }
        JSONObject answer = new JSONObject();
        switch (action) {
            case "get_data":
                return answer.put("transaction_data", data(transaction));
            case "status":
                return answer.put("transaction_status", new JSONObject().put("status", transaction.status)
                        .put("decline_reason", transaction.declineReason == null ? JSONObject.NULL : transaction.declineReason));
            case "confirm":
            case "decline":
                process(key, transaction, action.equals("confirm"), request);
                return answer;
            default:
                throw new Refusal(404, 0, "Unknown method " + action);
        }
    }

    private JSONObject operation(Key key, String id, String action, JSONObject request) throws JSONException {
        List<Transaction> members = new ArrayList<>();
        for (Transaction transaction : transactions.values()) {
            if (id.equals(transaction.operationId) && transaction.userId.equals(key.userId)) {
                members.add(transaction);
            }
        }
        if (members.isEmpty()) {
            throw new Refusal(404, 0, "No operation " + id);
        }
        JSONObject answer = new JSONObject();
        if (action.equals("get_data")) {
            JSONArray items = new JSONArray();
            for (Transaction transaction : members) {
                // An operation's transactions come in the nested form, whose text is "transaction_text".
                items.put(new JSONObject().put("transaction_id", transaction.id).put("transaction_data", new JSONObject()
                        .put("transaction_text", transaction.text).put("snippet_text", transaction.text).put("confirm_code_length", 6)));
                transaction.snippetSent = true;
            }
            return answer.put("operation", new JSONObject().put("id", id).put("status", members.get(0).status)
                    .put("transactions", items));
        }
        if (!action.equals("process")) {
            throw new Refusal(404, 0, "Unknown method " + action);
        }
        // process: {"confirm":[{transaction_id, signature, confirm_code}], "decline":[{transaction_id,
        // decline_reason, decline_code}]}, each checked as the single transaction's confirm or decline.
        JSONArray processed = new JSONArray();
        for (String decision : new String[] {"confirm", "decline"}) {
            JSONArray items = request.optJSONArray(decision);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Transaction transaction = transactions.get(item.optString("transaction_id"));
                if (transaction == null || !members.contains(transaction)) {
                    throw new Refusal(400, 0, "Transaction " + item.optString("transaction_id") + " is not in operation " + id);
                }
                process(key, transaction, decision.equals("confirm"), item);
                processed.put(new JSONObject().put("transaction_id", transaction.id).put("status", transaction.status));
            }
        }
        return answer.put("operation_processed", processed);
    }

    private static JSONObject data(Transaction transaction) throws JSONException {
        return new JSONObject().put("text", transaction.text).put("confirm_code_length", 6);
    }

    /**
     * Confirms (code and signature of the transaction data checked) or declines (the full code of
     * the data with the reason checked) a transaction still waiting.
     */
    private void process(Key key, Transaction transaction, boolean confirm, JSONObject request) {
        if (!transaction.status.equals("created")) {
            throw new Refusal(409, 0, "Transaction " + transaction.id + " is already " + transaction.status);
        }
        String reason = confirm ? null : request.optString("decline_reason", "");
        long step = System.currentTimeMillis() / STEP;
        for (long s = step - 1; s <= step + 1; s++) {
            byte[] data = packet(key, transaction, reason, s);
            byte[] code = hmac(key.userKey, data);
            boolean valid = confirm
                    ? confirmCode(code).equals(request.optString("confirm_code")) && verify(key, data, request.optString("signature"))
                    : toHex(code).equalsIgnoreCase(request.optString("decline_code"));
            if (valid) {
                transaction.status = confirm ? "confirmed" : "declined";
                transaction.declineReason = reason;
                return;
            }
        }
        throw new Refusal(400, 0, (confirm ? "Confirmation" : "Decline") + " code or signature is not valid");
    }

    /**
     * The bytes the app's key codes and signs for a transaction of text only: tag 0x11 with the
     * size of the text and any extra data, the text, the extra data (the decline reason), the user
     * id (tag 0x12) and the time step (tag 0x20); each tag with a 4-byte length. A snippet sent
     * comes after the extra data (tag 0x23).
     */
    private static byte[] packet(Key key, Transaction transaction, String extra, long step) {
        byte[] text = transaction.text.getBytes(StandardCharsets.UTF_8);
        byte[] extraBytes = extra == null ? new byte[0] : extra.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x11);
        writeInt(out, text.length + extraBytes.length);
        out.writeBytes(text);
        out.writeBytes(extraBytes);
        if (transaction.snippetSent) {
            tlv(out, 0x23, text);
        }
        tlv(out, 0x12, key.userId.getBytes(StandardCharsets.UTF_8));
        byte[] stepBytes = BigInteger.valueOf(step).toByteArray();
        int skip = 0;
        while (skip < stepBytes.length && stepBytes[skip] == 0) {
            skip++;
        }
        tlv(out, 0x20, java.util.Arrays.copyOfRange(stepBytes, skip, stepBytes.length));
        return out.toByteArray();
    }

    private static void tlv(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        writeInt(out, value.length);
        out.writeBytes(value);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** Six decimal digits by dynamic truncation of the code. */
    private static String confirmCode(byte[] code) {
        int offset = code[code.length - 1] & 0x0f;
        int binary = ((code[offset] & 0x7f) << 24) | ((code[offset + 1] & 0xff) << 16)
                | ((code[offset + 2] & 0xff) << 8) | (code[offset + 3] & 0xff);
        return String.format("%06d", binary % 1000000);
    }

    private static boolean verify(Key key, byte[] data, String signatureHex) {
        if (key.publicKey == null || signatureHex.isEmpty()) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key.publicKey)));
            signature.update(data);
            return signature.verify(fromHex(signatureHex));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] hmac(byte[] secret, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
