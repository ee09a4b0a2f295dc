package app.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.ArrayList;

import app.attachment.upload.DictionaryPresenter;
import app.document.actions.DocumentActionHelper;
import app.resources.ViewIds;
import app.tasks.IntDispatchRunnable;
import app.util.FormUtils;
import app.ui.screens.CreditOffersFragment;
import app.ui.screens.InvestmentOffersFragment;
import app.ui.screens.NewPaymentButtonsBinder;
import app.ui.screens.PaymentButtonsBinder;
import app.widget.holders.CreditDocsAdapter;

/**
 * One click listener shared by all rows of a list (or all buttons of a panel); x is the owner and
 * kind says which. Rows carry their position in the ITEM_INDEX tag and the click is handed to the
 * owner's listener with that position.
 */
public final class ItemClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object x;

    public ItemClickHandler(int kind, Object x) {
        this.kind = kind;
        this.x = x;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                // Group cards tag their icon with null: only single accounts open details.
                Integer accountId = (Integer) view.getTag();
                if (accountId != null) {
                    ((AccountCardAdapter) x).callback.showAccountDetails(accountId);
                }
                return;
            }
            case 3:
                ((CorpCardLimitsAdapter) x).selectionListener.onItemClick(position(view));
                return;
            case 4: {
                // The calculate button and the details button both carry the row position; the
                // calculate button opens the calculator (CallbackDispatcher's "ShowCalculator").
                CreditOffersAdapter adapter = (CreditOffersAdapter) x;
                CreditOffer offer = (CreditOffer) adapter.getItem((Integer) view.getTag());
                if (!(view instanceof StyledGradientButton)) {
                    // the details button shows the offer's view (CreditOfferViewFormController), whose
                    // calculate button comes back here through CreditsListFragment's fragment result
                    Bundle args = new Bundle(1);
                    args.putParcelable("Document", offer);
                    Fragment host = (Fragment) ((CreditOffersFragment) adapter.listener).fragment;
                    FormUtils.showDocumentPetition((AppCompatActivity) host.requireActivity(), args, "CreditOffer");
                    return;
                }
                ((CreditOffersFragment) adapter.listener).openOfferDetails(true, offer);
                return;
            }
            case 5: {
                // Collapses or expands the group, then redraws it on the main thread.
                GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) x;
                int position = position(view);
                GroupField group = (GroupField) new ArrayList<>(adapter.visibleGroups.keySet()).get(position);
                group.collapsed = !group.collapsed;
                if (adapter.mainHandler != null) {
                    adapter.mainHandler.post(new IntDispatchRunnable(position, 1, this));
                }
                return;
            }
            case 6: {
                InvestmentOfferAdapter adapter = (InvestmentOfferAdapter) x;
                InvestmentOffer offer = (InvestmentOffer) adapter.getItem((Integer) view.getTag());
                ((InvestmentOffersFragment) adapter.offerListener).openPetitionForm(offer);
                return;
            }
            case 7:
                ((PckeyListAdapter) x).listener.onItemClick(position(view));
                return;
            case 8:
                ((PaymentsAdapter) x).callback.onItemClick(position(view));
                return;
            case 9:
                ((SelectableItemAdapter) x).selectionListener.deleteItem(position(view));
                return;
            case 10:
                ((DocumentListAdapter) x).listener.onItemClick(position(view));
                return;
            case 11:
                ((StatementDistributionsAdapter) x).selectionController.onItemClick(position(view));
                return;
            case 12:
                ((TemplateAdapter) x).templateListener.onItemClick(position(view));
                return;
            case 13: {
                // Clearing the search text also clears the query through the field's watcher.
                DictionaryPresenter presenter = (DictionaryPresenter) x;
                View container = presenter.findSearchContainer(((Fragment) presenter.host).getView());
                ((EditText) container.findViewById(ViewIds.searchText)).setText("");
                return;
            }
            case 14:
                ((CreditDocsAdapter) x).headerClickListener.onExtraClick(position(view));
                return;
            case 15:
                onPaymentButton((PaymentButtonsBinder) x, view.getId());
                return;
            default:
                onNewDocumentButton((NewPaymentButtonsBinder) x, view.getId());
        }
    }

    private static int position(View view) {
        return (Integer) view.getTag(ViewIds.ITEM_INDEX);
    }

    /**
     * Payment types 1 to 3 are the own-account, contractor and budget payments, as the payments
     * list's tabs and the form's builder read them.
     */
    private static void onPaymentButton(PaymentButtonsBinder binder, int id) {
        if (id == ViewIds.btn_photo) {
            binder.photoHandler.showActionsChooseDialog();
        } else if (id == ViewIds.btn_qr_pay) {
            binder.openQrScanner();
        } else {
            int paymentType = id == ViewIds.btn_self ? 1 : id == ViewIds.btn_budget ? 3 : 2;
            Intent intent = new Intent(binder.fragment.requireContext(), PaymentFormActivity.class);
            intent.putExtra("ActionID", "NEW");
            intent.putExtra("PaymentType", paymentType);
            binder.fragment.startActivity(intent);
        }
    }

    private static void onNewDocumentButton(NewPaymentButtonsBinder binder, int id) {
        String documentType;
        if (id == ViewIds.btn_new_bill) {
            documentType = "OutgoingInvoice";
        } else if (id == ViewIds.btn_new_act_of_acceptance) {
            documentType = "ActWorkComplete";
        } else if (id == ViewIds.btn_new_sbp_payment) {
            documentType = "SystemFastPay";
        } else {
            documentType = "SystemFastB2BPay";
        }
        Activity activity = binder.activity;
        Intent intent = new Intent(activity, DocumentActionHelper.getFormActivityClass(documentType));
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("DocumentType", documentType);
        activity.startActivity(intent);
    }
}
