// Stand-in for the bank's server (test scope): the dictionaries the payment forms read.
package bankserver;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * What the rouble payment form loads beside the document itself: the bank directory looked up by
 * the BIC typed (dictionary/bankru/getfull, CorrAccountsHandler; the directory by search, getfilterpart), the send types and VAT
 * calculation types (DictionaryXmlHandler 23 and 20), a budget payment's payer statuses and ground codes, the salary project accounts, the customer's KPP (10) and the form's
 * tooltips (TooltipXmlHandler); the codes its pickers list: payment priorities (25), payment types (24),
 * currency operation types (22) and budget classification codes (cbccodes/getfilterpart, CbcCodesXmlHandler);
 * its income types are {@link SbpRoutes}'. Registered by {@link DocumentRoutes#register}.
 */
public final class PaymentRoutes {

    /** A bank of the directory: BIC, name, correspondent account, place and place type. */
    public static final class Bank {
        public final String bic;
        public final String name;
        public final String corrAccount;
        public final String place;
        /** Its correspondent accounts besides {@link #corrAccount}, the default one; none by default. */
        public final List<String> otherCorrAccounts = new ArrayList<>();

        public Bank(String bic, String name, String corrAccount, String place) {
            this.bic = bic;
            this.name = name;
            this.corrAccount = corrAccount;
            this.place = place;
        }
    }

    /** The bank directory (the Central Bank's list of banks). */
    public final List<Bank> banks = new ArrayList<>();
    /** Send types {code, description, default "1"}. */
    public final List<String[]> sendTypes = new ArrayList<>();
    /** VAT calculation types {id, description, type, percent template}. */
    public final List<String[]> vatTypes = new ArrayList<>();

    /** The payer statuses of budget payments {code, comment} (field 101 of the order). */
    public final List<String[]> payerStatuses = new ArrayList<>();
    /** The payment ground codes of budget payments {code, comment} (field 106). */
    public final List<String[]> groundCodes = new ArrayList<>();
    /** The payment priorities {code, description} (field 21 of the order). */
    public final List<String[]> priorities = new ArrayList<>();
    /** The payment type codes {code, comment} (field 110). */
    public final List<String[]> payTypes = new ArrayList<>();
    /** The currency operation codes of payments with a non-resident {code, description}. */
    public final List<String[]> operationTypes = new ArrayList<>();
    /** The budget classification codes {code, comment, single tax payment "1" or "0"} (field 104). */
    public final List<String[]> cbcCodes = new ArrayList<>();

    /** The payment order's field tooltips, by field name. */
    public final Map<String, String> tooltips = new LinkedHashMap<>();

    /** The customer's salary project accounts {number, branch id}; none by default. */
    public final List<String[]> salaryAccounts = new ArrayList<>();
    /** The tariff of a payment to another bank: this share of the amount, at least the minimum; none inside the bank. */
    public double commissionRate = 0.001;
    public double commissionMin = 25;

    /** Invoices sent for recognition (photopay/start), by id: their payment fields, or null if none were found. */
    public final Map<String, Map<String, String>> recognized = new LinkedHashMap<>();

    private static final Map<BankServer, PaymentRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private PaymentRoutes(BankServer server) {
        banks.add(new Bank(server.state.bic, server.state.bankName, "30101810400000000225", "Moscow"));
        banks.add(new Bank("044525225", "Other Bank", "30101810400000000226", "Moscow"));
        sendTypes.add(new String[] {"0", "Electronic", "1"});
        sendTypes.add(new String[] {"4", "Urgent", "0"});
        vatTypes.add(new String[] {"1", "VAT 20%", "1", "VAT 20% - {0}"});
        vatTypes.add(new String[] {"4", "No VAT", "4", "No VAT"});
        payerStatuses.add(new String[] {"01", "Legal entity taxpayer"});
        payerStatuses.add(new String[] {"02", "Tax agent"});
        payerStatuses.add(new String[] {"13", "Individual taxpayer"});
        groundCodes.add(new String[] {"ТП", "Payments of the current year"});
        groundCodes.add(new String[] {"ЗД", "Voluntary repayment of debt"});
        priorities.add(new String[] {"3", "Wages and taxes"});
        priorities.add(new String[] {"5", "Other payments"});
        payTypes.add(new String[] {"1", "Payments from the budget to a person"});
        payTypes.add(new String[] {"2", "Other payments"});
        operationTypes.add(new String[] {"10100", "Advance payment for exported goods"});
        operationTypes.add(new String[] {"20100", "Advance payment for imported goods"});
        cbcCodes.add(new String[] {"18210102010011000110", "Personal income tax of a tax agent", "0"});
        cbcCodes.add(new String[] {"18201061201010000510", "Single tax payment", "1"});
        cbcCodes.add(new String[] {"15310202010061010160", "Customs duties", "0"});
        tooltips.put("TaxPeriodParam1", "Tax period: its code (month, quarter, half year, year) with its number and year, a date, or 0");
    }

    public static PaymentRoutes of(BankServer server) {
        return ALL.get(server);
    }

    static void register(BankServer server) {
        PaymentRoutes routes = new PaymentRoutes(server);
        ALL.put(server, routes);
        DocumentRoutes.route(server, "dictionary", "bankru", "getfull", (request, reply) -> routes.bank(request, reply));
        DocumentRoutes.route(server, "dictionary", "bankru", "getfilterpart", (request, reply) -> routes.banks(request, reply));
        DocumentRoutes.route(server, "dictionary", "paysendtype", "getdict", (request, reply) -> {
            for (String[] type : routes.sendTypes) {
                reply.add(new Xml("r").attr("a", type[0]).attr("s", type[0]).attr("d", type[1]).attr("k", type[2]));
            }
        });
        DocumentRoutes.route(server, "dictionary", "ndscalculationtype", "getdict", (request, reply) -> {
            for (String[] type : routes.vatTypes) {
                reply.add(new Xml("r").attr("a", type[0]).attr("s", type[1]).attr("g", type[2]).attr("f", type[3]));
            }
        });
        DocumentRoutes.route(server, "dictionary", "stat1256", "getdict", (request, reply) -> {
            // DictionaryXmlHandler's Stat1256 rows: a s d
            for (String[] status : routes.payerStatuses) {
                reply.add(new Xml("r").attr("a", "st" + status[0]).attr("s", status[0]).attr("d", status[1]));
            }
        });
        DocumentRoutes.route(server, "dictionary", "paygrndparam", "getdict", (request, reply) -> {
            // DictionaryXmlHandler 21: a g f
            for (String[] ground : routes.groundCodes) {
                reply.add(new Xml("r").attr("a", "pg" + ground[0]).attr("g", ground[0]).attr("f", ground[1]));
            }
        });
        routes.codes(server, "payurgenttype", routes.priorities);
        routes.codes(server, "payopertypeint138i", routes.operationTypes);
        DocumentRoutes.route(server, "dictionary", "paytypeparam", "getdict", (request, reply) -> {
            // DictionaryXmlHandler 24: d the code, s its comment
            for (String[] type : routes.payTypes) {
                reply.add(new Xml("r").attr("a", "pt" + type[0]).attr("d", type[0]).attr("s", type[1]));
            }
        });
        DocumentRoutes.route(server, "dictionary", "cbccodes", "getfilterpart", (request, reply) -> routes.cbcCodes(request, reply));
        DocumentRoutes.route(server, "info", "commission", "get", (request, reply) -> routes.commission(server, request, reply));
        DocumentRoutes.route(server, "data", "qr", "get", (request, reply) -> routes.qr(request, reply));
        DocumentRoutes.route(server, "photopay", "start", "abbyy", (request, reply) -> routes.photoStart(request, reply));
        DocumentRoutes.route(server, "photopay", "check", "abbyy", (request, reply) -> routes.photoCheck(request, reply));
        DocumentRoutes.route(server, "dictionary", "salaryaccount", "getdict", (request, reply) -> {
            for (String[] account : routes.salaryAccounts) {
                reply.add(new Xml("r").attr("a", account[0]).attr("f", account[1]));
            }
        });
        DocumentRoutes.route(server, "dictionary", "customerkpp", "getdict", (request, reply) -> {
            // The KPP of each of the user's customers, its main one (DictionaryXmlHandler 10: a t i y c).
            for (BankState.Customer customer : SignInRoutes.signedIn(server.state, request).user.customers) {
                reply.add(new Xml("r").attr("a", "kpp" + customer.id).attr("y", customer.id).attr("c", customer.kpp).attr("i", "1"));
                for (String kpp : customer.otherKpps) {
                    reply.add(new Xml("r").attr("a", "kpp" + customer.id + "-" + kpp).attr("y", customer.id).attr("c", kpp).attr("i", "0"));
                }
            }
        });
        DocumentRoutes.route(server, "document", "PaymentOrder", "tooltip", (request, reply) -> {
            // TooltipXmlHandler: <f n=field v=text/>
            routes.tooltips.forEach((field, text) -> reply.add(new Xml("f").attr("n", field).attr("v", text)));
        });
    }

    /** {@code dictionary/<name>/getdict}: the codes as DictionaryXmlHandler reads them, {@code <r a s=code d=description/>}. */
    private void codes(BankServer server, String name, List<String[]> codes) {
        DocumentRoutes.route(server, "dictionary", name, "getdict", (request, reply) -> {
            for (String[] code : codes) {
                reply.add(new Xml("r").attr("a", name + code[0]).attr("s", code[0]).attr("d", code[1]));
            }
        });
    }

    /** {@code <p d=search p=page/>}: the codes whose number or comment holds the search, one page (CbcCodesXmlHandler). */
    private void cbcCodes(BankRequest request, Xml reply) {
        String search = request.param("d") == null ? "" : request.param("d").toLowerCase(Locale.ROOT);
        reply.add(new Xml("p").attr("l", "1"));
        for (String[] code : cbcCodes) {
            if (code[0].contains(search) || code[1].toLowerCase(Locale.ROOT).contains(search)) {
                reply.add(new Xml("r").attr("a", "cbc" + code[0]).attr("d", code[0]).attr("s", code[1]).attr("enp", code[2]));
            }
        }
    }

    /**
     * ServerRequestTask.loadCommissionInfo: {@code <p receiverBankBic documentSum .../>} to
     * {@code <a message tariffLink/>} (PaymentDataHandler 6), the commission of the tariff.
     */
    private void commission(BankServer server, BankRequest request, Xml reply) {
        double sum = DocumentStore.parse(request.param("documentSum"));
        boolean inside = server.state.bic.equals(request.param("receiverBankBic"));
        double commission = inside ? 0 : Math.max(commissionMin, Math.round(sum * commissionRate * 100) / 100.0);
        reply.add(new Xml("a").attr("message", String.format(Locale.ROOT, "Commission: %.2f RUB", commission))
                .attr("tariffLink", server.baseUrl() + "/tariffs"));
    }

    /**
     * ServerRequestTask 25: {@code <p orgid qrdata/>}, the text of a payment QR code
     * ({@code ST00012|Name=..|PersonalAcc=..|BIC=..|Sum=kopecks|...}), to the payment's fields
     * (PaymentBatchHandler, bare {@code f} rows).
     */
    private void qr(BankRequest request, Xml reply) {
        Map<String, String> fields = payment(request.param("qrdata"));
        if (fields == null) {
            throw new BankServer.Fault("D400", 1, "Not a payment QR code");
        }
        fields.forEach((name, value) -> reply.add(new Xml("f").attr("n", name).attr("v", value)));
    }

    /**
     * ServerRequestTask 23 start: {@code <p fileInBase64 f/>}, a photo or file of an invoice; its payment
     * QR code (or, in a text file, the payment string) is read now. {@code <s v="0" i t/>} tells the app
     * to ask again under i after t seconds.
     */
    private void photoStart(BankRequest request, Xml reply) {
        byte[] file = Base64.getMimeDecoder().decode(request.param("fileInBase64") == null ? "" : request.param("fileInBase64"));
        String text = new String(file, StandardCharsets.UTF_8);
        String id = "photo" + (recognized.size() + 1);
        recognized.put(id, payment(text.contains("ST0001") ? text.substring(text.indexOf("ST0001")).trim() : qrText(file)));
        reply.add(new Xml("s").attr("v", "0").attr("i", id).attr("t", "1"));
    }

    /** ServerRequestTask 23 check: {@code <p i/>} to {@code <s v="1"/>} and the Vendor fields, the amount and its VAT (TaxSum) that TaxPaymentHandler reads. */
    private void photoCheck(BankRequest request, Xml reply) {
        if (!recognized.containsKey(request.param("i"))) {
            throw new BankServer.Fault("D404", 1, "No such recognition: " + request.param("i"));
        }
        Map<String, String> fields = recognized.get(request.param("i"));
        if (fields == null) {
            throw new BankServer.Fault("D422", 1, "No payment details found in the file");
        }
        reply.add(new Xml("s").attr("v", "1").attr("i", request.param("i")));
        String[][] names = {{"VendorName", "Receiver"}, {"VendorINN", "ReceiverINN"}, {"VendorKPP", "ReceiverKPP"},
            {"VendorAccount", "ReceiverAccount"}, {"VendorBIK", "ReceiverBIC"}, {"Amount", "Amount"}, {"TaxSum", "NDS"}};
        for (String[] name : names) {
            reply.add(new Xml("p").attr("n", name[0]).attr("v", fields.getOrDefault(name[1], "")));
        }
    }

    /** The text of the QR code in this image, or null. */
    static String qrText(byte[] image) {
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
            int[] pixels = picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth());
            RGBLuminanceSource source = new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** The payment order fields of a payment string (GOST R 56042: ST0001x then Key=Value parts), or null. */
    static Map<String, String> payment(String text) {
        if (text == null || !text.startsWith("ST0001") || text.length() < 8) {
            return null;
        }
        String separator = String.valueOf(text.charAt(7));
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : text.substring(8).split(Pattern.quote(separator))) {
            int equals = part.indexOf('=');
            if (equals > 0) {
                parts.put(part.substring(0, equals), part.substring(equals + 1).trim());
            }
        }
        String[][] names = {{"Name", "Receiver"}, {"PersonalAcc", "ReceiverAccount"}, {"BIC", "ReceiverBIC"},
            {"BankName", "ReceiverBankName"}, {"CorrespAcc", "ReceiverCorrAccount"}, {"PayeeINN", "ReceiverINN"},
            {"KPP", "ReceiverKPP"}, {"Purpose", "Ground"}};
        Map<String, String> fields = new LinkedHashMap<>();
        for (String[] name : names) {
            if (parts.containsKey(name[0])) {
                fields.put(name[1], parts.get(name[0]));
            }
        }
        // the VAT amount the purpose names ("VAT 20% 250.08"); the app works out the rate from it
        Matcher vat = Pattern.compile("VAT[^0-9]*[0-9]+%\\s*([0-9]+[.,][0-9]{2})").matcher(fields.getOrDefault("Ground", ""));
        if (vat.find()) {
            fields.put("NDS", vat.group(1).replace(',', '.'));
        }
        if (parts.containsKey("Sum")) {
            fields.put("Amount", String.format(Locale.ROOT, "%.2f", DocumentStore.parse(parts.get("Sum")) / 100));
        }
        return fields.containsKey("ReceiverAccount") ? fields : null;
    }

    /** {@code <p d=BIC/>} to the bank's {@code <r d x h v b/>} with its correspondent accounts; none if unknown. */
    /** {@code <p d=search p=page/>}: the banks whose BIC or name holds the search, one page (DictionaryHandler 0). */
    private void banks(BankRequest request, Xml reply) {
        String search = request.param("d") == null ? "" : request.param("d").toLowerCase(Locale.ROOT);
        reply.add(new Xml("p").attr("l", "1"));
        for (Bank bank : banks) {
            if (bank.bic.contains(search) || bank.name.toLowerCase(Locale.ROOT).contains(search)) {
                reply.add(new Xml("r").attr("d", bank.bic).attr("x", bank.name));
            }
        }
    }

    private void bank(BankRequest request, Xml reply) {
        String bic = request.param("d");
        for (Bank bank : banks) {
            if (bank.bic.equals(bic)) {
                reply.add(new Xml("r").attr("d", bank.bic).attr("x", bank.name).attr("h", bank.corrAccount)
                        .attr("v", bank.place).attr("b", "G"));
                Xml corrAccounts = new Xml("corraccounts").add(new Xml("corracc").attr("a", bank.corrAccount));
                bank.otherCorrAccounts.forEach(account -> corrAccounts.add(new Xml("corracc").attr("a", account)));
                reply.add(corrAccounts);
            }
        }
    }
}
