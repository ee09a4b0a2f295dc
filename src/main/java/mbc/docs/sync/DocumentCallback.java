/*
 * Lets a network task hand its response back: the task parses the text through parseDocument, then
 * reports onDocument or onError.
 */
package mbc.docs.sync;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;

public interface DocumentCallback {
    void onDocument(BaseDocument document);

    void onError(DocumentError error);

    /**
     * The tasks read a null return as failure, and then turn the same text into a DocumentError.
     */
    BaseDocument parseDocument(String str);
}
