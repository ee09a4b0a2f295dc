package app.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable, so whatever is stored in it must be serializable too.
 * <p>
 * The server's validation result: entries holds the messages about the document as a whole, index
 * the messages about single fields, by field name and then by severity.
 */
public final class DataBundle implements Serializable {

    public ArrayList entries = new ArrayList();
    public HashMap index = new HashMap();

    /** Files the message under its field, or with the document-level ones when it names none. */
    public void add(String field, DocumentHolder holder) {
        if (TextUtils.isEmpty(field)) {
            entries.add(holder);
            return;
        }
        Map bySeverity = (Map) index.get(field);
        if (bySeverity == null) {
            bySeverity = new HashMap();
            index.put(field, bySeverity);
        }
        List holders = (List) bySeverity.get(holder.document);
        if (holders == null) {
            holders = new ArrayList();
            bySeverity.put(holder.document, holders);
        }
        holders.add(holder);
    }
}
