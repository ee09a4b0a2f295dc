/*
 * Handles list taps and dialog choices for a MyDocsListPresenter. A tap on an item opens that
 * document in view mode. In onItemSelected, mode 1 means the new-document menu and any other mode
 * means the payment-type menu. Choosing a payment order in mode 1 opens a second dialog whose
 * listener is a new handler in mode 2, so the next choice lands in the payment branch. Other
 * choices start a form activity through the presenter's result launcher.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.attachment.upload.ItemClickListener;
import app.document.actions.DocumentActionHelper;
import app.parse.FragmentStringUtils;
import app.util.FormUtils;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.presenter.MyDocsListPresenter;

public final class MyDocsClickHandler implements ItemClickListener, ActionListener {
    public final MyDocsListPresenter presenter;
    public final int mode;

    public MyDocsClickHandler(MyDocsListPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onItemClick(View view, int pos) {
        final MyDocsListPresenter presenter = this.presenter;
        // Rows that are not a BaseDocument are ignored.
        Object obj = presenter.adapter.getItem(pos);
        if (obj instanceof BaseDocument) {
            final BaseDocument document = (BaseDocument) obj;
            final Fragment fragment = presenter.fragment;

            // Skipped when the fragment has no activity, since there is nowhere to show the form.
            if (fragment.getActivity() != null) {
                // Only the action and record id go into the bundle; the document type is passed to
                // showDocumentPetition as a separate argument.
                final Bundle bundle = FragmentStringUtils.bundleOf("ActionID", "VIEW");
                bundle.putString("BankRecordID", document.bankRecordId);
                FormUtils.showDocumentPetition((AppCompatActivity) fragment.getActivity(), bundle, document.getDocumentType());
            }
        }
    }

    @Override
    public final void onItemSelected(Object item) {
        switch (mode) {
            case 1:
                // In mode 1 every item must be a NewDocumentChoice; anything else throws
                // ClassCastException.
                NewDocumentChoice entry = (NewDocumentChoice) item;
                if ("PaymentOrder".equals(entry.type)) {
                    if (presenter.fragment.getActivity() != null) {
                        final ActionsDialog dialog = new ActionsDialog(presenter.fragment.getActivity(),
                                presenter.paymentTypes, 0);
                        dialog.listener = new MyDocsClickHandler(presenter, 2);
                        dialog.show();
                    }
                } else {
                    final Intent intent = new Intent();
                    final FragmentActivity activity = presenter.fragment.getActivity();
                    final String s = entry.type;
                    // The form activity class is looked up from the document type, and the same
                    // type is sent as an extra alongside ActionID NEW.
                    final Class<?> formActivity = DocumentActionHelper.getFormActivityClass(s);
                    intent.setClass(activity, formActivity);
                    intent.putExtra("ActionID", "NEW");
                    intent.putExtra("DocumentType", s);
                    presenter.resultLauncher.launch(intent);
                }
                return;
            default:
                // Any mode other than 1 expects PaymentOrderEntry items.
                PaymentOrderEntry paymentEntry = (PaymentOrderEntry) item;
                final int code = paymentEntry.templateKind;
                // Kinds 1 to 3 open the payment form with the kind sent as PaymentType; kind 2,
                // for example, sends PaymentType 2. Kind 4 opens the photo-payment chooser, and
                // any other kind does nothing.
                switch (code) {
                    case 1:
                    case 2:
                    case 3:
                        final Intent intent = new Intent(presenter.fragment.getContext(), PaymentFormActivity.class);
                        intent.putExtra("ActionID", "NEW");
                        intent.putExtra("PaymentType", code);
                        presenter.resultLauncher.launch(intent);
                        break;
                    case 4:
                        presenter.photoPaymentActionsHandler.showActionsChooseDialog();
                        break;
                }
        }
    }

}
