// Stand-in for the bank's server (test scope): the document requests, t=document n=<DocumentType>.
package bankserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The document requests of every type, answered from the {@link DocumentStore} of the server:
 * lists ({@code headers}, {@code headersbyday}; PaymentBatchHandler, DocumentParseHandler and
 * DocumentListHandler read the same {@code <ds l/><M n d><D type><f n v/></D></M>} shape), one
 * document ({@code get}, {@code gettemplate}; its {@code f} rows bare), saving and the plain actions ({@code put}, read by
 * ResponseHandler), the next number ({@code documentnumber}, NameHandler 2), the history
 * (AccountsXmlHandler2 {@code D hi hd}), templates ({@code savetemplate}, {@code deletetemplate},
 * {@code document/all/templateheaders}, StructureXmlHandler2 2). Another group's document type
 * joins with {@link #type}; a signing action joins {@link #actions}.
 */
public final class DocumentRoutes {

    /** A put action beyond the plain ones (SIGN, DATAFORSIGN, ...), given the stored document. */
    public interface Action {
        void apply(DocumentStore.Document document, BankRequest request, Xml reply);
    }

    /** Types served from the start; the form activities of DocumentActionHelper name them. */
    static final String[] TYPES = {"PaymentOrder", "CurTransfer", "OnlineCurConv", "FreeDocToBank", "DocFromBank",
        "ReferenceRequest", "CancellationRequest", "ServiceConnection", "OneTimeService", "MyDealApp",
        "SystemFastPay", "SystemFastB2BPay", "SystemFastPayQR", "SystemFastPayB2BQR", "RegenReqPcKey",
        "CorpCardNew", "CorpCardBlock", "CorpCardUnblock", "CorpCardReissue", "CorpCardLimitChange",
        "CorpCardAbroadOperReq", "NewDepositPetition", "MinBalance", "CreditApplication", "CreditTerms", "AdditionalAcc",
        "ChangePURequest", "OutgoingInvoice", "ActWorkComplete"};

    private static final Map<BankServer, DocumentRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public final DocumentStore store = new DocumentStore();
    /** Further put actions by RequestedAction name. */
    public final Map<String, Action> actions = new LinkedHashMap<>();
    private final BankServer server;

    private DocumentRoutes(BankServer server) {
        this.server = server;
    }

    public static void register(BankServer server) {
        DocumentRoutes routes = new DocumentRoutes(server);
        ALL.put(server, routes);
        for (String type : TYPES) {
            routes.type(type);
        }
        route(server, "document", "all", "templateheaders", (request, reply) -> routes.templateHeaders(request, reply));
        PaymentRoutes.register(server);
        ContractorRoutes.register(server);
    }

    /** Serves t/n/c (listed as version 1.0) to a signed-in session only; any other gets the expired-session error. */
    static void route(BankServer server, String t, String n, String c, BankServer.Handler handler) {
        server.route(t, n, c, "1.0", (request, reply) -> {
            SignInRoutes.signedIn(server.state, request);
            handler.handle(request, reply);
        });
    }

    /** The document routes of this server (its store and its extra actions). */
    public static DocumentRoutes of(BankServer server) {
        return ALL.get(server);
    }

    /** Serves a document type: its lists, get, put and the rest. */
    public void type(String type) {
        route(server, "document", type, "headers", (request, reply) -> headers(type, request, reply, false));
        route(server, "document", type, "headersbyday", (request, reply) -> headers(type, request, reply, true));
        route(server, "document", type, "get", (request, reply) -> get(type, request, reply, false));
        route(server, "document", type, "gettemplate", (request, reply) -> get(type, request, reply, true));
        route(server, "document", type, "put", (request, reply) -> put(type, request, reply));
        route(server, "document", type, "documentnumber",
                (request, reply) -> reply.add(new Xml("f").attr("n", "DocumentNumber").attr("v", store.nextNumber(type))));
        route(server, "document", type, "history", (request, reply) -> history(type, request, reply));
        route(server, "document", type, "savetemplate", (request, reply) -> saveTemplate(type, request, reply));
        route(server, "document", type, "deletetemplate", (request, reply) -> deleteTemplate(type, request, reply));
    }

    /**
     * A page of the documents of the type, filtered as ServerRequestTask.appendPaymentOrderFilters
     * and DocumentLoadTask send it: {@code <p p=page g=customer><a s=status/>...<f b e m w v><s a=payer/>...</f></p>};
     * by day, the documents of one day are one {@code M} with their sum.
     */
    private void headers(String type, BankRequest request, Xml reply, boolean byDay) {
        Element p = request.child("p");
        Element f = p == null ? null : child(p, "f");
        List<String> statuses = new ArrayList<>();
        List<String> accounts = new ArrayList<>();
        if (f != null) {
            for (Element s : children(f, "s")) {
                accounts.add(s.getAttribute("a"));
            }
        }
        if (p != null) {
            for (Element a : children(p, "a")) {
                statuses.add(a.getAttribute("s"));
            }
        }
        String customer = p == null ? "" : p.getAttribute("g");
        long from = DocumentStore.day(attr(f, "b"));
        long to = DocumentStore.day(attr(f, "e"));
        String receiver = attr(f, "m").toLowerCase(Locale.ROOT);
        double min = DocumentStore.parse(attr(f, "w"));
        double max = DocumentStore.parse(attr(f, "v"));
        List<DocumentStore.Document> found = new ArrayList<>();
        for (DocumentStore.Document document : store.list(type, false)) {
            String owner = document.field("CustomerBankRecordID");
            boolean archived = document.status == DocumentStore.ARCHIVED;
            if ((statuses.isEmpty() ? !archived : statuses.contains(String.valueOf(document.status)))
                    && (customer.isEmpty() || owner.isEmpty() || owner.equals(customer))
                    && (accounts.isEmpty() || accounts.contains(document.field("PayerAccount")))
                    && (from == 0 || document.date >= from) && (to == 0 || document.date < to + 86_400_000L)
                    && (receiver.isEmpty() || document.field("Receiver").toLowerCase(Locale.ROOT).contains(receiver))
                    && (min == 0 || document.amount() >= min) && (max == 0 || document.amount() <= max)) {
                found.add(document);
            }
        }
        int page = (int) DocumentStore.parse(p == null ? "" : p.getAttribute("p"));
        int end = Math.min(found.size(), (page + 1) * DocumentStore.PAGE_SIZE);
        List<DocumentStore.Document> rows = found.subList(Math.min(end, page * DocumentStore.PAGE_SIZE), end);
        reply.add(new Xml("ds").attr("l", end >= found.size() ? "1" : "0"));
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        Xml group = null;
        String day = null;
        double sum = 0;
        for (DocumentStore.Document document : rows) {
            String date = format.format(new Date(document.date));
            if (group == null || byDay && !date.equals(day)) {
                if (group != null) {
                    group.attr("d", sum);
                }
                group = new Xml("M").attr("n", byDay ? date : type);
                reply.add(group);
                day = date;
                sum = 0;
            }
            sum += document.amount();
            group.add(document(document));
        }
        if (group != null) {
            group.attr("d", sum);
        }
    }

    /** {@code <p i/>} (or, with no id, {@code d n} of the number and date) to one {@code D}. */
    private void get(String type, BankRequest request, Xml reply, boolean template) {
        DocumentStore.Document document = store.find(type, request.param("i"));
        if (document == null && request.param("n") != null) {
            for (DocumentStore.Document candidate : store.list(type, false)) {
                if (candidate.number.equals(request.param("n"))) {
                    document = candidate;
                }
            }
        }
        if (document == null || document.template != template) {
            throw new BankServer.Fault("D404", 1, "No such document: " + request.param("i"));
        }
        reply.add(new Xml("ds").attr("l", document.status == DocumentStore.SAVED || template ? "1" : "0"));
        // The fields stand bare: PaymentBatchHandler hands on the document it fills only while no D has closed it.
        fields(document, reply);
    }

    /**
     * DocumentActionTask.submitAction and forceSubmit: {@code <RequestedAction v [SavedDocID|DocID]/>}
     * and the fields as {@code <p n v/>} rows. The reply is {@code <F s n i d/>}, with {@code <C>} for
     * the bank's warnings (the document then waits under {@code d} for FORCE) or, for its field errors
     * (nothing is stored), a hard {@code <C ce="1">} with {@code <errorList>} of critical errors.
     */
    private void put(String type, BankRequest request, Xml reply) {
        Element requested = request.child("RequestedAction");
        if (requested == null) {
            throw new BankServer.Fault("D400", 1, "No RequestedAction");
        }
        String action = requested.getAttribute("v");
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, List<Map<String, String>>> rows = new LinkedHashMap<>();
        for (Element row : children(request.root, "p")) {
            if (row.hasAttribute("n")) {
                fields.put(row.getAttribute("n"), row.getAttribute("v"));
                // A group of rows (invoice goods, limits asked for): <p n><row><field n v/>...</row></p>
                for (Element line : children(row, "row")) {
                    Map<String, String> values = new LinkedHashMap<>();
                    for (Element field : children(line, "field")) {
                        values.put(field.getAttribute("n"), field.getAttribute("v"));
                    }
                    rows.computeIfAbsent(row.getAttribute("n"), key -> new ArrayList<>()).add(values);
                }
            }
        }
        if ("FORCE".equals(action)) {
            DocumentStore.Pending pending = store.pending.remove(requested.getAttribute("DocID"));
            if (pending == null) {
                throw new BankServer.Fault("D404", 1, "Nothing waits under " + requested.getAttribute("DocID"));
            }
            DocumentStore.Document waiting = pending.document != null ? pending.document : store.create(type);
            apply(waiting, pending.action, pending.fields, request, reply);
            return;
        }
        if (action.startsWith("MULTI_") && actions.containsKey(action)) {
            actions.get(action).apply(null, request, reply);
            return;
        }
        String id = requested.hasAttribute("SavedDocID") ? requested.getAttribute("SavedDocID")
                : requested.hasAttribute("DocID") ? requested.getAttribute("DocID") : fields.get("BankRecordID");
        DocumentStore.Document document = store.find(type, id);
        if (id != null && !id.isEmpty() && document == null) {
            throw new BankServer.Fault("D404", 1, "No such document: " + id);
        }
        if (!fields.isEmpty()) {
            Map<String, String> errors = store.check(type, fields, store.required);
            if (!errors.isEmpty()) {
                Xml list = new Xml("errorList");
                errors.forEach((field, message) ->
                        list.add(new Xml("error").attr("message", message).attr("type", "CRITICAL_ERROR").attr("field", field)));
                reply.add(new Xml("F").attr("s", document == null ? 0 : document.status).attr("i", id));
                // the hard control that stops the save (ActionPresenter: CONTROLS_CONFIRM, HARD_CONTROLS_ALERT)
                reply.add(new Xml("C").attr("ce", "1").text(String.join("\n", errors.values())));
                reply.add(list);
                return;
            }
            Map<String, String> warned = store.check(type, fields, store.warnings);
            if (!warned.isEmpty()) {
                String temp = "T" + System.nanoTime();
                store.pending.put(temp, new DocumentStore.Pending(document, action, fields));
                reply.add(new Xml("F").attr("s", document == null ? 0 : document.status).attr("i", id).attr("d", temp));
                reply.add(new Xml("C").attr("ce", "0").text(String.join("\n", warned.values())));
                return;
            }
        }
        if (document == null) {
            if (fields.isEmpty()) {
                throw new BankServer.Fault("D400", 1, "No document to " + action);
            }
            document = store.create(type);
        }
        document.rows.putAll(rows);
        apply(document, action, fields, request, reply);
    }

    private void apply(DocumentStore.Document document, String action, Map<String, String> fields, BankRequest request,
            Xml reply) {
        if (!fields.isEmpty()) {
            store.store(document, fields, document.status == 0 ? DocumentStore.SAVED : document.status, "SAVE");
        }
        // "Save as template" ticked on the form: the bank keeps a template of the document under its name
        if ("1".equals(fields.get("SaveTemplate")) && store.list(document.type, true).stream()
                .noneMatch(template -> template.field("TemplateName").equals(document.field("TemplateName")))) {
            DocumentStore.Document template = store.create(document.type);
            template.template = true;
            template.fields.putAll(document.fields);
            template.date = System.currentTimeMillis();
        }
        switch (action) {
            case "SAVE":
                break;
            case "SEND_NO_SIGN":
                store.setStatus(document, DocumentStore.DELIVERED, action);
                break;
            case "MOVE_TO_ARCHIVE":
                document.statusBeforeArchive = document.status;
                store.setStatus(document, DocumentStore.ARCHIVED, action);
                break;
            case "RETURN_FROM_ARCHIVE":
                store.setStatus(document, document.statusBeforeArchive, action);
                break;
            default:
                Action extra = actions.get(action);
                if (extra == null) {
                    throw new BankServer.Fault("D400", 1, "Unsupported action " + action);
                }
                extra.apply(document, request, reply);
        }
        reply.add(new Xml("F").attr("s", document.status).attr("n", document.number).attr("i", document.id)
                .attr("d", actions.containsKey(action) ? document.id : null));
    }

    /** AuthTask: {@code <p i/>} to one {@code <D hi=what hd=millis/>} per change (the list formats the date). */
    private void history(String type, BankRequest request, Xml reply) {
        DocumentStore.Document document = store.find(type, request.param("i"));
        if (document == null) {
            throw new BankServer.Fault("D404", 1, "No such document: " + request.param("i"));
        }
        for (String[] change : document.history) {
            reply.add(new Xml("D").attr("hi", change[0]).attr("hd", change[1]));
        }
    }

    /**
     * DocumentActionTask.createTemplate: {@code <p a=document n=name [i=template]/>} makes a template
     * of the document (or renames template i); {@code <S v="1"/>} is the success checkResponseOk reads.
     */
    private void saveTemplate(String type, BankRequest request, Xml reply) {
        String name = request.param("n");
        DocumentStore.Document template = store.find(type, request.param("i"));
        if (template == null) {
            DocumentStore.Document source = store.find(type, request.param("a"));
            if (source == null) {
                throw new BankServer.Fault("D404", 1, "No such document: " + request.param("a"));
            }
            template = store.create(type);
            template.template = true;
            template.fields.putAll(source.fields);
            template.date = System.currentTimeMillis();
            template.status = source.status;
        }
        template.fields.put("TemplateName", name == null || name.isEmpty() ? type + " " + template.id : name);
        reply.add(new Xml("S").attr("v", "1"));
    }

    /** DocumentRequestTask 1: {@code <p a=template/>}; {@code <s v="1"/>} is the success StringValueHandler reads. */
    private void deleteTemplate(String type, BankRequest request, Xml reply) {
        DocumentStore.Document template = store.find(type, request.param("a"));
        if (template == null || !template.template) {
            throw new BankServer.Fault("D404", 1, "No such template: " + request.param("a"));
        }
        store.documents.remove(template.id);
        reply.add(new Xml("s").attr("v", "1"));
    }

    /** SbpRequestTask 27: a page of the templates as {@code <d><f n v/>...</d>}, the Template fields. */
    private void templateHeaders(BankRequest request, Xml reply) {
        List<DocumentStore.Document> all = store.list(null, true);
        int page = (int) DocumentStore.parse(request.param("p"));
        int end = Math.min(all.size(), (page + 1) * DocumentStore.PAGE_SIZE);
        reply.add(new Xml("ds").attr("l", end >= all.size() ? "1" : "0"));
        for (DocumentStore.Document template : all.subList(Math.min(end, page * DocumentStore.PAGE_SIZE), end)) {
            Xml d = new Xml("d");
            String[][] names = {{"BankRecordID", null}, {"TemplateName", "TemplateName"}, {"TemplateType", null},
                {"Receiver", "Receiver"}, {"ReceiverAccount", "ReceiverAccount"}, {"BIC", "ReceiverBIC"},
                {"INN", "ReceiverINN"}, {"KPP", "ReceiverKPP"}, {"BankName", "ReceiverBankName"},
                {"PayerAccount", "PayerAccount"}, {"Amount", "Amount"}, {"PaymentType", "PaymentType"},
                {"CustomerBankRecordID", "CustomerBankRecordID"}, {"CurrCode", "CurrCode"}, {"DocumentDate", null}};
            for (String[] pair : names) {
                String value = "CurrCode".equals(pair[0]) && template.field("CurrCode").isEmpty() ? "810"
                        : pair[1] != null ? template.field(pair[1])
                        : "BankRecordID".equals(pair[0]) ? template.id
                        : "TemplateType".equals(pair[0]) ? template.type : String.valueOf(template.date);
                d.add(new Xml("f").attr("n", pair[0]).attr("v", value));
            }
            reply.add(d);
        }
    }

    /** {@code <D type><f n v/>...</D>}: the stored fields and the bank's own. */
    static Xml document(DocumentStore.Document document) {
        return fields(document, new Xml("D").attr("type", document.type));
    }

    private static Xml fields(DocumentStore.Document document, Xml d) {
        d.add(new Xml("f").attr("n", "BankRecordID").attr("v", document.id));
        d.add(new Xml("f").attr("n", "Status").attr("v", document.status));
        d.add(new Xml("f").attr("n", "DocumentNumber").attr("v", document.number));
        d.add(new Xml("f").attr("n", "DocumentDate").attr("v", document.date));
        document.fields.forEach((name, value) -> d.add(new Xml("f").attr("n", name).attr("v", value)));
        document.rows.forEach((group, rows) -> {
            Xml f = new Xml("f").attr("n", group);
            for (Map<String, String> row : rows) {
                Xml r = new Xml("ROW");
                row.forEach((name, value) -> r.add(new Xml("field").attr("n", name).attr("v", value)));
                f.add(r);
            }
            d.add(f);
        });
        return d;
    }

    private static String attr(Element element, String name) {
        return element == null ? "" : element.getAttribute(name);
    }

    private static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                found.add((Element) node);
            }
        }
        return found;
    }
}
