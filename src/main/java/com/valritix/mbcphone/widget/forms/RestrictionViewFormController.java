package com.valritix.mbcphone.widget.forms;

import androidx.fragment.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.RestrictionItem;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.forms.FormContext;
import app.model2.BankData;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.PushMessageBinding;

/**
 * Fills a read-only restriction card from the RestrictionItem passed in the fragment arguments
 * under "DATA"; nothing is editable and no state is saved.
 */
public class RestrictionViewFormController implements ViewLifecycle {

    private FormContext context;
    private RestrictionItem restriction;
    
    public RestrictionViewFormController() {}
    
    @Override
    public void setContext(FormContext frmContext) {
        this.context = frmContext;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The context must be the fragment itself, since its arguments are read through a cast; a
        // missing "DATA" entry leaves restriction null and draw() then renders nothing.
        restriction = ((DialogFragment) context).getArguments().getParcelable("DATA");
    }

    @Override
    public void close() {}

    @Override
    public void saveState(Bundle bundle) {
    
    }
    
    @Override
    public void draw() {
        // With no restriction, the container is left empty instead of showing blank labels.
        if (null != restriction) {
            drawView();
        }
    }

    private void drawView() {
        // getView() is null before the fragment's view is created or after it is destroyed, so
        // drawing is skipped in those states.
        final View rootView = ((DialogFragment) context).getView();
        if (rootView != null) {
            final ViewGroup dataContainer = rootView.findViewById(ViewIds.data);
            // The holder inflates the header layout; its root must be added to the container
            // before the labels are filled so they share the container's context.
            final PermissionChecker restrictionViewHolder = new PermissionChecker(dataContainer, 10);
            final PushMessageBinding binding = (PushMessageBinding) restrictionViewHolder.binding;
            final View headerContent = binding.getRoot();
            dataContainer.addView(headerContent);
            // Only the exact string "1" means the whole account balance is restricted; any other
            // value, including null, means a specific amount.
            boolean allARestAcc =
                    "1".equals(restriction.getValue("RestrictionLimitAmountAllFunds"));
            final String date = DateUtils.formatDate(restriction.getDate("RestrictionDate"));
            final String title =
                    ResourceStrings.format(headerContent.getContext(), ResourceIds.restrictionTitleTmpl,
                            restriction.getValue("RestrictionNumber"));
            final String docDate = DateUtils.formatDate(restriction.getDate("RestrictionDateReceiptToBank"));
            final String refType = restriction.getValue("RestrictionType");

            final String repDate = DateUtils.formatDate(restriction.getDate("RestrictionDateInstall"));

            final String fillDate = DateUtils.formatDate(restriction.getDate("RestrictionReleaseDate"));
            // Only "1" is shown as valid; every other action status, including a missing one,
            // reads as removed.
            final int restStatus = "1".equals(restriction.getValue("RestrictionActionStatus"))
                    ? ResourceIds.restrictionValid : ResourceIds.restrictionRemoved;


            ((StyledAppCompatTextView) binding.titleView).setText(title);
            ((StyledAppCompatTextView) binding.dateTimeView).setText(ResourceStrings.format(headerContent.getContext(),
                    ResourceIds.documentDateTmpl, date));

            ((StyledAppCompatTextView) binding.rcvBankNameView).setText(
                    restriction.getValue("RestrictionOrganizationName"));
           
            ((StyledAppCompatTextView) binding.departuresAmountView).setText(refType);
            ((StyledAppCompatTextView) binding.allowedOperationCodesView).setText(docDate);

            final String acNumber =
                    AccountUtils.formatAccountNumber(restriction.getValue("RestrictionAccount"), false);
            ((StyledAppCompatTextView) binding.cddDebitMsgCodeView).setText(acNumber);

            // When all funds are restricted, both amount labels show the same "all account funds"
            // text in place of numbers.
            if(allARestAcc){
                ((StyledAppCompatTextView) binding.transferMsgCodeView).setText(
                  ResourceStrings.getString(headerContent.getContext(), ResourceIds.allAccountFunds));    
                ((StyledAppCompatTextView) binding.transferAmountView).setText(
                  ResourceStrings.getString(headerContent.getContext(), ResourceIds.allAccountFunds));
            }else{
                // The account-currency amount is always labelled with the bank's base currency,
                // not with the restriction's own currency code.
                final String acCurrency =
                        AccountUtils.getCurrencyName(AccountUtils.getBaseCurrency(),
                                (BankData) MBSClient.instance.pushController.bankData);

                final double acRestc = restriction.getDouble("RestrictionAmountAccCurrency");
                CurrencyUtils.setAmount((StyledAppCompatTextView) binding.transferAmountView,
                        acRestc, null, acCurrency);
        
                // The second amount uses the currency code stored on the restriction, so the two
                // labels can show different currencies.
                final String foreignCur = restriction.getValue("RestrictionAccCurrCode");
                final double amount = restriction.getDouble("RestrictionAmount");
                CurrencyUtils.setAmount((StyledAppCompatTextView) binding.transferMsgCodeView,
                        amount, null, foreignCur);
            }
            
            ((StyledAppCompatTextView) binding.reTransferMsgCodeView).setText(
                    restriction.getValue("RestrictionCreditorName"));

            ((StyledAppCompatTextView) binding.reTransferAmountView).setText(
                    restriction.getValue("RestrictionGround"));

            ((StyledAppCompatTextView) binding.businessHourView).setText(repDate);

            ((StyledAppCompatTextView) binding.businessHourEndView).setText(fillDate);

            ((StyledAppCompatTextView) binding.msgDeadlineView).setText(
                    restriction.getValue("RestrictionCancellationDecisionNumber"));

            ((StyledAppCompatTextView) binding.msgStatusView).setText(
                    ResourceStrings.getString(headerContent.getContext(), restStatus));
        }
    }
}
