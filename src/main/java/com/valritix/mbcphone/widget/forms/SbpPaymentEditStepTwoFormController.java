/*
 * Shows the second, read-only step of an SbpPayment form and drives its actions button. The
 * constructor takes the payment, plus an SbpOperation when the type is "SystemFastPayBack", from
 * saved state or fragment arguments, then observes the fragment's lifecycle. On ON_START it
 * rebuilds the label/value rows and registers for "ActionResult" broadcasts, and on ON_STOP it
 * unregisters. A received result either finishes the activity or restores the document from the
 * PUT extras.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.model.BankData;
import app.model.DocAction;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.SbpPaymentStepTwoFragment;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.util.FormUtils;
import app.attachment.upload.ResourceStrings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.signing.flow.ActionType2;
import listeners.FieldsListener2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for payment creation form controller
 */
public class SbpPaymentEditStepTwoFormController
    implements IDocumentEditFormController, LifecycleEventObserver {
    private final LocalBroadcastManager broadcastManager;
    private final SbpPaymentActionsHandler actionsHandler;
    private final BaseFragment context;
    /**
     * Non-null only for "SystemFastPayBack" documents. showStatementDocDetails relies on this to
     * decide whether there is anything to show.
     */
    private final SbpOperation statementDoc;
    private final SbpPayment sourceDocument;
    /**
     * Time in SystemClock.elapsedRealtime milliseconds of the last accepted button click, used to
     * ignore repeated taps.
     */
    private long actionsLastClickTime = 0;

    public SbpPaymentEditStepTwoFormController(BaseFragment fragment, Bundle savedInstanceState) {
        this.context = fragment;
        MBSClient client = MBSClient.instance;
        broadcastManager = client.localBroadcasts;
        BankData bankData = (BankData) client.pushController.bankData;
        // Saved state wins over the arguments only when it actually holds "Document", so a
        // recreated fragment gets back the copy written by saveState.
        sourceDocument = (SbpPayment) (savedInstanceState != null && savedInstanceState.containsKey("Document") ?
            savedInstanceState.getParcelable("Document") :
            fragment.requireArguments().getParcelable("Document"));

        // Fails at construction rather than later, since every drawing and action method
        // dereferences sourceDocument.
        if (sourceDocument == null) {
            throw new IllegalStateException("SbpPayment required for this fragment");
        }
        if ("SystemFastPayBack".equals(sourceDocument.getDocumentType())) {
            // Uses the same precedence as the document, checked per key, so saved state lacking
            // "StatementDoc" falls back to the arguments.
            statementDoc = (savedInstanceState != null && savedInstanceState.containsKey("StatementDoc")
                ? savedInstanceState : fragment.requireArguments()).getParcelable("StatementDoc");
            if (statementDoc == null) {
                throw new IllegalStateException("SbpOperation required for this fragment");
            }
        } else {
            statementDoc = null;
        }
        actionsHandler = new SbpPaymentActionsHandler(fragment, bankData);

        // Must come last, after every final field is set. An already started lifecycle replays
        // ON_START to a new observer, which calls drawForm at once.
        this.context.getLifecycle().addObserver(this);
    }

    /**
     * Method for saving actual state of document
     *
     * @param args the container storing data
     */
    @Override
    public void saveState(final Bundle args) {
        // Only the payment is stored. On recreation the constructor reads the statement operation
        // from the arguments unless the saved bundle also holds it.
        args.putParcelable("Document", sourceDocument);
    }

    /**
     * These document-number and load callbacks are deliberately empty, because this step neither
     * requests a number nor loads a document.
     */
    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
    }

    @Override
    public void onRequestDocumentNumberFailed() {
    }

    @Override
    public void requestDocumentNumber() {
    }

    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
    }

    @Override
    public void onLoadDocumentFailed(Bundle args) {
    }

    /**
     * Registered only between ON_START and ON_STOP, so results arriving while the fragment is
     * stopped are not delivered here.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * Method for action results processing
     *
     * @param actionScenario action scenario
     */
    private void catchActionResult(final ActionScenario actionScenario) {
        // A broadcast can arrive after the fragment has lost its activity. In that case there is
        // nothing to finish, so the result is dropped.
        if (context.getActivity() == null) {
            return;
        }
        // When the scenario can be shown, the form closes. RESULT_OK is set only for confirmed
        // scenarios; otherwise the activity finishes with whatever result was already set.
        if (DocumentActionHelper.canShowAction(actionScenario)) {
            // finish activity
            if (actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();

        } else { // restore document
            // Otherwise the document is rolled back using the bundle stored in the extras under
            // the PUT action's string name, and only if PUT was among the scenario's actions.
            if (actionScenario.actionIds.contains(ActionType2.PUT)) {
                final String action = ActionType2.PUT.toString();
                final Bundle data = actionScenario.extras.getBundle(action);
                DocumentActionHelper.restoreDocumentState(sourceDocument, data);
            }
        }

    }

    /**
     * Uses the same type check as the constructor, so true here means statementDoc is non-null.
     */
    public boolean isBackPayment() {
        return "SystemFastPayBack".equals(sourceDocument.getDocumentType());
    }

    /**
     * With several actions the user picks from a dialog, and with exactly one it runs directly. An
     * empty list is not expected here, because setupActionsButton disables the button.
     */
    private void onActionsButtonClick() {
        final List<DocAction> actions = actionsHandler.getActionsList();
        if (actions.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            final DocAction action = actions.get(0);
            actionsHandler.doAction(action.actionName);
        }
    }

    @Override
    public void drawForm() {
        // Without an activity nothing is drawn and the button is not wired.
        if (context.getActivity() == null) {
            return;
        }
        // The cast ties this controller to SbpPaymentStepTwoFragment, whose rootView and
        // addLabelValueRows the drawing uses.
        final SbpPaymentStepTwoFragment fragment = (SbpPaymentStepTwoFragment) context;
        final SbpPayment doc = sourceDocument;
        Context ctx = fragment.getContext();
        // With no Context only the detail rows are skipped; the actions button below is still
        // wired.
        if (ctx != null) {
            BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
            String value;
            ViewGroup detailsContainer = fragment.rootView.findViewById(ViewIds.details_container);
            // drawForm runs on every ON_START, so old rows are cleared to avoid duplicates after a
            // stop/start cycle.
            detailsContainer.removeAllViews();
            View docNumberView = fragment.rootView.findViewById(ViewIds.documentNumber);
            TextView label = (TextView) docNumberView.findViewById(ViewIds.label);
            TextView docNumberTextView = (TextView) docNumberView.findViewById(ViewIds.value);
            View docDateView = fragment.rootView.findViewById(ViewIds.documentDate);
            TextView documentDate = (TextView) docDateView.findViewById(ViewIds.label);
            TextView documentDateValue = (TextView) docDateView.findViewById(ViewIds.value);

            label.setText(ResourceStrings.getString(ctx, ResourceIds.number));
            docNumberTextView.setText(doc.documentNumber);
            documentDate.setText(ResourceStrings.getString(ctx, ResourceIds.date));
            documentDateValue.setText(DateUtils.formatDateOrDash(doc.documentDate));

            ArrayList<Pair<String, String>> labelValues = new ArrayList<>(8);
            String title = fragment.getString(ResourceIds.fromAccount);
            String payerAccount = doc.getStringValue("PayerAccount");
            Account account = bankData.findAccountInCustomer(payerAccount, doc.customerBankRecordId);
            // Prefers the customer's account description and falls back to the raw account number
            // when the account is not found or has an empty description.
            value = (account != null && !TextUtils.isEmpty(account.description)) ?
                account.description : payerAccount;
            labelValues.add(Pair.create(title, value));

            title = fragment.getString(ResourceIds.phoneNumber);
            value = doc.getStringValue("ReceiverID");
            labelValues.add(Pair.create(title, value));

            // One combined caption from three name labels separated by spaces, matching the single
            // "ReceiverPAM" value.
            title = String.format("%s %s %s",
                fragment.getString(ResourceIds.firstName),
                fragment.getString(ResourceIds.patronymic),
                fragment.getString(ResourceIds.surname));
            value = doc.getStringValue("ReceiverPAM");
            labelValues.add(Pair.create(title, value));

            title = fragment.getString(ResourceIds.bankName2);
            value = doc.getStringValue("ReceiverSbpBankName");
            labelValues.add(Pair.create(title, value));

            SbpPaymentStepTwoFragment.addLabelValueRows(detailsContainer, labelValues);

            // The BIC goes in its own secondary-coloured line directly under the bank-name row
            // instead of being a label/value pair.
            String bic = doc.getStringValue("ReceiverSbpBankBIC");
            final StyledAppCompatTextView bicTextView = new StyledAppCompatTextView(ctx);
            bicTextView.setTextColors(ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color, 0, 0);
            bicTextView.setText(bic);
            detailsContainer.addView(bicTextView);
            // Clearing the list keeps the first group of rows from being added again with the
            // second group.
            labelValues.clear();

            String amountTitle = fragment.getString(ResourceIds.amount);
            double amount = doc.getAmountDouble("Amount");
            String currency = doc.getStringValue("CurrCode");
            // A known symbol replaces the currency code; an unknown or empty symbol leaves the
            // code from "CurrCode" as shown.
            String currencyShortName = CurrencyUtils.getCurrencySymbol(currency);
            if (!TextUtils.isEmpty(currencyShortName)) {
                currency = currencyShortName;
            }
            // The value is the formatted amount, a space, then the symbol or code chosen above.
            labelValues.add(Pair.create(amountTitle,
                String.format("%s %s",
                    AmountFormat.formatAmount(amount, null, -1, -1),
                    currency)
            ));
            // The payment ground, income code and receiver INN rows are added only when their
            // value is non-empty.
            value = doc.getStringValue("Ground");
            if (!TextUtils.isEmpty(value)) {
                labelValues.add(Pair.create(fragment.getString(ResourceIds.paymentGround), value));
            }
            value = doc.getStringValue("IncomeCode");
            if (!TextUtils.isEmpty(value)) {
                labelValues.add(Pair.create(fragment.getString(ResourceIds.incomeTypeCodeLabel), value));
            }
            value = doc.getStringValue("ReceiverINN");
            if (!TextUtils.isEmpty(value)) {
                labelValues.add(Pair.create(fragment.getString(ResourceIds.receiverInn), value));
            }
            // Falls back to "MerchantRegName" when "MerchantName" is empty, and shows the row only
            // if either has text.
            value = doc.getStringValue("MerchantName");
            if (TextUtils.isEmpty(value)) {
                value = doc.getStringValue("MerchantRegName");
            }
            if (!TextUtils.isEmpty(value)) {
                labelValues.add(Pair.create(fragment.getString(ResourceIds.market), value));
            }
            SbpPaymentStepTwoFragment.addLabelValueRows(detailsContainer, labelValues);
        }

        // Uses the controller's rootView reference even when the Context check above failed.
        final Button actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setOnClickListener(this::onActionsButtonClicked);

        // The handler gets the current document before setupActionsButton reads the action list
        // for the button state and caption.
        actionsHandler.setDocument(sourceDocument);
        setupActionsButton(actionsButton);
    }

    /**
     * Action button onClick method.
     *
     * @param v instance of View
     */
    private void onActionsButtonClicked(View v) {
        // Taps within 1000 ms of the last accepted one are ignored. For example, with the last
        // accepted at 5000, a tap at 5600 is dropped and one at 6100 runs.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();

        // The keyboard is hidden before the action runs so that focused input does not stay open
        // over a dialog or the next screen.
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * If there is one action, set action's name as a caption of button.
     * Disable button, if no actions.
     *
     * @param actionButton is Action button of form
     */
    private void setupActionsButton(Button actionButton) {
        // Tolerates a layout without the button.
        if (actionButton == null) {
            return;
        }
        final List<DocAction> actions = actionsHandler.getActionsList();
        // An empty list disables the button. Exactly one action becomes the caption; with several,
        // the layout's caption stays and a click opens the chooser.
        actionButton.setEnabled(actions.size() > 0);
        if (actions.size() == 1) {
            actionButton.setText(actions.get(0).toString());
        }
    }

    /**
     * @return a field listener for document edit form
     */
    @Override
    public FieldsListener2 getFieldsListener() {
        // This read-only step supplies no fields listener.
        return null;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_START redraws and registers the result receiver, and ON_STOP unregisters it, keeping
        // registration paired within one start/stop cycle.
        switch (event) {
            case ON_START: {
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            }
            case ON_STOP: {
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            }
            default:
                break;
        }
    }

    public void showStatementDocDetails() {
        // The cast requires the host activity to be an AppCompatActivity.
        final AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        if (activity != null) {

            // Only back payments carry an operation, so for other documents this call does
            // nothing.
            if (statementDoc != null) {
                FormUtils.showSbpOperationDialog(activity, statementDoc);
            }
        }
    }
}
