// Stand-in for the bank's server (test scope): the documents the users send to the bank, kept in memory.
package bankserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The bank's documents of every type (PaymentOrder, letters, petitions, ...) and their templates:
 * each a set of named fields as the app's {@code <p n v/>} rows sent them, plus the bank's id,
 * number, status, date and history. The bank's check of a document is kept per type: the fields it
 * requires (an empty one is a field error and the document is not stored) and the fields it warns
 * about when empty (the document waits under a temporary id until the user confirms, FORCE).
 * Tests set these up and read the documents through {@code server.documents}.
 */
public final class DocumentStore {

    /** Saved, waiting for signatures (the app's "new" statuses are 6 and 42). */
    public static final int SAVED = 6;
    /** Sent to the bank without a signature. */
    public static final int DELIVERED = 8;
    /** Moved to the archive (one of the statuses the lists skip). */
    public static final int ARCHIVED = 43;
    /** Rows of a list page. */
    public static final int PAGE_SIZE = 20;

    /** One document or template of one type. */
    public static final class Document {
        public final String type;
        public final String id;
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** Groups of rows sent after the fields ({@code <f n=group><ROW><field n v/>}), e.g. a transfer's deals. */
        public final Map<String, List<Map<String, String>>> rows = new LinkedHashMap<>();
        public int status;
        public String number = "";
        public long date;
        public boolean template;
        /** The status before the archive, restored by RETURN_FROM_ARCHIVE. */
        public int statusBeforeArchive;
        /** {@code {what, millis}} per change, oldest first. */
        public final List<String[]> history = new ArrayList<>();

        Document(String type, String id) {
            this.type = type;
            this.id = id;
        }

        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public double amount() {
            try {
                return Double.parseDouble(field("Amount").replace(',', '.'));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A put that waits for the user to confirm the bank's warnings (RequestedAction FORCE). */
    static final class Pending {
        /** Null for a document the bank makes only once it is confirmed. */
        final Document document;
        final String action;
        final Map<String, String> fields;

        Pending(Document document, String action, Map<String, String> fields) {
            this.document = document;
            this.action = action;
            this.fields = fields;
        }
    }

    /** The documents by bank id, in the order they were made. */
    public final Map<String, Document> documents = new LinkedHashMap<>();
    /** Per type: the fields the bank requires, with the message of the error on an empty one. */
    public final Map<String, Map<String, String>> required = new LinkedHashMap<>();
    /** Per type: the fields the bank warns about when empty, with the warning. */
    public final Map<String, Map<String, String>> warnings = new LinkedHashMap<>();
    final Map<String, Pending> pending = new LinkedHashMap<>();
    private int nextId = 1000;

    public DocumentStore() {
        require("PaymentOrder", "PayerAccount", "Choose the payer's account");
        require("PaymentOrder", "Receiver", "Enter the receiver");
        require("PaymentOrder", "ReceiverAccount", "Enter the receiver's account");
        require("PaymentOrder", "ReceiverBIC", "Enter the receiver's bank BIC");
        require("PaymentOrder", "Amount", "Enter the amount");
        warnings.computeIfAbsent("PaymentOrder", key -> new LinkedHashMap<>())
                .put("Ground", "The purpose of payment is empty");
    }

    public synchronized void require(String type, String field, String message) {
        required.computeIfAbsent(type, key -> new LinkedHashMap<>()).put(field, message);
    }

    /** A new document of this type with the next free id, not yet numbered. */
    public synchronized Document create(String type) {
        Document document = new Document(type, String.valueOf(nextId++));
        documents.put(document.id, document);
        return document;
    }

    public synchronized Document find(String type, String id) {
        Document document = id == null ? null : documents.get(id);
        return document != null && document.type.equalsIgnoreCase(type) ? document : null;
    }

    /** The documents (not templates) of a type, newest date first. */
    public synchronized List<Document> list(String type, boolean templates) {
        List<Document> list = new ArrayList<>();
        for (Document document : documents.values()) {
            if (document.template == templates && (type == null || document.type.equalsIgnoreCase(type))) {
                list.add(document);
            }
        }
        list.sort((a, b) -> Long.compare(b.date, a.date));
        return list;
    }

    /** One more than the highest number among the documents of this type. */
    public synchronized String nextNumber(String type) {
        int highest = 0;
        for (Document document : list(type, false)) {
            try {
                highest = Math.max(highest, Integer.parseInt(document.number));
            } catch (NumberFormatException e) {
                // a number the user typed as text takes no part
            }
        }
        return String.valueOf(highest + 1);
    }

    /** The bank's field errors of these fields: field to message; an Amount of 0 counts as empty. */
    Map<String, String> check(String type, Map<String, String> fields, Map<String, Map<String, String>> rules) {
        Map<String, String> found = new LinkedHashMap<>();
        Map<String, String> rule = rules.get(type);
        if (rule != null) {
            rule.forEach((field, message) -> {
                String value = fields.get(field);
                if (value == null || value.trim().isEmpty() || "Amount".equals(field) && parse(value) <= 0) {
                    found.put(field, message);
                }
            });
        }
        return found;
    }

    /** Writes the fields into the document and numbers and dates it as the bank does on saving. */
    void store(Document document, Map<String, String> fields, int status, String what) {
        document.fields.putAll(fields);
        document.fields.remove("BankRecordID");
        document.fields.remove("Status");
        if (!document.field("DocumentNumber").isEmpty()) {
            document.number = document.field("DocumentNumber");
        } else if (document.number.isEmpty()) {
            document.number = nextNumber(document.type);
        }
        document.fields.remove("DocumentNumber");
        long date = (long) parse(document.fields.remove("DocumentDate"));
        document.date = date > 0 ? date : document.date > 0 ? document.date : System.currentTimeMillis();
        setStatus(document, status, what);
    }

    void setStatus(Document document, int status, String what) {
        document.status = status;
        document.history.add(new String[] {what, String.valueOf(System.currentTimeMillis())});
    }

    static double parse(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A period bound as the app sends it, millis or dd.MM.yyyy; 0 if there is none. */
    static long day(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        if (value.matches("\\d{9,}")) {
            return Long.parseLong(value);
        }
        try {
            return new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
