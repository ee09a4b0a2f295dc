/*
 * Receives either the loaded document list or a document error.
 */
package app.signing.documents;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import java.util.List;

public interface DocumentCallback {
    void onDocumentsLoaded(List documents);
    void onDocumentError(DocumentError error);
}
