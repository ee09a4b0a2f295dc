/*
 * Passes a document and its type straight to the base element handler and adds no behavior.
 */
package app.xml;

import com.valritix.mbcphone.structures.BaseDocument;

public final class InvestmentPetitionHandler extends DocumentElementHandler {

    public InvestmentPetitionHandler(BaseDocument document, int docType) {
        super(document, docType);
    }
}
