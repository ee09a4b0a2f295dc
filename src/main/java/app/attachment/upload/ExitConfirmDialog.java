/*
 * Builds and shows a confirmation alert before the user leaves an editing screen, and picks the
 * message from the kind of context it was created with. The title and button labels are fixed. The
 * negative button carries the OK label and a DialogClickListener bound to this object, while the
 * positive button carries the cancel label and has no listener.
 */
package app.attachment.upload;

import android.content.Context;

import com.valritix.mbcphone.activities.AcquiringCashierFormActivity;
import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.CorpCardLimitsFormActivity;
import com.valritix.mbcphone.activities.StatementDistributionFormActivity;
import com.valritix.mbcphone.dialogs.DialogClickListener;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import app.resources.ResourceIds;
import app.resources.Styles;
import listeners.ControllerProvider;
import app.callbacks.DictionaryActivity2;

public final class ExitConfirmDialog {
    public final Context context;

    public ExitConfirmDialog(Context context) {
        this.context = context;
    }

    // Показать диалог
    public void showExitConfirm() {
        StyledAlertDialog.Builder alertBuilder = new StyledAlertDialog.Builder(this.context, Styles.BasicAlertDialog);
        alertBuilder.setTitle(ResourceStrings.getString(this.context, ResourceIds.attention));
        String message = "";
        // The checks run in order and the first match wins, so a context that is both a
        // ControllerProvider and one of the later activities gets the documents message. A context
        // matching none of them gets an empty message.
        if (this.context instanceof ControllerProvider) {
            message = ResourceStrings.getString(this.context, ResourceIds.exitEditDocsConfirmMessage);
        } else if (this.context instanceof DictionaryActivity2) {
            message = ResourceStrings.getString(this.context, ResourceIds.exitEditPositionConfirmMessage);
        } else if (this.context instanceof CorpCardLimitsFormActivity) {
            message = ResourceStrings.getString(this.context, ResourceIds.exitLimitsFormConfirmMessage);
        } else if (this.context instanceof StatementDistributionFormActivity) {
            message = ResourceStrings.getString(this.context, ResourceIds.exitEditStatementDistributionConfirmMessage);
        } else if ((this.context instanceof ContractorFormActivity) || (this.context instanceof AcquiringCashierFormActivity)) {
            message = ResourceStrings.getString(this.context, ResourceIds.exitEditDocsConfirmMessage);
        }
        alertBuilder.setColoredMessage(message);
        // The confirming click handler sits on the negative button under the OK label, and the
        // cancel label is on the positive button.
        alertBuilder.setNegativeButton(ResourceStrings.getString(this.context, ResourceIds.dialogOK), new DialogClickListener(9, this));
        alertBuilder.setPositiveButton(ResourceStrings.getString(this.context, ResourceIds.cancel), null);
        alertBuilder.show();
    }
}
