package app.worker;

import android.view.View;

import com.valritix.mbcphone.application.MBSClient;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import app.resources.ViewIds;
import views.ViewFinder;

/**
 * Six slots x to C whose meaning depends on how the object was made. As the application's
 * controller (built from MBSClient) x is the application, y the current screen state and z the
 * current bank data. For the row and screen kinds (4 to 11) the slots are the views of one layout
 * in layout order, x being the root. Kinds 17 to 19 carry the arguments of a PC SDK call. Built
 * from request properties or from a document it converts the XML request envelope: m() fills y
 * with the document or x with its text, and C with the error text.
 */
public final class WorkerController {
    public final int kind;
    public Object x;
    public Object y;
    public Object z;
    public Object A;
    public Object B;
    public Object C;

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

    public boolean m() {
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
     * Turnover row: incoming and outgoing amounts.
     */
    public static WorkerController e(View root) {
        return new WorkerController(root, ViewFinder.findChildViewById(root, ViewIds.credit),
                ViewFinder.findChildViewById(root, ViewIds.debit), null, null, null, 8);
    }

    /**
     * Attachment row: icon and file name.
     */
    public static WorkerController f(View root) {
        return new WorkerController(root, ViewFinder.findChildViewById(root, ViewIds.attachment_icon), null,
                ViewFinder.findChildViewById(root, ViewIds.attachment_name), null, null, 9);
    }

    /**
     * Statement totals: incoming amount and its national equivalent, currency, outgoing amount and
     * its national equivalent.
     */
    public static WorkerController h(View root) {
        return new WorkerController(root, ViewFinder.findChildViewById(root, ViewIds.credit),
                ViewFinder.findChildViewById(root, ViewIds.creditNat), ViewFinder.findChildViewById(root, ViewIds.currency),
                ViewFinder.findChildViewById(root, ViewIds.debit), ViewFinder.findChildViewById(root, ViewIds.debitNat), 12);
    }
}
