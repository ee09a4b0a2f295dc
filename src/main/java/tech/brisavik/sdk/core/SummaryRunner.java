package tech.brisavik.sdk.core;

import app.keys.KeyTask;

import java.util.ArrayList;
import java.util.Arrays;

import rennetia.error.RenneTiaError;
import app.migration.KeyItem;
import app.payconfirm.KeysListFragment;
import app.payconfirm.LoadingState;
import app.payconfirm.LoadingResultHandler;

/**
 * Applies a RequestResult to KeyTask. Kind 0 forwards an error; other kinds handle a list of operation
 * ids.
 */
public final class SummaryRunner implements Runnable {
    public final int kind;
    public final KeyTask state;
    public final request.RequestResult errorHolder;

    public SummaryRunner(KeyTask state, request.RequestResult errorHolder, int i) {
        this.kind = i;
        this.state = state;
        this.errorHolder = errorHolder;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        KeyTask state = this.state;
        request.RequestResult errorHolder = this.errorHolder;
        switch (kind) {
            case 0:
                state.onNetError((RenneTiaError) errorHolder.getValue());
                break;
            default:
                // The held value must be a String array. A null array throws when its length is
                // read.
                String[] keys = (String[]) errorHolder.getValue();
                state.getClass();
                if (keys.length > 0) {
                    KeysListFragment fragment = (KeysListFragment) state.y;
                    KeyItem keyItem = (KeyItem) state.x;
                    // Copies the ids into a mutable list, because the callbacks receive and share
                    // it: each takes its id off as it answers.
                    ArrayList list = new ArrayList<>(Arrays.asList(keys));
                    fragment.getClass();
                    StringBuffer buffer = new StringBuffer();
                    // Loads every listed operation of the key; the callbacks share the list and buffer.
                    for (int i = 0; i < keys.length; i++) {
                        String operationId = keys[i];
                        PCSDK.getOperation((PcUser) keyItem.key, operationId,
                                new LoadingResultHandler(fragment, keyItem, list, operationId, buffer, 1));
                    }
                    // Completion for a non-empty list is left to the callbacks, so "done" is not
                    // reported here.
                    return;
                }
                ((KeysListFragment) this.state.y).addKeyStatus((KeyItem) this.state.x,
                        LoadingState.OPERATIONS_LOADING_DONE, null);
                ((KeysListFragment) this.state.y)
                        .finishKeyOperations((KeyItem) this.state.x);
                break;
        }
    }
}
