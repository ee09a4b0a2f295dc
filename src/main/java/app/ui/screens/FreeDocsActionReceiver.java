/*
 * Forwards broadcast intents to a FreeDocumentsListPresenter, with mode choosing how each intent
 * is handled. Mode 0 passes the ACTION_SCENARIO extra straight on. Any other mode first checks the
 * filter. If the filter demands reading, it resets the selection. Otherwise it runs a scenario if
 * one is attached. Failing that, it marks a bank document at the given position as not read, when
 * its load failed before it was read.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.FreeDocumentsListPresenter;

public final class FreeDocsActionReceiver extends BroadcastReceiver {
    public final int mode;
    public final FreeDocumentsListPresenter presenter;

    public FreeDocsActionReceiver(FreeDocumentsListPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                // Mode 0 expects extras on every intent; with none, getExtras returns null and
                // this throws NullPointerException.
                presenter.onActionScenario((ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO"));
                return;
            default:

                final Bundle extras = intent.getExtras();
                if (presenter.filter.obligatoryToRead)
                    presenter.selectionHandler.reset();
                else {
                    final ActionScenario scenario = extras.getParcelable("ACTION_SCENARIO");

                    if (scenario != null)
                        presenter.onActionScenario(scenario);
                    else {
                        final String type = extras.getString("FreeDocType");
                        final boolean dataLoadingFailed = extras.getBoolean("IS_DATA_LOADING_ERROR");
                        // The defaults are position -1 and read true, so an intent that lacks
                        // these extras never reaches setDocumentRead.
                        final int position = extras.getInt("Position", -1);
                        final boolean documentWasRead = extras.getBoolean("DOCUMENT_WAS_READ", true);

                        if ("FreeDocFromBank".equals(type)) {
                            if (dataLoadingFailed && !documentWasRead) {
                                // documentWasRead is always false at this point, so the call
                                // records the document as unread.
                                presenter.setDocumentRead(position, documentWasRead);
                            }
                        }
                    }
                }
                return;
        }
    }
}
