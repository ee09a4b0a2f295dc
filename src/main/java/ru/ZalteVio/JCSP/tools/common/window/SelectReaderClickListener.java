/*
 * Turns a dialog button click into a call to CSPSelectReader's static handlers, passing the stored
 * reader, the dialog and the button index. Mode 0 selects onOkClicked and any other mode selects
 * onCancelClicked.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import android.content.DialogInterface;

public final class SelectReaderClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CSPSelectReader reader;

    public SelectReaderClickListener(CSPSelectReader reader, int mode) {
        this.mode = mode;
        this.reader = reader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode == 0) {
             CSPSelectReader.onOkClicked(this.reader, dialog, which);
             return;
        }
        CSPSelectReader.onCancelClicked(this.reader, dialog, which);
    }
}
