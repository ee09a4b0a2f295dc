package app.worker;

import android.os.Bundle;
import android.view.View;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankBusinessCard;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.DictionaryField;
import com.valritix.mbcphone.structures.PaySendType;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sqlcipher.Cursor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.forms.FormContext;
import app.model.BankData;
import app.model.BaseItem;
import app.model.CountedItem;
import app.model.DictionaryRegistry;
import app.model.NamedList;
import app.model.ScreenState;
import app.xml.DictionaryHandler2;
import app.network.RequestManager;
import app.request.AccessControlSaveTask;
import app.request.AuthTask;
import app.request.BankRequestTask;
import app.request.ConfirmActionsTask;
import app.request.ConfirmationTask;
import app.request.CreditOfferTask;
import app.request.DealActionTask;
import app.request.DictionaryFetchTask;
import app.request.DocumentActionTask;
import app.request.DocumentActionTask2;
import app.request.DocumentLoadTask;
import app.request.DocumentRequestTask;
import app.request.ElbeTorTask;
import app.request.LocationCheckTask;
import app.request.RequestTask;
import app.request.SbpRequestTask;
import app.request.SbpStatementTask;
import app.request.ServerRequestTask;
import app.request.StatementTask;
import app.request.XmlRequestTask;
import app.resources.ViewIds;
import views.ViewFinder;

import app.keys.ProjectionHost;
import rennetia.error.CancelListener;
import rennetia.error.RenneTiaError;
import rennetia.error.ResultCallback;
import tech.brisavik.sdk.core.ApiRequest;
import tech.brisavik.sdk.core.CallbackTask3;
import tech.brisavik.sdk.core.ErrorDispatchRunnable;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentApiClient;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResultListener2;
import tech.brisavik.sdk.core.PushProvider;
import tech.brisavik.sdk.core.ResponseStatus;
import tech.brisavik.sdk.core.ThreadTagHolder;
import tech.brisavik.sdk.core.TransactionVerifier;
import request.RequestResult;

/**
 * Six slots x to C whose meaning depends on how the object was made. As the application's
 * controller (built from MBSClient) x is the application, C caches the status actions of each
 * document type, {@link #screenState} holds the signed-in user's state and {@link #bankData} the
 * bank and its accounts; it starts the server "workers" of the screens ({@link #startWorker}) and
 * answers dictionary lookups from the local database. For the row and screen kinds (4 to 11) the slots are the views of one layout
 * in layout order, x being the root. Kinds 17 to 19 carry the arguments of a PC SDK call. Built
 * from request properties or from a document it converts the XML request envelope: convertEnvelope() fills y
 * with the document or x with its text, and C with the error text.
 */
public final class WorkerController implements ResultListener2, tech.brisavik.sdk.core.ResultListener {
    public final int kind;
    public Object x;
    public Object y;
    public Object z;
    public Object A;
    public Object B;
    public Object C;
    public ScreenState screenState;
    public BankData bankData;
    private final HashMap<String, DictionaryRegistry> dictionaries = new HashMap<>();

    public WorkerController(Object x, Object y, Object z, Object a, Object b, Object c, int kind) {
        this.kind = kind;
        if (kind == 17) {
            // Called as (client, callback, user, result, push provider, verifier).
            this.C = x;
            this.B = y;
            this.x = z;
            this.y = a;
            this.z = b;
            this.A = c;
        } else if (kind == 18 || kind == 19) {
            // Called as (executor, user, text, credentials, verifier, callback).
            this.C = x;
            this.x = y;
            this.y = z;
            this.z = a;
            this.A = b;
            this.B = c;
        } else {
            this.x = x;
            this.y = y;
            this.z = z;
            this.A = a;
            this.B = b;
            this.C = c;
        }
    }

    public WorkerController(MBSClient client) {
        this.kind = 0;
        this.x = client;
        this.screenState = new ScreenState();
    }

    /**
     * A detail row of an account card: account, amount, card count, restrictions icon and blocked
     * icon.
     */
    public WorkerController(View row) {
        this.kind = 1;
        this.x = row;
        this.y = ViewFinder.findChildViewById(row, ViewIds.account);
        this.z = ViewFinder.findChildViewById(row, ViewIds.amount);
        this.A = ViewFinder.findChildViewById(row, ViewIds.label_corp_card_count);
        this.B = ViewFinder.findChildViewById(row, ViewIds.icon_restrictions);
        this.C = ViewFinder.findChildViewById(row, ViewIds.blocked_funds);
    }

    /**
     * The request properties RequestType, RequestName, RequestContext, RequestVersion and
     * RequestSID become the attributes t, n, c, v and s of the root R; any other property goes
     * into one p child.
     */
    public WorkerController(Properties requestProperties) {
        this.kind = 2;
        this.A = requestProperties;
    }

    public WorkerController(Document document) {
        this.kind = 3;
        this.y = document;
    }

    public boolean convertEnvelope() {
        try {
            if (kind == 3) {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                StringWriter writer = new StringWriter();
                transformer.transform(new DOMSource((Document) y), new StreamResult(writer));
                x = writer.toString();
            } else {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element root = document.createElement("R");
                Element param = null;
                for (Map.Entry<Object, Object> entry : ((Properties) A).entrySet()) {
                    String name = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    String attribute = envelopeAttribute(name);
                    if (attribute != null) {
                        root.setAttribute(attribute, value);
                    } else {
                        if (param == null) {
                            param = document.createElement("p");
                            root.appendChild(param);
                        }
                        param.setAttribute(name, value);
                    }
                }
                document.appendChild(root);
                y = document;
            }
            C = "";
            return true;
        } catch (Exception e) {
            C = String.valueOf(e.getMessage());
            return false;
        }
    }

    private static String envelopeAttribute(String property) {
        switch (property) {
            case "RequestType":
                return "t";
            case "RequestName":
                return "n";
            case "RequestContext":
                return "c";
            case "RequestVersion":
                return "v";
            case "RequestSID":
                return "s";
            default:
                return null;
        }
    }

    /**
     * Runs the server request behind a worker code in the background. The screen keeps the tag so
     * that the result, posted to the session store under the tag, finds its way back to it; a
     * screen of null leaves the result to whoever waits for the tag. The code goes into the
     * arguments as WORKER_DATA_TYPE, by which the receivers tell their results apart. While a
     * request with the same tag is running, no second one starts: its result answers both.
     */
    public void startWorker(FormContext screen, String tag, BankData data, int code, Bundle args) {
        MBSClient client = (MBSClient) x;
        Bundle workerArgs = args != null ? args : new Bundle();
        workerArgs.putInt("WORKER_DATA_TYPE", code);
        if (screen != null && screen.getCache() != null) {
            screen.getCache().put(tag, code);
        }
        RequestManager runner = client.taskRunner;
        XmlRequestTask task = createTask(client, tag, data, code, workerArgs);
        if (runner.requests.putIfAbsent(tag, task) == null) {
            runner.executor.execute(task);
        }
    }

    public void runWorker(FormContext screen, String tag, BankData data, int code, Bundle args) { startWorker(screen, tag, data, code, args); }

    public void startDataWorker(FormContext screen, String tag, BankData data, int code, Bundle args) { startWorker(screen, tag, data, code, args); }

    public void startRequest(FormContext screen, String tag, BankData data, int code, Bundle args) { startWorker(screen, tag, data, code, args); }

    public void startTask(FormContext screen, String tag, BankData data, int code, Bundle args) { startWorker(screen, tag, data, code, args); }

    public void sendRequest(FormContext screen, String tag, BankData data, int code, Bundle args) { startWorker(screen, tag, data, code, args); }

    public void requestData(FormContext screen, String tag, BankData data, int code, Bundle args) { startWorker(screen, tag, data, code, args); }

    public void executeRequest(FormContext screen, String tag, BankData data, int code, Bundle args) { startWorker(screen, tag, data, code, args); }

    /**
     * The request task of a worker code: the task class and, where the class serves several
     * requests, its request type (server.md Appendix A has the request each one sends). Any other
     * code is refused.
     */
    private static XmlRequestTask createTask(MBSClient c, String tag, BankData d, int code, Bundle a) {
        switch (code) {
            case 15: return new RequestTask(c, tag, d, a, 0);
            case 324: return new RequestTask(c, tag, d, a, 1);
            case 323: return new RequestTask(c, tag, d, a, 2);
            case 322: return new RequestTask(c, tag, d, a, 3);
            case 304: return new RequestTask(c, tag, d, a, 4);
            case 26: return new RequestTask(c, tag, d, a, 5);
            case 101: return new RequestTask(c, tag, d, a, 6);
            case 102: return new RequestTask(c, tag, d, a, 7);
            case 100: return new RequestTask(c, tag, d, a, 8);
            case 301: return new RequestTask(c, tag, d, a, 9);
            case 303: return new RequestTask(c, tag, d, a, 10);
            case 302: return new RequestTask(c, tag, d, a, 11);
            case 325: return new RequestTask(c, tag, d, a, 12);
            case 300: return new RequestTask(c, tag, d, a, 13);
            case 89: return new RequestTask(c, tag, d, a, 14);
            case 105: return new RequestTask(c, tag, d, a, 15);
            case 106: return new RequestTask(c, tag, d, a, 16);
            case 189: return new RequestTask(c, tag, d, a, 17);
            case 139: return new RequestTask(c, tag, d, a, 18);
            case 120: return new RequestTask(c, tag, d, a, 19);
            case 200: return new RequestTask(c, tag, d, a, 20);
            case 177: return new RequestTask(c, tag, d, a, 21);
            case 176: return new RequestTask(c, tag, d, a, 22);
            case 165: return new RequestTask(c, tag, d, a, 23);
            case 161: return new RequestTask(c, tag, d, a, 24);
            case 162: return new RequestTask(c, tag, d, a, 25);
            case 168: return new RequestTask(c, tag, d, a, 26);
            case 167: return new RequestTask(c, tag, d, a, 27);
            case 159: return new RequestTask(c, tag, d, a, 28);
            case 146: return new RequestTask(c, tag, d, a, 29);
            case 143: return new BankRequestTask(c, tag, d, a, 0, 0);
            case 136: return new BankRequestTask(c, tag, d, a, 1, 0);
            case 135: return new BankRequestTask(c, tag, d, a, 2, 0);
            case 11: return new BankRequestTask(c, tag, d, a, 3, 0);
            case 170: return new BankRequestTask(c, tag, d, a, 4, 0);
            case 56: return new BankRequestTask(c, tag, d, a, 5, 0);
            case 59: return new BankRequestTask(c, tag, d, a, 6, 0);
            case 156: return new BankRequestTask(c, tag, d, a, 7, 0);
            case 164: return new BankRequestTask(c, tag, d, a, 8, 0);
            case 163: return new BankRequestTask(c, tag, d, a, 9, 0);
            case 155: return new BankRequestTask(c, tag, d, a, 10, 0);
            case 199: return new BankRequestTask(c, tag, d, a, 11, 0);
            case 175: return new BankRequestTask(c, tag, d, a, 12, 0);
            case 127: return new BankRequestTask(c, tag, d, a, 13, 0);
            case 328: return new BankRequestTask(c, tag, d, a, 14, 0);
            case 179: return new BankRequestTask(c, tag, d, a, 15, 0);
            case 80: return new BankRequestTask(c, tag, d, a, 16, 0);
            case 194: return new BankRequestTask(c, tag, d, a, 17, 0);
            case 122: return new BankRequestTask(c, tag, d, a, 18, 0);
            // Password recovery runs before sign-in, without a session id.
            case 140: return new BankRequestTask(c, tag, d, a, 19);
            case 141: return new BankRequestTask(c, tag, d, a, 20);
            case 206: return new BankRequestTask(c, tag, d, a, 21, 0);
            case 93: return new BankRequestTask(c, tag, d, a, 22, 0);
            case 95: return new BankRequestTask(c, tag, d, a, 23, 0);
            case 114: return new BankRequestTask(c, tag, d, a, 24, 0);
            case 147: return new BankRequestTask(c, tag, d, a, 25, 0);
            case 153: return new BankRequestTask(c, tag, d, a, 26, 0);
            case 149: return new BankRequestTask(c, tag, d, a, 27, 0);
            case 151: return new BankRequestTask(c, tag, d, a, 28, 0);
            case 152: return new BankRequestTask(c, tag, d, a, 29, 0);
            case 185: return new BankRequestTask(c, tag, d, a, 30, 0);
            case 186: return new ServerRequestTask(c, tag, d, a, 0);
            case 187: return new ServerRequestTask(c, tag, d, a, 1);
            case 169: return new ServerRequestTask(c, tag, d, a, 2);
            case 166: return new ServerRequestTask(c, tag, d, a, 3);
            case 309: return new ServerRequestTask(c, tag, d, a, 4);
            case 306: return new ServerRequestTask(c, tag, d, a, 6);
            case 307: return new ServerRequestTask(c, tag, d, a, 7);
            case 308: return new ServerRequestTask(c, tag, d, a, 8);
            case 318: return new ServerRequestTask(c, tag, d, a, 9);
            case 319: return new ServerRequestTask(c, tag, d, a, 10);
            case 305: return new ServerRequestTask(c, tag, d, a, 11);
            case 313: return new ServerRequestTask(c, tag, d, a, 12);
            case 312: return new ServerRequestTask(c, tag, d, a, 13);
            case 75: return new ServerRequestTask(c, tag, d, a, 14);
            case 197: return new ServerRequestTask(c, tag, d, a, 15);
            case 196: return new ServerRequestTask(c, tag, d, a, 16);
            case 195: return new ServerRequestTask(c, tag, d, a, 17);
            case 327: return new ServerRequestTask(c, tag, d, a, 18);
            case 326: return new ServerRequestTask(c, tag, d, a, 19);
            case 81: return new ServerRequestTask(c, tag, d, a, 20);
            // The payment commission is a long-polling request.
            case 334: return new ServerRequestTask(c, tag, d, a);
            case 77: return new ServerRequestTask(c, tag, d, a, 22);
            case 107: return new ServerRequestTask(c, tag, d, a, 23);
            case 130: return new ServerRequestTask(c, tag, d, a, 24);
            case 201: return new ServerRequestTask(c, tag, d, a, 25);
            case 193: return new ServerRequestTask(c, tag, d, a, 26);
            case 191: return new ServerRequestTask(c, tag, d, a, 27);
            case 192: return new ServerRequestTask(c, tag, d, a, 28);
            case 209: return new ServerRequestTask(c, tag, d, a, 29);
            case 121: return new SbpRequestTask(c, tag, d, a, 0, 0);
            case 204: return new SbpRequestTask(c, tag, d, a, 1, 0);
            // Commission, connection wait, B2B link and payer data are long-polling requests.
            case 207: return new SbpRequestTask(c, tag, d, a, 2);
            case 330: return new SbpRequestTask(c, tag, d, a, 3);
            case 329: return new SbpRequestTask(c, tag, d, a, 4, 0);
            case 203: return new SbpRequestTask(c, tag, d, a, 5);
            case 205: return new SbpRequestTask(c, tag, d, a, 6, 0);
            case 183: return new SbpRequestTask(c, tag, d, a, 7, 0);
            case 202: return new SbpRequestTask(c, tag, d, a, 8, 0);
            case 178: return new SbpRequestTask(c, tag, d, a, 9, 0);
            case 181: return new SbpRequestTask(c, tag, d, a, 10);
            case 180: return new SbpRequestTask(c, tag, d, a, 11, 0);
            case 173: return new SbpRequestTask(c, tag, d, a, 12, 0);
            case 97: return new SbpRequestTask(c, tag, d, a, 13, 0);
            case 62: return new SbpRequestTask(c, tag, d, a, 14, 0);
            case 315: return new SbpRequestTask(c, tag, d, a, 16, 0);
            case 317: return new SbpRequestTask(c, tag, d, a, 17, 0);
            case 316: return new SbpRequestTask(c, tag, d, a, 18, 0);
            case 125: return new SbpRequestTask(c, tag, d, a, 19, 0);
            case 111: return new SbpRequestTask(c, tag, d, a, 21, 0);
            case 112: return new SbpRequestTask(c, tag, d, a, 20, 0);
            case 113: return new SbpRequestTask(c, tag, d, a, 22, 0);
            case 333: return new SbpRequestTask(c, tag, d, a, 23, 0);
            case 331: return new SbpRequestTask(c, tag, d, a, 24, 0);
            case 332: return new SbpRequestTask(c, tag, d, a, 25, 0);
            case 172: return new SbpRequestTask(c, tag, d, a, 26, 0);
            case 74: return new SbpRequestTask(c, tag, d, a, 27, 0);
            case 311: return new SbpRequestTask(c, tag, d, a, 28, 0);
            case 321: return new SbpRequestTask(c, tag, d, a, 29, 0);
            case 148: return new DocumentLoadTask(c, tag, d, a, 0);
            case 27: return new DocumentLoadTask(c, tag, d, a, 1);
            case 91: return new DocumentLoadTask(c, tag, d, a, 2);
            case 110: return new DocumentLoadTask(c, tag, d, a, 3);
            case 109: return new DocumentLoadTask(c, tag, d, a, 4);
            case 154: return new DocumentLoadTask(c, tag, d, a, 5);
            case 33: return new DocumentLoadTask(c, tag, d, a, 6);
            case 198: return new DocumentLoadTask(c, tag, d, a, 7);
            case 190: return new DocumentLoadTask(c, tag, d, a, 8);
            case 171: return new DocumentLoadTask(c, tag, d, a, 9);
            case 174: return new DocumentLoadTask(c, tag, d, a, 10);
            case 94: return new DocumentActionTask(c, tag, d, a, 0);
            case 131: return new DocumentActionTask(c, tag, d, a, 1);
            case 184: return new DealActionTask(c, tag, d, a, 0);
            case 145: return new DealActionTask(c, tag, d, a, 1);
            case 150: return new DealActionTask(c, tag, d, a, 2);
            case 314: return new DealActionTask(c, tag, d, a, 3);
            case 182: return new DealActionTask(c, tag, d, a, 4);
            case 115: return new DocumentActionTask2(c, tag, d, a, 0);
            case 132:
            case 188: return new DocumentActionTask2(c, tag, d, a, 1);
            case 86: return new DocumentActionTask2(c, tag, d, a, 2);
            case 117: return new DocumentActionTask2(c, tag, d, a, 3);
            case 133: return new DocumentRequestTask(c, tag, d, a, 0);
            case 96: return new DocumentRequestTask(c, tag, d, a, 1);
            case 144: return new DocumentRequestTask(c, tag, d, a, 2);
            case 85: return new ConfirmationTask(c, tag, d, a, 0);
            case 129: return new ConfirmationTask(c, tag, d, a, 1);
            case 66:
            case 83: return new ConfirmationTask(c, tag, d, a, 2);
            case 92: return new AuthTask(c, tag, d, a, 0);
            case 158: return new AuthTask(c, tag, d, a, 1);
            case 142: return new AuthTask(c, tag, d, a, 2);
            case 116: return new DictionaryFetchTask(c, tag, d, a);
            case 124: return new ElbeTorTask(c, tag, d, a);
            case 157: return new ConfirmActionsTask(c, tag, d, a);
            case 138: return new LocationCheckTask(c, tag, d, a);
            case 134: return statementTask(new StatementTask(c, tag, d, a), a);
            case 208: return sbpStatementTask(new SbpStatementTask(c, tag, d, a), a);
            case 160: return new CreditOfferTask(c, tag, d, a);
            case 310: return new AccessControlSaveTask(c, tag, d, a);
            default: throw new IllegalArgumentException("No request for worker code " + code);
        }
    }

    /**
     * The analytics screen's filter (app.ui.screens.AnalyticsFragment) into the statement request:
     * the tab (OperationType) picks the statement kind, the amount bounds go into a and b.
     */
    private static StatementTask statementTask(StatementTask task, Bundle a) {
        task.accountIndex = a.getInt("AccountID");
        task.startDate = a.getString("StartDatePeriod");
        task.endDate = a.getString("EndDatePeriod");
        task.sourceAccount = a.getString("MinAmount");
        task.targetAccount = a.getString("MaxAmount");
        task.name = a.getString("Receivers", "");
        task.kind = a.getInt("OperationType");
        return task;
    }

    /**
     * The SBP analytics filter (app.ui.screens.SbpAnalyticsFragment) into the SBP statement
     * request: OperationType picks the statement kind, TypeOper the group of operation types.
     */
    private static SbpStatementTask sbpStatementTask(SbpStatementTask task, Bundle a) {
        task.groupBy = a.getString("CustomerBankRecordId", "");
        task.startDate = a.getString("StartDatePeriod");
        task.endDate = a.getString("EndDatePeriod");
        task.amountFrom = a.getString("MinAmount");
        task.amountTo = a.getString("MaxAmount");
        task.number = a.getString("TSP_ID", "");
        task.correspondent = a.getString("PHONE_NUMBER", "");
        task.status = a.getString("Status", "");
        task.accountIds = a.getIntArray("AccountsIds");
        task.operationType = a.getInt("TypeOper");
        task.statementType = a.getInt("OperationType");
        return task;
    }

    /**
     * Builds the bank data from the business card the bank's reply has just stored.
     */
    public void sync() {
        try (Cursor row = ((MBSClient) x).encryptedDatabase.db.rawQuery("SELECT * FROM BankBusinessCard LIMIT 1", null)) {
            if (row.moveToFirst()) {
                bankData = new BankData(new BankBusinessCard(row.getInt(row.getColumnIndexOrThrow("ID")),
                        text(row, "NameShort"), text(row, "URL"), text(row, "HotLinePhone"), text(row, "HotLineMail"),
                        row.getInt(row.getColumnIndexOrThrow("BankSystem")), text(row, "BankBIC"), text(row, "UniqueSystemID"),
                        row.getLong(row.getColumnIndexOrThrow("DateTimeCreate")), row.getLong(row.getColumnIndexOrThrow("DateTimeLastUpdate")),
                        text(row, "Version"), text(row, "HTTP_Headers"), text(row, "URLBankNews"), text(row, "LastModified"),
                        row.getInt(row.getColumnIndexOrThrow("ServerTimeZone"))));
            }
        }
    }

    private static String text(Cursor row, String column) {
        String value = row.getString(row.getColumnIndexOrThrow(column));
        return value != null ? value : "";
    }

    /**
     * The description of a stored dictionary: its name and, as fields, the columns of its table, or
     * the bank's description of it where the table's asset holds one.
     */
    public synchronized DictionaryRegistry getDictionary(String name) {
        DictionaryRegistry registry = dictionaries.get(name);
        if (registry == null) {
            registry = new DictionaryRegistry();
            registry.dictionaryName = name;
            registry.enabled = true;
            registry.fields = new HashMap<>();
            try (Cursor columns = ((MBSClient) x).encryptedDatabase.db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
                while (columns.moveToNext()) {
                    DictionaryField field = new DictionaryField();
                    field.fieldName = columns.getString(columns.getColumnIndexOrThrow("name"));
                    field.visible = true;
                    field.type = app.model.FormatType.STRING;
                    registry.fields.put(field.fieldName, field);
                }
            }
            // Where the table's asset also holds the bank's description of the dictionary (the I and
            // F elements DictionaryHandler2 reads), that description says which fields a row shows.
            DictionaryHandler2 description = new DictionaryHandler2();
            try (InputStream asset = ((MBSClient) x).getAssets().open("tables/" + name + ".xml")) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(asset, description);
            } catch (Exception e) {
                // no asset of that name: the table's columns are the fields
            }
            if (description.dictionaries.containsKey(name)) {
                registry = (DictionaryRegistry) description.dictionaries.get(name);
            }
            dictionaries.put(name, registry);
        }
        return registry;
    }

    public DictionaryRegistry findDictionary(String name) { return getDictionary(name); }

    /**
     * The first record of the dictionary whose field holds the value, or null.
     */
    public BaseDictionaryData findRecord(String name, String field, String value) {
        return ((MBSClient) x).encryptedDatabase.findStructure(name, field, value);
    }

    /**
     * The stored records of the dictionary that pass every filter (FilterStatement$Statement).
     */
    public ArrayList queryDictionary(String name, List filters) {
        NamedList filter = new NamedList(name);
        if (filters != null) {
            filter.items.addAll(filters);
        }
        return ((MBSClient) x).encryptedDatabase.searchDictionary(getDictionary(name), filter, null);
    }

    /**
     * The first record that passes the filters, or null.
     */
    public BaseDictionaryData findFirstRecord(String name, List filters) {
        ArrayList records = queryDictionary(name, filters);
        return records == null || records.isEmpty() ? null : (BaseDictionaryData) records.get(0);
    }

    public boolean hasRecords(String name) {
        return ((MBSClient) x).encryptedDatabase.countRows(name, null, null) > 0;
    }

    public PaySendType findSendType(String code) {
        return (PaySendType) findRecord("PaySendType", "Code", code);
    }

    /**
     * Zeroed document counters for a page: for each document type its status categories in page
     * order, each counting the statuses that belong to it. The server's reply fills in the counts.
     */
    public HashMap createCounters(String pageName, String[] documentTypes) {
        HashMap counters = new HashMap();
        if (documentTypes == null) {
            return counters;
        }
        MBSClient client = (MBSClient) x;
        for (String documentType : documentTypes) {
            ArrayList<BaseItem> categories = client.encryptedDatabase.findPageCategories(documentType, pageName);
            Map<String, List<Integer>> statuses = client.encryptedDatabase.findCategoryStatuses(documentType, pageName);
            ArrayList items = new ArrayList();
            if (categories != null) {
                for (BaseItem category : categories) {
                    CountedItem item = new CountedItem();
                    item.title = category.title;
                    item.quantity = category.quantity;
                    List<Integer> ids = statuses != null ? statuses.get(category.title) : null;
                    if (ids != null) {
                        for (Integer id : ids) {
                            item.counts.put(id, 0);
                        }
                    }
                    items.add(item);
                }
            }
            counters.put(documentType, items);
        }
        return counters;
    }

    /**
     * Turnover row: incoming and outgoing amounts.
     */
    public static WorkerController bindTurnoverRow(View root) {
        return new WorkerController(root, ViewFinder.findChildViewById(root, ViewIds.credit),
                ViewFinder.findChildViewById(root, ViewIds.debit), null, null, null, 8);
    }

    /**
     * Attachment row: icon and file name.
     */
    public static WorkerController bindAttachmentRow(View root) {
        return new WorkerController(root, ViewFinder.findChildViewById(root, ViewIds.attachment_icon), null,
                ViewFinder.findChildViewById(root, ViewIds.attachment_name), null, null, 9);
    }

    /**
     * Statement totals: incoming amount and its national equivalent, currency, outgoing amount and
     * its national equivalent.
     */
    public static WorkerController bindStatementTotals(View root) {
        return new WorkerController(root, ViewFinder.findChildViewById(root, ViewIds.credit),
                ViewFinder.findChildViewById(root, ViewIds.creditNat), ViewFinder.findChildViewById(root, ViewIds.currency),
                ViewFinder.findChildViewById(root, ViewIds.debit), ViewFinder.findChildViewById(root, ViewIds.debitNat), 12);
    }
    /**
     * PC SDK call kinds 18 (confirm with a signature) and 19 (push registration): the host could
     * not find the key's client; the error ends the call like the request's own errors do.
     */
    @Override
    public final void onResult(RenneTiaError error) {
        if (this.kind == 18) {
            PCSDK.runOnMainThread(new ErrorDispatchRunnable((CancelListener) this.B, error, 5));
        } else {
            PCSDK.runOnMainThread(new CallbackTask3((ResultCallback) this.B, error, 2));
        }
    }

    /** The key's client is found: the call runs on it in the background (ApiRequest kinds 14 and 21). */
    @Override
    public final void onError(PaymentApiClient client) {
        ApiRequest call = new ApiRequest(this.kind == 18 ? 14 : 21, this, client);
        ProjectionHost.runInBackground((ProjectionHost) this.C, client, (PcUser) this.x, call);
    }
    /** Kind 17 (device fingerprint registration): the thread running it needs no answer. */
    @Override
    public final void onResult(ThreadTagHolder holder) {
    }

    /**
     * Kind 17: the server has the device fingerprint; the device registration goes on. A failure
     * or a cancelled request (error 12) ends it at the callback.
     */
    @Override
    public final void onError(RequestResult response) {
        ResultCallback callback = (ResultCallback) this.B;
        if (response.status == ResponseStatus.TaskCancelled) {
            PCSDK.runOnMainThread(() -> callback.onMessage(new RenneTiaError(12)));
        } else if (response.status == ResponseStatus.RequestFail) {
            Object error = response.getValue();
            if (error instanceof rennetia.error.ActionResult) {
                PCSDK.runOnMainThread(() -> callback.onMessage((rennetia.error.ActionResult) error));
            }
        } else {
            ((PaymentApiClient) this.C).registerDeviceAsync((TransactionVerifier) this.A, (PcUser) this.x, callback, (String) this.y, (PushProvider) this.z);
        }
    }
}
