// Stand-in for the bank's server (test scope): the bank's side of the PC keys.
package bankserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import pcserver.PcServer;

/**
 * The bank's requests about PC keys (ElbeTorTask): it issues keys through the PC server stand-in,
 * whose address the key JSON carries, and keeps the bank's record of each key: issued, added to the
 * client's device under the key's PC user id, deleted; a reissue gives the same PC user a new key.
 * The activation code goes to the app encrypted as it decrypts it (AES/ECB of the bank's shared key
 * material, hex).
 */
public final class PcKeyRoutes {

    /** The bank's record of one issued key. */
    public static final class IssuedKey {
        public final String recordId;
        public final String userId;
        public final String activationCode;
        /** The key JSON the bank handed out, with the user key encrypted under the activation code. */
        public final String json;
        /** The id the app reported the key added under (its PC user id); null before. */
        public String deviceKeyId;
        public boolean deleted;
        /** The key's stage as the bank lists it (obtaining; at 3 the user may petition its reissue) and its crypto profile. */
        public int obtaining = 1;
        public String cryptoProfile = "";

        IssuedKey(String recordId, String userId, String activationCode, String json) {
            this.recordId = recordId;
            this.userId = userId;
            this.activationCode = activationCode;
            this.json = json;
        }
    }

    private static final Map<BankServer, PcKeyRoutes> ALL = new WeakHashMap<>();

    public final PcServer pc;
    public final Map<String, IssuedKey> keys = new LinkedHashMap<>();
    /** The PC transaction that confirms each session's sign-in. */
    private final Map<String, String> signIns = new java.util.HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private PcKeyRoutes(PcServer pc) {
        this.pc = pc;
    }

    /** The PC key routes of this bank stand-in, with its PC server. */
    public static PcKeyRoutes of(BankServer server) {
        synchronized (ALL) {
            return ALL.get(server);
        }
    }

    static void register(BankServer server) {
        PcKeyRoutes routes;
        try {
            routes = new PcKeyRoutes(PcServer.start());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (ALL) {
            ALL.put(server, routes);
        }
        BankState state = server.state;
        // The bank's warning before a key is issued (the first step of the key's registration shows it).
        state.setting("elbetor", "pcMessageAddKey", "The bank issues a new PC key to this device: keep its activation code secret");
        // the petitions to reissue a key are documents of the shared store
        DocumentRoutes.of(server).type("RegenReqPcKey");
        server.route("dictionary", "createKey", "elbetor", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            reply.add(routes.issue(null));
        });
        server.route("dictionary", "regenKey", "elbetor", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            reply.add(routes.issue(routes.find(request.param("keyID"), false)));
        });
        server.route("dictionary", "checkkey", "elbetor", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            reply.add(routes.check(request.param("k")));
        });
        server.route("dictionary", "add", "elbetor", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            reply.add(routes.add(request));
        });
        server.route("dictionary", "delete", "elbetor", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            IssuedKey key = routes.find(request.param("k"), false);
            key.deleted = true;
            reply.add(new Xml("s").attr("v", "1"));
        });
        server.route("dictionary", "sendakt", "elbetor", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            reply.add(routes.act(request));
        });
        // Sign-in confirmed by PC (ElbeTorTask, PcResponseHandler): start opens a PC transaction for
        // the key of the chosen method <u>, check answers its state and confirms the session.
        server.route("auth", "start", "elbetor", "1.0", (request, reply) -> {
            BankState.Session session = SignInRoutes.session(state, request);
            String keyUser = null;
            for (BankState.CryptoProfile profile : session.user.profiles) {
                if (profile.id.equals(String.valueOf(request.text("u")).trim()) && profile.pcKeyId != null) {
                    keyUser = profile.pcKeyId;
                }
            }
            if (keyUser == null) {
                throw new BankServer.Fault("PC4", 1, "No PC method " + request.text("u"));
            }
            String id = routes.pc.addTransaction(keyUser, "Sign-in as " + session.user.login);
            routes.signIns.put(request.sid, id);
            reply.add(new Xml("pc").attr("trid", id));
        });
        server.route("auth", "check", "elbetor", "1.0", (request, reply) -> {
            BankState.Session session = SignInRoutes.session(state, request);
            String status = routes.pc.transactions.get(routes.signIns.get(request.sid)).status;
            session.confirmed |= status.equals("confirmed");
            reply.add(new Xml("pc").attr("r", status.equals("confirmed") ? "1" : status.equals("declined") ? "2" : "0"));
        });
        server.route("dictionary", "keys", "elbetor", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            for (IssuedKey key : routes.keys.values()) {
                if (key.deviceKeyId != null && !key.deleted) {
                    Xml row = new Xml("r").attr("pcid", key.deviceKeyId).attr("id", key.recordId)
                            .attr("keyId", key.userId).attr("n", key.userId).attr("obtaining", key.obtaining)
                            .attr("nameCryptoProfile", key.cryptoProfile);
                    for (DocumentStore.Document petition : DocumentRoutes.of(server).store.list("RegenReqPcKey", false)) {
                        if (key.recordId.equals(petition.field("PCKeyUserId"))) {
                            row.attr("idRegenReq", petition.id).attr("sRegenReq", petition.status);
                        }
                    }
                    reply.add(row);
                }
            }
        });
    }

    /** A new key issued through the PC server: the bank's record of it. */
    public synchronized IssuedKey issueKey() {
        return issueKey("pc-user-" + (keys.size() + 1));
    }

    /** A new key of the PC user {@code userId} issued through the PC server: the bank's record of it. */
    private synchronized IssuedKey issueKey(String userId) {
        String recordId = "PCK" + (keys.size() + 1);
        String code = String.format("%06d", random.nextInt(1000000));
        long validUntil = System.currentTimeMillis() / 1000 + 365L * 24 * 3600;
        IssuedKey key = new IssuedKey(recordId, userId, code,
                pc.issueKey("dbo", "Stand-in Bank", userId, "Stand-in User", code, validUntil));
        keys.put(recordId, key);
        return key;
    }

    /** A new key (replacing {@code old} on a reissue): {@code <s JSON jsonPassword keyId/>}. */
    private Xml issue(IssuedKey old) {
        IssuedKey key = old == null ? issueKey() : issueKey(old.userId);
        if (old != null) {
            old.deleted = true;
        }
        return new Xml("s").attr("JSON", key.json).attr("jsonPassword", encrypt(key.activationCode)).attr("keyId", key.recordId);
    }

    /**
     * The key asked about ({@code <p k/>}, its PC user id), just activated on the device, is one the
     * bank issued and not yet added: {@code <s v="1"/>}.
     */
    private Xml check(String userId) {
        boolean waiting = keys.values().stream().anyMatch(key -> key.userId.equals(userId) && key.deviceKeyId == null && !key.deleted);
        return new Xml("s").attr("v", waiting ? "1" : "0");
    }

    /** The app added the issued key {@code o} under the SDK's key id {@code k}: {@code <s v="1" idAct/>}. */
    private Xml add(BankRequest request) {
        IssuedKey key = request.param("o") != null ? find(request.param("o"), true) : null;
        if (key == null) {
            for (IssuedKey issued : keys.values()) {
                if (issued.deviceKeyId == null && !issued.deleted) {
                    key = issued;
                }
            }
        }
        if (key == null) {
            throw new BankServer.Fault("PC1", 1, "No issued key is waiting to be added");
        }
        key.deviceKeyId = request.param("k");
        return new Xml("s").attr("v", "1").attr("idAct", key.recordId);
    }

    /**
     * The recognition act of the added key whose PC user id is {@code p@pcid}, in the format flagged
     * in {@code a} (s xls, p pdf, w rtf, i png), as ParamSaxHandler 0 reads a file:
     * {@code <s v="1" l=base64 f=type/>}. It names the key and the public key the PC server holds.
     */
    private Xml act(BankRequest request) {
        org.w3c.dom.Element formats = request.child("a");
        String type = null;
        for (String[] flag : new String[][] {{"s", "xls"}, {"p", "pdf"}, {"w", "rtf"}, {"i", "png"}}) {
            if (formats != null && "1".equals(formats.getAttribute(flag[0]))) {
                type = flag[1];
            }
        }
        for (IssuedKey key : keys.values()) {
            PcServer.Key pcKey = pc.keys.get(key.userId);
            if (!key.deleted && key.deviceKeyId != null && key.userId.equals(request.param("pcid")) && type != null) {
                StringBuilder text = new StringBuilder("Act of recognition of PC key " + key.userId + " (" + key.recordId + ")\nPublic key: ");
                for (byte b : pcKey == null || pcKey.publicKey == null ? new byte[0] : pcKey.publicKey) {
                    text.append(String.format("%02x", b));
                }
                return new Xml("s").attr("v", "1").attr("f", type)
                        .attr("l", java.util.Base64.getEncoder().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8)));
            }
        }
        throw new BankServer.Fault("PC3", 1, "No act for PC key " + request.param("pcid"));
    }

    /** The key by the bank's record id, or else by the id the app added it under. */
    private IssuedKey find(String id, boolean byRecord) {
        for (IssuedKey key : keys.values()) {
            if (!key.deleted && id != null && id.equals(byRecord ? key.recordId : key.deviceKeyId)) {
                return key;
            }
        }
        throw new BankServer.Fault("PC2", 1, "Unknown PC key " + id);
    }

    /** As CompatWrapper(24) decrypts it: AES/ECB/PKCS5 under the first 16 bytes of SHA-1 of the key material, hex. */
    private static String encrypt(String text) {
        try {
            byte[] material = "PLACEHOLDER_KEY_MATERIAL".getBytes(StandardCharsets.UTF_8);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(material), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
