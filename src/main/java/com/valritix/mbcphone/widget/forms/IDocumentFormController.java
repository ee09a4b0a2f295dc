/*
 * Adds to a form controller the callbacks for a document load's success or failure.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import com.valritix.mbcphone.structures.BaseDocument;

public interface IDocumentFormController extends IFormController {
    void onLoadDocumentDone(BaseDocument document);

    void onLoadDocumentFailed(Bundle errorData);
}
