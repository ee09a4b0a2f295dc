/*
 * Routes a dialog button click to CSPMessage's static handlers with the stored message, dialog and
 * button index. Mode 0 calls onOkClicked. Any other mode value calls onCancelClicked.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import android.content.DialogInterface;

// Класс MessageClickListener, который в зависимости от параметра mode будет вызывать соответствующий метод
public final class MessageClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CSPMessage message;

    public MessageClickListener(CSPMessage message, int mode) {
        this.mode = mode;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode == 0) {
            CSPMessage.onOkClicked(this.message, dialog, which);
            return;
        }
        CSPMessage.onCancelClicked(this.message, dialog, which);
    }
}
