// Stand-in for the bank's server (test scope): signing and the other actions on a stored document.
package bankserver;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signing actions on the documents of {@link DocumentRoutes}: {@code put} SIGN, SIGN_GO,
 * ACCEPTSIGN and CONFIRM offer the user's signing keys ({@code <K t u p/>}, read by ResponseHandler);
 * DATAFORSIGN "sends" a code to the phone (kept here in {@link #lastCode}; DataBlockHandler reads
 * {@code <S v=phone/><d>data</d>}), or for an eToken profile names the token that shows it
 * ({@code <s c=token/>}, ProductXmlHandler); CHECKCODE checks it ({@code <s v p=attemptsLeft/>},
 * StatusResponseHandler) and signs the document: {@link #SIGNED}, or sent ({@link DocumentStore#DELIVERED})
 * for SIGN_GO; for a PC key ({@link #PAY_CONTROL}) DATAFORSIGN opens a transaction on the PC stand-in
 * ({@code <PC r trid/>}) and PC_INTERNAL_CHECK signs once it is confirmed; {@code permissiontoprocess} sends a signed one. Registered in BankServer.start after DocumentRoutes.
 *
 * <p>The confirmation round of a sign-in (operType 0) and of a signing (1) or sending (2) of a
 * document type the customer must confirm ({@link BankState.Customer#confirmSign}, {@code confirmSend},
 * sent in the profile reply by {@link #confirmation}): dictionary/confirmcryptoprofile/getdict lists
 * the user's confirm methods, confirm/start/user makes a code for the chosen one (kept in the
 * session and in {@link #lastCode}) or opens a PC transaction, confirm/check/user checks the code
 * (counting the attempts) or the transaction. A confirmed signing or sending of that type is then
 * let through once. law/checkGeo allows signing where the device is inside {@link #geoArea}.
 */
public final class SignRoutes {

    /** Signed, waiting to be sent (one of the app's "new" statuses, with 6). */
    public static final int SIGNED = 42;
    /** Refused by the bank (the app's REFUSED statuses are 15 and 17). */
    public static final int REFUSED = 15;
    /** The crypto profile type of an eToken (ResponseHandler's K t="3"). */
    public static final int ETOKEN = 3;
    /** The crypto profile type of a PC key (ResponseHandler's K t="4", with k = the key's PC user id). */
    public static final int PAY_CONTROL = 4;
    /** Wrong codes allowed for one code sent. */
    public static final int ATTEMPTS = 3;

    /** The code last "sent" by SMS, or shown by the eToken, to sign a document (devices; tests read it here). */
    public volatile String lastCode;
    /** Per document id: the signing action asked for, the code sent and the attempts left. */
    final Map<String, String> requested = new LinkedHashMap<>();
    final Map<String, String> codes = new LinkedHashMap<>();
    final Map<String, Integer> attempts = new LinkedHashMap<>();
    /** Per document id: the PC transaction opened to sign it. */
    final Map<String, String> transactions = new LinkedHashMap<>();
    /** The documents selected for signing several at once (MULTI_SIGN). */
    final java.util.List<DocumentStore.Document> selection = new java.util.ArrayList<>();
    /** Per document id: the names of the profiles that signed it. */
    final Map<String, java.util.List<String>> signatures = new LinkedHashMap<>();

    /** The operations of the confirmation round by {@code operType} (the app's OperationKind). */
    static final String[] OPERATIONS = {"AUTH", "SIGN", "SEND"};

    /** A confirmation the user started (confirm/start/user) and has not passed yet. */
    static final class Confirmation {
        final String operation;
        final String documentType;
        final BankState.CryptoProfile profile;
        /** The PC transaction that confirms it, for a PC method. */
        String transaction;

        Confirmation(String operation, String documentType, BankState.CryptoProfile profile) {
            this.operation = operation;
            this.documentType = documentType;
            this.profile = profile;
        }
    }

    /** Per session id: the confirmation started. */
    final Map<String, Confirmation> confirming = new LinkedHashMap<>();
    /** Per session id: the operations confirmed and not yet done, e.g. "SIGN PaymentOrder". */
    public final Map<String, java.util.Set<String>> confirmed = new LinkedHashMap<>();
    /** Where the bank lets documents be signed (law/checkGeo): south, west, north, east, in degrees. */
    public volatile double[] geoArea = {41.2, 19.6, 81.9, 180.0};
    /** The last location law/checkGeo received: latitude, longitude. */
    public volatile double[] lastLocation;

    private static final Map<BankServer, SignRoutes> ALL = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    public static SignRoutes of(BankServer server) {
        return ALL.get(server);
    }

    public static void register(BankServer server) {
        SignRoutes routes = new SignRoutes();
        ALL.put(server, routes);
        DocumentRoutes documents = DocumentRoutes.of(server);
        for (String action : new String[] {"SIGN", "SIGN_GO", "ACCEPTSIGN", "CONFIRM"}) {
            documents.actions.put(action, (document, request, reply) -> {
                routes.useConfirmation(server, request, "SIGN", document);
                routes.offerKeys(server, action, document, reply);
            });
        }
        documents.actions.put("DATAFORSIGN", (document, request, reply) -> routes.sendCode(server, document, request, reply));
        documents.actions.put("CHECKCODE", (document, request, reply) -> routes.checkCode(server, document, request, reply));
        documents.actions.put("PC_INTERNAL_CHECK", (document, request, reply) -> routes.checkPc(server, document, reply));
        documents.actions.put("SEND", (document, request, reply) -> documents.store.setStatus(document, DocumentStore.DELIVERED, "SEND"));
        // DocumentActionTask2.sendDocumentBatch: one <a id/> per selected document, counts in <C all success fail/>
        documents.actions.put("MULTI_SEND", (none, request, reply) -> routes.sendAll(documents, request, reply));
        // Signing several by PC: MULTI_SIGN offers the keys for the selected <a id/>, MULTI_DATA_FOR_SIGN opens
        // one PC operation of their transactions, MULTI_PC_INTERNAL_CHECK signs those confirmed
        documents.actions.put("MULTI_SIGN", (none, request, reply) -> routes.offerKeysAll(server, request, reply));
        documents.actions.put("MULTI_DATA_FOR_SIGN", (none, request, reply) -> routes.openOperation(server, request, reply));
        documents.actions.put("MULTI_PC_INTERNAL_CHECK", (none, request, reply) -> routes.checkPcAll(server, request, reply));
        for (String type : DocumentRoutes.TYPES) {
            DocumentRoutes.route(server, "document", type, "uids", (request, reply) ->
                    routes.offerKeys(server, "REMOVE_SIGN", routes.find(documents, type, request.param("i")), reply));
            DocumentRoutes.route(server, "document", type, "removesign", (request, reply) ->
                    routes.removeSign(documents, routes.find(documents, type, request.param("i")), reply));
            DocumentRoutes.route(server, "document", type, "permissiontoprocess", (request, reply) -> {
                DocumentStore.Document document = routes.find(documents, type, request.params().get("v"));
                routes.useConfirmation(server, request, "SEND", document);
                routes.send(documents, document, reply);
            });
            DocumentRoutes.route(server, "document", type, "verifysign", (request, reply) ->
                    routes.verify(routes.find(documents, type, request.params().get("v")), reply));
            DocumentRoutes.route(server, "document", type, "rejection", (request, reply) ->
                    documents.store.setStatus(routes.find(documents, type, request.param("a")), REFUSED, "REFUSE"));
            DocumentRoutes.route(server, "document", type, "senddoc", (request, reply) ->
                    PrintForms.reply(routes.find(documents, type, request.param("i")), request.child("a"), reply));
        }
        // The confirmation round of the sign-in and of the documents' signing and sending.
        server.route("dictionary", "confirmcryptoprofile", "getdict", "1.0", (request, reply) -> routes.confirmProfiles(server, request, reply));
        server.route("confirm", "start", "user", "1.0", (request, reply) -> routes.startConfirmation(server, request, reply));
        server.route("confirm", "check", "user", "1.0", (request, reply) -> routes.checkConfirmation(server, request, reply));
        server.route("law", "checkGeo", "", "1.0", (request, reply) -> routes.checkGeo(server, request, reply));
    }

    private DocumentStore.Document find(DocumentRoutes documents, String type, String id) {
        DocumentStore.Document document = documents.store.find(type, id);
        if (document == null) {
            throw new BankServer.Fault("D404", 1, "No such document: " + id);
        }
        return document;
    }

    /** {@code <p i u all/>}: the signatures go (all, or the profile's) and the document is saved again. */
    private synchronized void removeSign(DocumentRoutes documents, DocumentStore.Document document, Xml reply) {
        signatures.remove(document.id);
        documents.store.setStatus(document, DocumentStore.SAVED, "REMOVE_SIGN");
        reply.add(new Xml("F").attr("s", document.status).attr("n", document.number).attr("i", document.id));
    }

    /** {@code <p n="BankRecordID" v/>} (the app's SEND): a signed document goes to the bank, delivered. */
    private synchronized void send(DocumentRoutes documents, DocumentStore.Document document, Xml reply) {
        if (document.status != SIGNED) {
            throw new BankServer.Fault("D400", 1, "Document " + document.number + " is not signed");
        }
        documents.store.setStatus(document, DocumentStore.DELIVERED, "SEND");
        reply.add(new Xml("F").attr("s", document.status).attr("n", document.number).attr("i", document.id));
    }

    /** Sends each selected document that is signed; the others fail. */
    private synchronized void sendAll(DocumentRoutes documents, BankRequest request, Xml reply) {
        int all = 0;
        int sent = 0;
        for (Element item : DocumentRoutes.children(request.root, "a")) {
            all++;
            DocumentStore.Document document = documents.store.find(request.n, item.getAttribute("id"));
            if (document != null && document.status == SIGNED) {
                documents.store.setStatus(document, DocumentStore.DELIVERED, "SEND");
                sent++;
            }
        }
        reply.add(new Xml("C").attr("all", all).attr("success", sent).attr("fail", all - sent));
    }

    /** One {@code D} per signature of the document: whose it is and that it is valid. */
    private synchronized void verify(DocumentStore.Document document, Xml reply) {
        for (String signer : signatures.getOrDefault(document.id, java.util.List.of())) {
            reply.add(new Xml("D").text("Signature of " + signer + " is valid"));
        }
    }

    /** The keys of the user's crypto profiles, one {@code K} each. */
    private synchronized void offerKeys(BankServer server, String action, DocumentStore.Document document, Xml reply) {
        requested.put(document.id, action);
        for (BankState.CryptoProfile profile : server.state.user().profiles) {
            Xml key = new Xml("K").attr("t", profile.type).attr("u", profile.id).attr("p", profile.name);
            if (profile.pcKeyId != null) {
                key.attr("k", profile.pcKeyId);
            }
            reply.add(key);
        }
    }

    /** The selected documents ({@code <a id/>}) to sign; the keys offered for them. */
    private synchronized void offerKeysAll(BankServer server, BankRequest request, Xml reply) {
        selection.clear();
        for (Element item : DocumentRoutes.children(request.root, "a")) {
            selection.add(find(DocumentRoutes.of(server), request.n, item.getAttribute("id")));
        }
        if (selection.isEmpty()) {
            throw new BankServer.Fault("D400", 1, "No document selected");
        }
        selection.forEach(document -> requested.put(document.id, "SIGN"));
        offerKeys(server, "SIGN", selection.get(0), reply);
    }

    /** {@code <u>profile</u>} of a PC key: a transaction per selected document, in one operation ({@code <PC r operid/>}). */
    private synchronized void openOperation(BankServer server, BankRequest request, Xml reply) {
        Element uid = request.child("u");
        BankState.CryptoProfile profile = server.state.user().profiles.stream()
                .filter(p -> uid != null && p.id.equals(uid.getTextContent().trim())).findFirst().orElse(null);
        if (profile == null || profile.type != PAY_CONTROL || selection.isEmpty()) {
            throw new BankServer.Fault("D400", 1, "No PC signing asked for the selected documents");
        }
        pcserver.PcServer pc = PcKeyRoutes.of(server).pc;
        String[] trids = new String[selection.size()];
        for (int i = 0; i < trids.length; i++) {
            DocumentStore.Document document = selection.get(i);
            trids[i] = pc.addTransaction(profile.pcKeyId, "Sign " + document.type + " " + document.number);
            transactions.put(document.id, trids[i]);
        }
        reply.add(new Xml("PC").attr("r", "1").attr("operid", pc.addOperation(trids)));
    }

    /** {@code operid}: each selected document whose transaction of that operation is confirmed is signed ({@code <c all success fail signed unsigned/>}). */
    private synchronized void checkPcAll(BankServer server, BankRequest request, Xml reply) {
        pcserver.PcServer pc = PcKeyRoutes.of(server).pc;
        String operation = request.child("RequestedAction").getAttribute("operid");
        int signed = 0;
        for (DocumentStore.Document document : selection) {
            synchronized (pc) {
                pcserver.PcServer.Transaction transaction = pc.transactions.get(transactions.get(document.id));
                if (transaction == null || !operation.equals(transaction.operationId) || !"confirmed".equals(transaction.status)) {
                    continue;
                }
            }
            transactions.remove(document.id);
            sign(DocumentRoutes.of(server), document, server.state.user().fullName, requested.remove(document.id));
            signed++;
        }
        int all = selection.size();
        selection.clear();
        reply.add(new Xml("c").attr("all", all).attr("success", signed).attr("fail", all - signed)
                .attr("signed", signed).attr("unsigned", all - signed));
    }

    /** {@code <u>profile</u>}: a fresh code for the document to the user's phone, and the data signed. */
    private synchronized void sendCode(BankServer server, DocumentStore.Document document, BankRequest request, Xml reply) {
        Element uid = request.child("u");
        if (uid == null || !requested.containsKey(document.id)) {
            throw new BankServer.Fault("D400", 1, "No signing asked for document " + document.id);
        }
        BankState.CryptoProfile profile = server.state.user().profiles.stream()
                .filter(p -> p.id.equals(uid.getTextContent().trim())).findFirst().orElse(null);
        if (profile != null && profile.type == PAY_CONTROL) {
            // ConfirmationHandler 1: the PC transaction that the key's owner confirms
            String trid = PcKeyRoutes.of(server).pc.addTransaction(profile.pcKeyId, "Sign " + document.type + " " + document.number);
            transactions.put(document.id, trid);
            reply.add(new Xml("PC").attr("r", "1").attr("trid", trid));
            return;
        }
        boolean eToken = profile != null && profile.type == ETOKEN;
        // An eToken shows six digits (ETokenActionFixPresenter); an SMS code has the bank's length.
        String code = server.state.randomDigits(eToken ? 6 : server.state.codeLength());
        codes.put(document.id, code);
        attempts.put(document.id, ATTEMPTS);
        lastCode = code;
        if (eToken) {
            // ProductXmlHandler 1: the token that shows the code
            reply.add(new Xml("s").attr("c", profile.id));
        } else {
            String phone = server.state.user().phone;
            reply.add(new Xml("S").attr("v", phone.substring(0, 2) + "******" + phone.substring(phone.length() - 2)));
        }
        String data = document.type + " " + document.number + " " + document.fields;
        reply.add(new Xml("d").text(Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8))));
    }

    /** {@code <c>code</c>}: the right code signs the document; a wrong one costs an attempt. */
    private synchronized void checkCode(BankServer server, DocumentStore.Document document, BankRequest request, Xml reply) {
        Element code = request.child("c");
        String sent = codes.get(document.id);
        if (sent == null) {
            throw new BankServer.Fault("D400", 1, "No code sent for document " + document.id);
        }
        if (code == null || !sent.equals(code.getTextContent().trim())) {
            int left = attempts.merge(document.id, -1, Integer::sum);
            if (left <= 0) {
                codes.remove(document.id);
            }
            reply.add(new Xml("s").attr("v", "0").attr("p", Math.max(left, 0)));
            return;
        }
        codes.remove(document.id);
        sign(DocumentRoutes.of(server), document, server.state.user().fullName, requested.remove(document.id));
        reply.add(new Xml("s").attr("v", "1"));
    }

    /** PC_INTERNAL_CHECK: once the document's PC transaction is confirmed it is signed ({@code <f s n i/>}, ConfirmationHandler 2). */
    private synchronized void checkPc(BankServer server, DocumentStore.Document document, Xml reply) {
        pcserver.PcServer pc = PcKeyRoutes.of(server).pc;
        String trid = transactions.get(document.id);
        synchronized (pc) {
            pcserver.PcServer.Transaction transaction = trid == null ? null : pc.transactions.get(trid);
            if (transaction == null || !"confirmed".equals(transaction.status)) {
                throw new BankServer.Fault("D400", 1, "PC transaction of document " + document.number + " is not confirmed");
            }
        }
        transactions.remove(document.id);
        sign(DocumentRoutes.of(server), document, server.state.user().fullName, requested.remove(document.id));
        reply.add(new Xml("f").attr("s", document.status).attr("n", document.number).attr("i", document.id));
    }

    /** The customer's document types to confirm: {@code <confirmation><d type sign send/>} (ProfileXmlHandler). */
    static Xml confirmation(BankState.Customer customer) {
        Xml block = new Xml("confirmation");
        java.util.Set<String> types = new java.util.TreeSet<>(customer.confirmSign);
        types.addAll(customer.confirmSend);
        for (String type : types) {
            block.add(new Xml("d").attr("type", type).attr("sign", customer.confirmSign.contains(type) ? "1" : "0")
                    .attr("send", customer.confirmSend.contains(type) ? "1" : "0"));
        }
        return block;
    }

    /** {@code <p operType/>}: the operation confirmed, a sign-in when none is named. */
    private static String operation(BankRequest request) {
        String type = request.param("operType");
        return type == null || type.isEmpty() ? OPERATIONS[0] : OPERATIONS[Integer.parseInt(type)];
    }

    /** The session asking: a sign-in confirms an open one, a document's operation needs a signed-in one. */
    private static BankState.Session session(BankServer server, BankRequest request, String operation) {
        return operation.equals(OPERATIONS[0]) ? SignInRoutes.session(server.state, request) : SignInRoutes.signedIn(server.state, request);
    }

    /** The user's confirm methods, one {@code <k t u p k/>} each (CryptoKeyListHandler; the sign-in reads the same). */
    private synchronized void confirmProfiles(BankServer server, BankRequest request, Xml reply) {
        for (BankState.CryptoProfile profile : session(server, request, operation(request)).user.confirmProfiles) {
            reply.add(new Xml("k").attr("t", profile.type).attr("u", profile.id).attr("p", profile.name).attr("k", profile.pcKeyId));
        }
    }

    /**
     * {@code <p operType docType g u/>}: for an SMS method a code to the phone ({@code <s v=phone mask/>}),
     * for an eToken one the token shows ({@code <s c=token/>}), for a PC one a transaction for its key
     * ({@code <PC r trid/>}, PcResponseHandler).
     */
    private synchronized void startConfirmation(BankServer server, BankRequest request, Xml reply) {
        String operation = operation(request);
        BankState.Session session = session(server, request, operation);
        String uid = request.param("u");
        BankState.CryptoProfile profile = session.user.confirmProfiles.stream()
                .filter(p -> p.id.equals(uid)).findFirst().orElse(null);
        if (profile == null) {
            throw new BankServer.Fault(BankServer.BAD_REQUEST, 1, "Unknown confirmation method " + uid);
        }
        Confirmation confirmation = new Confirmation(operation, String.valueOf(request.param("docType")), profile);
        confirming.put(session.id, confirmation);
        session.code = null;
        if (profile.type == PAY_CONTROL) {
            String text = operation.equals(OPERATIONS[0]) ? "Sign-in as " + session.user.login
                    : "Confirm " + operation.toLowerCase() + " of " + confirmation.documentType;
            confirmation.transaction = PcKeyRoutes.of(server).pc.addTransaction(profile.pcKeyId, text);
            reply.add(new Xml("PC").attr("r", "1").attr("trid", confirmation.transaction));
            return;
        }
        session.code = server.state.randomDigits(profile.type == ETOKEN ? 6 : server.state.codeLength());
        session.attemptsLeft = server.state.codeAttempts;
        lastCode = session.code;
        if (profile.type == ETOKEN) {
            reply.add(new Xml("s").attr("c", profile.id));
        } else {
            String phone = session.user.phone;
            reply.add(new Xml("s").attr("v", phone.substring(0, 2) + "\u2022\u2022\u2022" + phone.substring(phone.length() - 4)));
        }
    }

    /**
     * {@code <p operType docType g c u/>}: the right code passes ({@code <s v="1"/>}), a wrong one costs an
     * attempt ({@code <s v="0" p=left/>}; for a sign-in P302 once none is left); a PC method's
     * transaction answers its state ({@code <PC r/>}: 1 confirmed, 2 declined, 0 waiting).
     */
    private synchronized void checkConfirmation(BankServer server, BankRequest request, Xml reply) {
        String operation = operation(request);
        BankState.Session session = session(server, request, operation);
        Confirmation confirmation = confirming.get(session.id);
        if (confirmation == null || !confirmation.operation.equals(operation) || !confirmation.profile.id.equals(request.param("u"))) {
            throw new BankServer.Fault(SignInRoutes.NO_ATTEMPTS, 1, "No confirmation was started");
        }
        if (confirmation.transaction != null) {
            pcserver.PcServer pc = PcKeyRoutes.of(server).pc;
            String status;
            synchronized (pc) {
                status = pc.transactions.get(confirmation.transaction).status;
            }
            if (status.equals("confirmed")) {
                pass(session, confirmation);
            }
            reply.add(new Xml("PC").attr("r", status.equals("confirmed") ? "1" : status.equals("declined") ? "2" : "0"));
            return;
        }
        if (session.code != null && session.code.equals(request.param("c"))) {
            pass(session, confirmation);
            reply.add(new Xml("s").attr("v", "1"));
            return;
        }
        session.attemptsLeft = session.code == null ? 0 : session.attemptsLeft - 1;
        if (session.attemptsLeft <= 0) {
            session.code = null;
            if (operation.equals(OPERATIONS[0])) {
                throw new BankServer.Fault(SignInRoutes.NO_ATTEMPTS, 1, "No attempts left");
            }
        }
        reply.add(new Xml("s").attr("v", "0").attr("p", session.attemptsLeft));
    }

    /** A passed confirmation: the sign-in is confirmed, or the operation on the type may be done once. */
    private void pass(BankState.Session session, Confirmation confirmation) {
        confirming.remove(session.id);
        session.code = null;
        if (confirmation.operation.equals(OPERATIONS[0])) {
            session.confirmed = true;
        } else {
            confirmed.computeIfAbsent(session.id, id -> new java.util.HashSet<>())
                    .add(confirmation.operation + " " + confirmation.documentType);
        }
    }

    /** A signing or sending of a type the user's customer must confirm takes its confirmation (once), or is refused. */
    private synchronized void useConfirmation(BankServer server, BankRequest request, String operation, DocumentStore.Document document) {
        BankState.User user = SignInRoutes.signedIn(server.state, request).user;
        boolean needed = user.customers.stream().anyMatch(customer ->
                (operation.equals("SIGN") ? customer.confirmSign : customer.confirmSend).contains(document.type));
        java.util.Set<String> done = confirmed.get(request.sid);
        if (needed && (done == null || !done.remove(operation + " " + document.type))) {
            throw new BankServer.Fault("D403", 1, "The " + operation.toLowerCase() + " of " + document.type + " " + document.number + " is not confirmed");
        }
    }

    /** {@code <p latitude longitude/>}: {@code <s v="1"/>} inside {@link #geoArea}, where the bank allows signing, else v="0". */
    private synchronized void checkGeo(BankServer server, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(server.state, request);
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(request.param("latitude"));
            longitude = Double.parseDouble(request.param("longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            throw new BankServer.Fault(BankServer.BAD_REQUEST, 1, "No location");
        }
        lastLocation = new double[] {latitude, longitude};
        double[] area = geoArea;
        boolean inside = latitude >= area[0] && longitude >= area[1] && latitude <= area[2] && longitude <= area[3];
        reply.add(new Xml("s").attr("v", inside ? "1" : "0"));
    }

    /** Records the signer's signature: the document is signed ({@link #SIGNED}), or sent for SIGN_GO. */
    public synchronized void sign(DocumentRoutes documents, DocumentStore.Document document, String signer, String action) {
        signatures.computeIfAbsent(document.id, id -> new java.util.ArrayList<>()).add(signer);
        documents.store.setStatus(document, "SIGN_GO".equals(action) ? DocumentStore.DELIVERED : SIGNED, action);
    }
}
