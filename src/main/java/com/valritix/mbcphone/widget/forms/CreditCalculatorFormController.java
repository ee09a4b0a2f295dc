/*
 * Runs the calculator step of a credit petition flow: it makes sure a credit offer is on hand,
 * builds the calculator form from the petition and offer, and opens the calculation result step
 * when the action button is pressed. The constructor restores the petition, offer, action id and
 * FormState from saved state, or else from the fragment arguments. drawForm either starts a
 * background worker to fetch the offer (behind a cancellable progress dialog) or builds the form.
 * The worker answers through onRequestDone or onRequestFailed, which update FormState, dismiss the
 * progress dialog and then either build the form or show an error dialog that finishes the
 * activity. saveState writes the same keys the constructor reads.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import listeners.RequestCallback;
import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.view.Keyboard;
import app.util.DialogHelper;
import app.format.DateFormatter;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;

public class CreditCalculatorFormController implements IDocumentFormController, RequestCallback, CreditCalculatorFieldsListener.FormFillListener {
    private final BaseFragment context;
    private final CreditCalculatorEditFormBuilder formBuilder;

    /**
     * Holds the offer load flags and survives recreation through saveState under the "FormState"
     * key.
     */
    private final FormState formState;

    private final String          actionId;
    private final IssueCreditPetition petition;

    /**
     * Not final because loadOffer clears it and onRequestDone replaces it; it stays null while an
     * offer request is pending.
     */
    private CreditOffer offer;

    private TextView actionsButton;
    /**
     * Time of the last accepted click, used by the one-second click debounce on the action button.
     */
    private long     actionsLastClickTime;
    /**
     * Kept in a field so a repeated drawForm call can remove the previous listener before adding a
     * new one, leaving one footer listener registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;

    public CreditCalculatorFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;

        // Each value prefers the saved state and falls back to the fragment arguments; the action
        // id defaults to "NEW" in either source.
        formState = (savedInstanceState != null && savedInstanceState.containsKey("FormState")) ?
                (FormState)savedInstanceState.getParcelable("FormState") : new FormState();
        this.actionId = (savedInstanceState != null && savedInstanceState.containsKey("ActionID")) ?
                savedInstanceState.getString("ActionID", "NEW") :
                context.requireArguments().getString("ActionID", "NEW");
        this.petition = (savedInstanceState != null && savedInstanceState.containsKey("Document")) ?
                savedInstanceState.getParcelable("Document") : context.requireArguments().getParcelable("Document");
        this.offer = (savedInstanceState != null && savedInstanceState.containsKey("CreditOffer")) ?
                savedInstanceState.getParcelable("CreditOffer") : context.requireArguments().getParcelable("CreditOffer");

        this.formBuilder  = new CreditCalculatorEditFormBuilder();


        // The petition is mandatory, while a missing offer is fetched later by prepareData.
        if (petition == null)
            throw new IllegalStateException("IssueCreditPetition required for this fragment");

        // An offer already present in saved state or arguments counts as loaded and requested, so
        // drawForm builds the form without a network call.
        formState.setOfferLoaded(offer != null);
        formState.setOfferRequestDone(offer != null);
    }

    /**
     * Binds the builder to the fragment's root view, lets the holder prepare the petition for the
     * calculator with the current offer, then builds the fields, passing this controller as the
     * fill listener that toggles the action button.
     */
    private void buildForm() {
        formBuilder.setFormView(context.rootView);
        IssueCreditPetitionDocumentHolder holder = new IssueCreditPetitionDocumentHolder();
        holder.setupDocumentForCalculatorForm(this.petition, this.offer);
        formBuilder.buildForm(petition, offer, this);
    }

    @Override
    public void drawForm() {
        // Without an offer the form is built later in onRequestDone; an already built form is left
        // alone. The button and layout listeners below are set up in every case, even while
        // loading.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }

        actionsButton = context.rootView.findViewById(ViewIds.actionButton);
        actionsButton.setText(ResourceStrings.getString(context.getContext(), ResourceIds.calculate));
        actionsButton.setOnClickListener(v -> {
            // Clicks within 1000 ms of the last accepted one are dropped; for example, clicks at
            // 5000 ms and 5600 ms run only the first.
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L)
                return;
            actionsLastClickTime = SystemClock.elapsedRealtime();
            CreditPetitionFormActivity formActivity = (CreditPetitionFormActivity) context.getActivity();
            // Moves on only when an activity is attached and the field checks pass.
            if (formActivity != null && formBuilder.getFieldsListener().checkControls()) {
                Keyboard.clearFocusAndHide(context.getActivity());
                // Copies the entered values into the petition before it is stored and handed to
                // the next step.
                formBuilder.syncStructureWithFormData(petition);
                // Writing the synced petition back into the arguments means a fragment recreated
                // without saved state restores the edited values, not the originals.
                context.requireArguments().putParcelable("Document", petition);
                final Bundle param = new Bundle(3);
                param.putString("ActionID", actionId);
                param.putParcelable("Document", petition);
                param.putParcelable("CreditOffer", this.offer);
                // The activity's step is set before showStepFragment, which receives the action
                // id, petition and offer.
                formActivity.step = "STEP_CALCULATION_RESULT";
                formActivity.showStepFragment(param);
            }
        });
        // fix keyboard displaying
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        // The button's layout bottom margin is read once and passed to every footer repositioning
        // call.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // The footer button is repositioned on every global layout pass, for example when the
        // keyboard shows or hides. A fragment that is detached or has lost its view removes the listener.
        if (footerLayoutListener != null)
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
        footerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (context.getContext() != null && context.getView() != null)
                    Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
                else
                    activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(footerLayoutListener);
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        });
    }

    /**
     * Clears the offer and both flags first, so a failed request leaves the state unloaded. It
     * then starts the offer worker with the petition's product id and currency, after tagging the
     * root view with the thread id and with this controller under PresenterObjectTag.
     */
    private void loadOffer() {
        this.formState.setOfferLoaded(false);
        this.formState.setOfferRequestDone(false);
        this.offer = null;
        final Bundle bundle = new Bundle();
        bundle.putString("BankRecordID", petition.getStringValue("ProductId"));
        bundle.putString("CURRENCY_CODE", petition.getStringValue("CurrencyIsoCode"));

        // The thread id is the worker name prefix followed by a timestamp appended by
        // DateFormatter.
        final String threadId = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.CreditOfferGetDataWorker.."));
        context.rootView.setTag(threadId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, threadId, (BankData) MBSClient.instance.pushController.bankData, 162, bundle);
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity)context.getActivity());
    }

    /**
     * Readiness depends only on the loaded flag; the request-done flag is not consulted.
     */
    private boolean isDataReady() {
        return formState.isOfferLoaded();
    }

    private void prepareData() {
        showProgressWithCancel();
        // Starts a request only when no offer is held, while the progress dialog is shown in
        // either case.
        if (!formState.isOfferLoaded() && this.offer == null)
            loadOffer();
    }

    private void showProgressWithCancel() {
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        // Cancelling the loading dialog finishes the whole activity, not just this step.
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), message, true, false, (d) -> {
            if (context.getActivity() != null)
                context.getActivity().finish();
        });
    }

    @Override
    public void saveState(@NonNull Bundle outState) {
        // Uses the keys the constructor reads; CreditOffer is left out when null, so a restore
        // then falls back to the arguments.
        outState.putParcelable("FormState", formState);
        outState.putString("ActionID", actionId);
        outState.putParcelable("Document", petition);
        if (offer != null)
            outState.putParcelable("CreditOffer", offer);
    }

    @Override
    public void onFormFillStateChanged(boolean isFilled) {
        // Calls that arrive before drawForm has looked up the button are ignored, including any
        // made during buildForm inside drawForm.
        if (actionsButton != null)
            actionsButton.setEnabled(isFilled);
    }

    @Override
    public void onRequestDone(Bundle param, Object resultData) {
        // Any result other than a CreditOffer, null included, is treated as a failure with no
        // message.
        if (resultData instanceof CreditOffer) {
            this.offer = (CreditOffer)resultData;
            formState.setOfferLoaded(true);
            formState.setOfferRequestDone(true);
            hideProgress();
            buildForm();
        } else {
            onRequestFailed(null, null, null);
        }
    }

    @Override
    public void onRequestFailed(Bundle param, String errorMsg, String errorCode) {
        // The request-done flag set with the loaded flag cleared marks a finished but unsuccessful
        // request.
        formState.setOfferLoaded(false);
        formState.setOfferRequestDone(true);
        hideProgress();
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
        // A worker message, when given, is appended on a new line after the generic loading error
        // text.
        if (!TextUtils.isEmpty(errorMsg)) {
            message = String.format("%s\n%s", message, errorMsg);
        }
        // Dismissing the error closes the activity, since the form cannot be built without an
        // offer.
        DialogHelper.showInfoDialogWithListener((AppCompatActivity)context.getActivity(), message, (d) -> {
            if (context.getActivity() != null)
                context.getActivity().finish();
        });
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {

    }

    @Override
    public void onLoadDocumentFailed(Bundle param) {

    }

    /**
     * Two booleans written to a Parcel as one byte each, in a fixed order that the Parcel
     * constructor must read back in the same order.
     */
    public static class FormState implements Parcelable {

        private boolean isOfferLoaded = false;
        private boolean isOfferRequestDone = false;


        public FormState() {}


        private FormState(Parcel in) {
            // A nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
            isOfferLoaded = in.readByte() != 0;
            isOfferRequestDone = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeByte((byte) (isOfferLoaded ? 1 : 0));
            parcel.writeByte((byte) (isOfferRequestDone ? 1 : 0));
        }

        /**
         * Required by Parcelable so the controller's constructor can read the state back with
         * getParcelable.
         */
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        public boolean isOfferLoaded() {
            return isOfferLoaded;
        }

        public boolean isOfferRequestDone() {
            return isOfferRequestDone;
        }

        public void setOfferLoaded(boolean offerLoaded) {
            isOfferLoaded = offerLoaded;
        }

        public void setOfferRequestDone(boolean offerRequestDone) {
            isOfferRequestDone = offerRequestDone;
        }
    }
}
