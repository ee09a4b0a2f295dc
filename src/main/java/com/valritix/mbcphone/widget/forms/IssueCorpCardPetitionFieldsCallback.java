/*
 * Carries the answer of a removal confirm dialog back to a corporate card petition fields
 * listener, together with the index of the item the dialog was opened for. Kind 0 means an
 * attachment removal and any other kind means a card limit removal.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import listeners.ConfirmDialogListener;

public final class IssueCorpCardPetitionFieldsCallback implements ConfirmDialogListener {

    // selects which listener callback is invoked
    public final int kind;

    /**
     * The index is fixed at construction, so each item needs its own instance. The index is not
     * range-checked here.
     */
    public final int index;

    public final IssueCorpCardPetitionFieldsListener target;

    /**
     * The arguments come in the order target, index, kind, while the fields are assigned starting
     * with kind.
     */
    public IssueCorpCardPetitionFieldsCallback(IssueCorpCardPetitionFieldsListener issueCorpCardPetitionFieldsListener, int index, int kind) {
        this.kind = kind;
        this.target = issueCorpCardPetitionFieldsListener;
        this.index = index;
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        switch (this.kind) {
            case 0:
                IssueCorpCardPetitionFieldsListener.confirmRemoveAttachment(this.target, this.index, bundle, confirmed);
                return;
            default:
                IssueCorpCardPetitionFieldsListener.confirmRemoveCardLimit(this.target, this.index, bundle, confirmed);
                return;
        }
    }
}
