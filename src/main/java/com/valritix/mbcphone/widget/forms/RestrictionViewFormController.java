/*
 * Shows one restriction record, read-only, inside a dialog fragment. The calls must come in order:
 * setContext stores the form context, init reads the RestrictionItem from the fragment's "DATA"
 * argument, and draw fills the view. Drawing builds a header binding through a holder object,
 * appends its root to the data container, and writes formatted dates, names, account, amounts and
 * status into its text views. The context must be a DialogFragment, because both init and drawing
 * cast it to one. close and saveState do nothing, so no state survives recreation other than the
 * fragment arguments.
 */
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
import app.model.BankData;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.PushMessageBinding;

public class RestrictionViewFormController implements ViewLifecycle {

    /**
     * Set before init; init and drawView both cast it to DialogFragment.
     */
    private FormContext context;
    private RestrictionItem restriction;
    
    public RestrictionViewFormController() {}
    
    @Override
    public void setContext(FormContext frmContext) {
        this.context = frmContext;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The restriction comes only from the fragment arguments under the key "DATA". If that
        // parcelable is absent the field stays null and draw shows nothing.
        restriction = ((DialogFragment) context).getArguments().getParcelable("DATA");
    }

    @Override
    public void close() {}

    @Override
    public void saveState(Bundle bundle) {
    
    }
    
    @Override
    public void draw() {
        // Without a restriction nothing is drawn, so the dialog keeps its empty layout.
        if (null != restriction) {
            drawView();
        }
    }

    private void drawView() {
        final View rootView = ((DialogFragment) context).getView();
        // getView is null before the fragment's view exists or after it is destroyed; drawing is
        // skipped then.
        if (rootView != null) {
            final ViewGroup dataContainer = rootView.findViewById(ViewIds.data);
            // The holder's payload is used as the header binding, and every text view filled below
            // belongs to it.
            final PermissionChecker restrictionViewHolder = new PermissionChecker(dataContainer, 10);
            final PushMessageBinding binding = (PushMessageBinding) restrictionViewHolder.payload;
            final View headerContent = binding.getRoot();
            dataContainer.addView(headerContent);
            // Only the exact string "1" means the restriction covers all funds on the account.
            // Null or any other value leads to showing the two specific amounts.
            boolean allARestAcc =
                    "1".equals(restriction.getStringField("RestrictionLimitAmountAllFunds"));
            final String date = DateUtils.formatDate(restriction.getLongField("RestrictionDate"));
            final String title =
                    ResourceStrings.format(headerContent.getContext(), ResourceIds.restrictionTitleTmpl,
                            restriction.getStringField("RestrictionNumber"));
            final String docDate = DateUtils.formatDate(restriction.getLongField("RestrictionDateReceiptToBank"));
            final String refType = restriction.getStringField("RestrictionType");

            final String repDate = DateUtils.formatDate(restriction.getLongField("RestrictionDateInstall"));

            final String fillDate = DateUtils.formatDate(restriction.getLongField("RestrictionReleaseDate"));
            // A status of "1" selects the valid text. Anything else, including null, selects the
            // removed text.
            final int restStatus = "1".equals(restriction.getStringField("RestrictionActionStatus"))
                    ? ResourceIds.restrictionValid : ResourceIds.restrictionRemoved;


            ((StyledAppCompatTextView) binding.fraudFilter).setText(title);
            ((StyledAppCompatTextView) binding.pendingMessages).setText(ResourceStrings.format(headerContent.getContext(),
                    ResourceIds.documentDateTmpl, date));

            ((StyledAppCompatTextView) binding.footerLayout).setText(
                    restriction.getStringField("RestrictionOrganizationName"));
           
            ((StyledAppCompatTextView) binding.messageListener).setText(refType);
            ((StyledAppCompatTextView) binding.infoListener).setText(docDate);

            final String acNumber =
                    AccountUtils.shortenNumber(restriction.getStringField("RestrictionAccount"), false);
            ((StyledAppCompatTextView) binding.deliveredMessages).setText(acNumber);

            // With all funds restricted, both amount views show the same all-funds label instead
            // of numbers.
            if(allARestAcc){
                ((StyledAppCompatTextView) binding.context).setText(
                  ResourceStrings.getString(headerContent.getContext(), ResourceIds.allAccountFunds));    
                ((StyledAppCompatTextView) binding.pushCore).setText(
                  ResourceStrings.getString(headerContent.getContext(), ResourceIds.allAccountFunds));
            }else{
                // The account-currency amount is labelled with the current account's currency, not
                // with the restriction's own currency code.
                final String acCurrency =
                        AccountUtils.getAccountIsoCode(AccountUtils.getCurrentAccountId(),
                                (BankData) MBSClient.instance.pushController.bankData);

                // Amount in account currency goes to pushCore, coloured by the theme helper.
                final double acRestc = restriction.getDoubleField("RestrictionAmountAccCurrency");
                CurrencyUtils.setAmountWithThemeColors((StyledAppCompatTextView) binding.pushCore,
                        acRestc, null, acCurrency);
        
                // The second amount goes to the context view with the restriction's own currency
                // code. For example, 100.0 with code "USD" sits beside the account-currency figure
                // shown above.
                final String foreignCur = restriction.getStringField("RestrictionAccCurrCode");
                final double amount = restriction.getDoubleField("RestrictionAmount");
                CurrencyUtils.setAmountWithThemeColors((StyledAppCompatTextView) binding.context,
                        amount, null, foreignCur);
            }
            
            ((StyledAppCompatTextView) binding.authListener).setText(
                    restriction.getStringField("RestrictionCreditorName"));

            ((StyledAppCompatTextView) binding.deliveryListener).setText(
                    restriction.getStringField("RestrictionGround"));

            ((StyledAppCompatTextView) binding.codeListener).setText(repDate);

            ((StyledAppCompatTextView) binding.headerLayout).setText(fillDate);

            ((StyledAppCompatTextView) binding.sessionHolder).setText(
                    restriction.getStringField("RestrictionCancellationDecisionNumber"));

            ((StyledAppCompatTextView) binding.displayedMessages).setText(
                    ResourceStrings.getString(headerContent.getContext(), restStatus));
        }
    }
}
