// Stand-in for the bank's server (test scope): letters, documents from the bank, my documents, recall, invoices, dictionaries.
package bankserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The requests of the letters group, answered from the {@link DocumentRoutes} store of the server
 * and the bank's letter dictionaries kept here: the letters from the bank (FreeDocFromBank) beside
 * the types the store serves from the start, the message types a letter to the bank takes
 * (dictionary/messagetype/getdict, DictionaryXmlHandler 19: {@code <r a t d s/>}) and "my
 * documents", the documents of several types at once (document/alldocs|alldocsincoming/headers,
 * DocumentParseHandler 1: {@code <ds l/><M n><D type><f n v/></D></M>} by day), and the
 * conversation of a letter: the letters to and from the bank of its ConversationID
 * (dictionary/conversation/getdict, DictionaryHandler 3: {@code <p l/><r i ti o t ty s r d ci tm f/>}).
 * The customers' officials who answer for a letter (dictionary/remoteofficials/getdict,
 * DictionaryXmlHandler 27: {@code <r a n h k t y/>}) and the units of measure of their goods lines
 * (dictionary/unit/getdict, ReferenceDataHandler 1: {@code <r i n o/>}) are the signed-in user's
 * customers' of those kept here.
 */
public final class LetterRoutes {

    /** A kind of letter to the bank: id, name, hint, whether it is signed ("0" sign and send, "1" send). */
    public static final class MessageType {
        public final String id;
        public final String type;
        public final String hint;
        public final String sign;

        public MessageType(String id, String type, String hint, String sign) {
            this.id = id;
            this.type = type;
            this.hint = hint;
            this.sign = sign;
        }
    }

    /** An official of a customer (RemoteOfficials): name, duties, phone, the branch and customer ids. */
    public static final class Official {
        public final String id;
        public final String name;
        public final String duties;
        public final String phone;
        public final String branchId;
        public final String customerId;

        public Official(String id, String name, String duties, String phone, String branchId, String customerId) {
            this.id = id;
            this.name = name;
            this.duties = duties;
            this.phone = phone;
            this.branchId = branchId;
            this.customerId = customerId;
        }
    }

    /** A unit of measure of a customer's goods (Unit): its id, name and the customer's id. */
    public static final class Unit {
        public final String id;
        public final String name;
        public final String customerId;

        public Unit(String id, String name, String customerId) {
            this.id = id;
            this.name = name;
            this.customerId = customerId;
        }
    }

    /** A file of a letter: its name and content, and the id the bank gave it. */
    public static final class Attachment {
        public final String id;
        public final String name;
        public final byte[] content;

        public Attachment(String id, String name, byte[] content) {
            this.id = id;
            this.name = name;
            this.content = content;
        }
    }

    private static final Map<BankServer, LetterRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<MessageType> messageTypes = new ArrayList<>();
    public final List<Official> officials = new ArrayList<>();
    public final List<Unit> units = new ArrayList<>();
    /** The files uploaded (filesUpload/attachment) and not yet sent with a letter, by the temporary id the bank gave them. */
    public final Map<String, Attachment> uploads = new LinkedHashMap<>();
    /** The files of each letter, by the letter's id. */
    public final Map<String, List<Attachment>> files = new LinkedHashMap<>();
    private int filesMade;

    private LetterRoutes() {
        messageTypes.add(new MessageType("1", "Request", "A request to the bank", "1"));
        messageTypes.add(new MessageType("2", "Claim", "A claim to the bank", "1"));
    }

    public static LetterRoutes of(BankServer server) {
        return ALL.get(server);
    }

    public static void register(BankServer server) {
        LetterRoutes letters = new LetterRoutes();
        ALL.put(server, letters);
        DocumentRoutes documents = DocumentRoutes.of(server);
        documents.type("FreeDocFromBank");
        DocumentRoutes.route(server, "dictionary", "messagetype", "getdict", (request, reply) -> {
            synchronized (server.state) {
                for (MessageType type : letters.messageTypes) {
                    reply.add(new Xml("r").attr("a", type.id).attr("t", type.type).attr("d", type.hint).attr("s", type.sign));
                }
            }
        });
        DocumentRoutes.route(server, "dictionary", "remoteofficials", "getdict", (request, reply) -> {
            for (Official official : letters.officials) {
                if (customer(server.state, request, official.customerId)) {
                    reply.add(new Xml("r").attr("a", official.id).attr("n", official.name).attr("h", official.duties)
                            .attr("k", official.phone).attr("t", official.branchId).attr("y", official.customerId));
                }
            }
        });
        DocumentRoutes.route(server, "dictionary", "unit", "getdict", (request, reply) -> {
            for (Unit unit : letters.units) {
                if (customer(server.state, request, unit.customerId)) {
                    reply.add(new Xml("r").attr("i", unit.id).attr("n", unit.name).attr("o", unit.customerId));
                }
            }
        });
        DocumentRoutes.route(server, "filesUpload", "attachment", "", (request, reply) -> letters.upload(request, reply));
        for (String type : new String[] {"FreeDocToBank", "FreeDocFromBank"}) {
            BankServer.Handler put = handler(server, "document", type, "put");
            DocumentRoutes.route(server, "document", type, "put", (request, reply) -> letters.put(documents.store, type, put, request, reply));
            BankServer.Handler get = handler(server, "document", type, "get");
            DocumentRoutes.route(server, "document", type, "get", (request, reply) -> {
                get.handle(request, reply);
                // MultiModeXmlHandler reads a bank letter's reply flag as {@code <c r=CanReply s=SignForMessageType/>}
                DocumentStore.Document letter = type.equals("FreeDocFromBank") ? documents.store.find(type, request.param("i")) : null;
                if (letter != null) {
                    reply.add(new Xml("c").attr("r", letter.fields.get("CanReply")).attr("s", letter.fields.get("SignForMessageType")));
                }
                // MultiModeXmlHandler reads a letter's files as {@code <s i=name j=id skb/>} wherever they stand
                for (Attachment file : letters.files.getOrDefault(request.param("i"), List.of())) {
                    reply.add(new Xml("s").attr("i", file.name).attr("j", file.id).attr("skb", file.content.length / 1024.0));
                }
            });
        }
        DocumentRoutes.route(server, "dictionary", "conversation", "getdict", (request, reply) -> conversation(documents.store, request, reply));
        DocumentRoutes.route(server, "document", "alldocs", "headers", (request, reply) -> allDocuments(documents.store, request, reply));
        DocumentRoutes.route(server, "document", "alldocsincoming", "headers", (request, reply) -> allDocuments(documents.store, request, reply));
        DocumentRoutes.route(server, "document", "DocFromBank", "decline", (request, reply) -> decline(documents.store, request, reply));
        BankServer.Handler fromBank = handler(server, "document", "DocFromBank", "get");
        DocumentRoutes.route(server, "document", "DocFromBank", "get", (request, reply) -> {
            fromBank.handle(request, reply);
            // PetitionXmlHandler 2 reads the document's files as {@code <s i=name j=id skb/>}
            for (Attachment file : letters.files.getOrDefault(request.param("i"), List.of())) {
                reply.add(new Xml("s").attr("i", file.name).attr("j", file.id).attr("skb", file.content.length / 1024.0));
            }
        });
        DocumentRoutes.route(server, "document", "DocFromBank", "attachment", (request, reply) -> letters.download(request, reply));
        DocumentRoutes.route(server, "document", "CancellationRequest", "Available", (request, reply) -> recallable(documents.store, request, reply));
    }

    /** Whether the customer of this id is one of the signed-in user's. */
    private static boolean customer(BankState state, BankRequest request, String id) {
        return SignInRoutes.signedIn(state, request).user.customers.stream().anyMatch(customer -> customer.id.equals(id));
    }

    /** The handler the server's route table holds for t/n/c (the document store's), to be wrapped. */
    private static BankServer.Handler handler(BankServer server, String t, String n, String c) {
        for (BankServer.Route route : server.routes()) {
            if (route.t.equals(t) && route.n.equals(n) && route.c.equals(c)) {
                return route.handler;
            }
        }
        throw new IllegalStateException("No route " + t + "/" + n + "/" + c);
    }

    /** BankRequestTask.uploadFile, FlagXmlHandler 1: {@code <s i=name>base64</s>} kept under a temporary id, {@code <s i=id n=name r="1"/>}. */
    private void upload(BankRequest request, Xml reply) {
        Element s = request.child("s");
        if (s == null || s.getAttribute("i").isEmpty()) {
            throw new BankServer.Fault("D400", 1, "No file");
        }
        Attachment file = new Attachment("T" + (++filesMade), s.getAttribute("i"),
                Base64.getMimeDecoder().decode(s.getTextContent().trim()));
        uploads.put(file.id, file);
        reply.add(new Xml("s").attr("i", file.id).attr("n", file.name).attr("r", "1"));
    }

    /**
     * The store's put, then the files the letter names ({@code <s j=id f=temporary id i=name/>},
     * BaseDocument.appendAttachments) are kept as the letter's: the uploaded ones under a bank id.
     */
    private void put(DocumentStore store, String type, BankServer.Handler put, BankRequest request, Xml reply) {
        put.handle(request, reply);
        String id = "";
        for (Element p : children(request.root, "p")) {
            id = "BankRecordID".equals(p.getAttribute("n")) ? p.getAttribute("v") : id;
        }
        // a new letter is the last one the store made of the type
        DocumentStore.Document letter = null;
        for (DocumentStore.Document document : store.documents.values()) {
            letter = document.type.equals(type) && (id.isEmpty() || document.id.equals(id)) ? document : letter;
        }
        if (letter == null) {
            return;
        }
        List<Attachment> had = files.getOrDefault(letter.id, List.of());
        List<Attachment> kept = new ArrayList<>();
        for (Element s : children(request.root, "s")) {
            Attachment uploaded = uploads.remove(s.getAttribute("f"));
            if (uploaded != null) {
                kept.add(new Attachment("A" + (++filesMade), uploaded.name, uploaded.content));
            }
            had.stream().filter(file -> file.id.equals(s.getAttribute("j"))).forEach(kept::add);
        }
        files.put(letter.id, kept);
    }

    /**
     * DocumentLoadTask 6: {@code <p p=page g=customer marketId><t n=type><a s=status/>...</t>...<f b e/></p>}; the
     * documents of the types (of the statuses named, else all but the archived; of the market named), newest first, a page
     * of them grouped by day.
     */
    private static void allDocuments(DocumentStore store, BankRequest request, Xml reply) {
        Element p = request.child("p");
        String customer = p == null ? "" : p.getAttribute("g");
        // a market's operations ask for the statements of that market only
        String market = p == null ? "" : p.getAttribute("marketId");
        List<DocumentStore.Document> found = new ArrayList<>();
        for (Element t : children(p, "t")) {
            List<String> statuses = new ArrayList<>();
            for (Element a : children(t, "a")) {
                statuses.add(a.getAttribute("s"));
            }
            for (DocumentStore.Document document : store.list(t.getAttribute("n"), false)) {
                String owner = document.field("CustomerBankRecordID");
                if ((statuses.isEmpty() ? document.status != DocumentStore.ARCHIVED : statuses.contains(String.valueOf(document.status)))
                        && (customer.isEmpty() || owner.isEmpty() || owner.equals(customer))
                        && (market.isEmpty() || market.equals(document.field("MarketId")))) {
                    found.add(document);
                }
            }
        }
        pageByDay(found, p, reply);
    }

    /**
     * The documents newest first: {@code <ds l=last page/>} and the page the request's {@code p}
     * names, grouped by day ({@code <M n=day><D/>...</M>}).
     */
    static void pageByDay(List<DocumentStore.Document> found, Element p, Xml reply) {
        // the newest day first, and in a day the document made last first (the app dates its documents by the day)
        SimpleDateFormat days = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        found.sort((a, b) -> days.format(new Date(a.date)).equals(days.format(new Date(b.date)))
                ? Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)) : Long.compare(b.date, a.date));
        int page = p == null || p.getAttribute("p").isEmpty() ? 0 : Integer.parseInt(p.getAttribute("p"));
        int end = Math.min(found.size(), (page + 1) * DocumentStore.PAGE_SIZE);
        reply.add(new Xml("ds").attr("l", end >= found.size() ? "1" : "0"));
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        Xml day = null;
        String shown = null;
        for (DocumentStore.Document document : found.subList(Math.min(end, page * DocumentStore.PAGE_SIZE), end)) {
            String date = format.format(new Date(document.date));
            if (!date.equals(shown)) {
                day = new Xml("M").attr("n", date);
                reply.add(day);
                shown = date;
            }
            day.add(DocumentRoutes.document(document));
        }
    }

    /**
     * AuthTask.revokeDocument, FlagXmlHandler 0: {@code <p b=type a=document/>}; a document the bank
     * has got (delivered, not archived) may be recalled: {@code <F v="1" m=its data id/>}, else
     * {@code <F v="0"/>}.
     */
    private static void recallable(DocumentStore store, BankRequest request, Xml reply) {
        DocumentStore.Document document = store.find(request.param("b"), request.param("a"));
        if (document == null || document.status != DocumentStore.DELIVERED) {
            reply.add(new Xml("F").attr("v", "0"));
            return;
        }
        String date = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(new Date(document.date));
        reply.add(new Xml("F").attr("v", "1").attr("id", "")
                .attr("m", "N " + document.number + " of " + date + ", " + document.field("Amount")));
    }

    /**
     * DocumentActionTask.decline, ResponseHandler: {@code <p i=document n=reason/>}; a document from
     * the bank waiting for the customer (64) is declined (70, DocFromBankHolder's refused status)
     * with the reason kept as its ReqComment, {@code <S v="1"/>}.
     */
    private static void decline(DocumentStore store, BankRequest request, Xml reply) {
        Element p = request.child("p");
        DocumentStore.Document document = p == null ? null : store.find("DocFromBank", p.getAttribute("i"));
        if (document == null || document.status != 64) {
            throw new BankServer.Fault("D400", 1, "The document does not wait for an answer");
        }
        document.fields.put("ReqComment", p.getAttribute("n"));
        store.setStatus(document, 70, "DECLINE");
        reply.add(new Xml("S").attr("v", "1"));
    }

    /**
     * BankRequestTask 23, ElementAttributeHandler 2: {@code <p a=document c=file/>}, the document's
     * file as {@code <a fileName=name>base64</a>}; a file the document does not hold is refused.
     */
    private void download(BankRequest request, Xml reply) {
        Element p = request.child("p");
        for (Attachment file : p == null ? List.<Attachment>of() : files.getOrDefault(p.getAttribute("a"), List.of())) {
            if (file.id.equals(p.getAttribute("c"))) {
                reply.add(new Xml("a").attr("fileName", file.name).text(Base64.getEncoder().encodeToString(file.content)));
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "No such file");
    }

    /** {@code <p p i=document o=customer><t>type</t></p>}: the letters of the document's conversation, oldest first. */
    private static void conversation(DocumentStore store, BankRequest request, Xml reply) {
        Element p = request.child("p");
        DocumentStore.Document document = p == null ? null : store.find(request.param("t"), p.getAttribute("i"));
        if (document == null) {
            throw new BankServer.Fault("D404", 1, "No such document");
        }
        String conversation = document.field("ConversationID").isEmpty() ? document.id : document.field("ConversationID");
        List<DocumentStore.Document> letters = new ArrayList<>();
        for (DocumentStore.Document letter : store.documents.values()) {
            boolean isLetter = letter.type.equals("FreeDocToBank") || letter.type.equals("FreeDocFromBank");
            if (isLetter && !letter.template && (letter == document || conversation.equals(letter.field("ConversationID"))
                    || conversation.equals(letter.id))) {
                letters.add(letter);
            }
        }
        letters.sort((a, b) -> Long.compare(a.date, b.date));
        reply.add(new Xml("p").attr("l", "1"));
        for (DocumentStore.Document letter : letters) {
            reply.add(new Xml("r").attr("i", letter.id).attr("ti", letter.field("Title")).attr("o", letter.field("CustomerBankRecordID"))
                    .attr("t", letter.field("Message")).attr("ty", letter.type).attr("s", letter.status)
                    .attr("r", letter.field("CanReply")).attr("d", letter.date).attr("ci", conversation)
                    .attr("tm", letter.field("MessageType")).attr("f", letter.field("BranchBankRecordID")));
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                found.add((Element) node);
            }
        }
        return found;
    }
}
