/*
 * Drives a corporate card limits form shown inside a BaseFragment, from loading its dictionaries
 * to signing and sending the result. On each ON_START it calls drawForm. If FormState says the
 * dictionaries are not loaded, drawForm shows a cancellable progress dialog and starts a
 * background worker. The worker reports back through onLoadDictionariesDone or
 * onLoadDictionariesFailed, and onRequestDone then either builds the form from stored data or
 * shows an error dialog that closes the activity. The debounced action button copies the form
 * values into the data holder, builds a document and asks the actions handler to sign and send it.
 * The outcome returns as a local "ActionResult" broadcast, heard only between ON_START and
 * ON_STOP. FormState and the edited rows go into the saved-state Bundle and are read back by the
 * constructor.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import listeners.DocumentDataListener;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;

public class CorpCardLimitsFormController implements IFormController, DocumentDataListener, LifecycleEventObserver {
    /**
     * Holds the two dictionary-loading flags; it comes back from the "FormState" bundle key, so a
     * recreated screen whose dictionaries already loaded skips the reload.
     */
    private final FormState formState;
    private final CorpCard card;
    private final CorpCardPetitionActionsHandler actionsHandler;
    private final CorpCardLimitsFormBuilder formBuilder;
    private final CorpCardLimitsDataHolder dataHolder;
    private final BankData bankData;
    private final LocalBroadcastManager broadcastManager;
    private BaseFragment context;
    /**
     * Time in elapsedRealtime milliseconds of the last accepted click; it is updated only when a
     * click gets through the one-second gate.
     */
    private long actionsLastClickTime        = 0L;

    /**
     * Reads the ActionScenario parcelable stored under "ACTION_SCENARIO" and passes it to
     * catchActionResult; it is registered in ON_START and unregistered in ON_STOP.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * bundle is the state written by saveState, or null on a fresh start; the card is found by the
     * fragment's "CORP_CARD_ID" argument and is shared by the form builder and the data holder.
     */
    public CorpCardLimitsFormController(BaseFragment context, Bundle bundle) {
        this.context = context;

        broadcastManager = MBSClient.instance.localBroadcasts;

        if (bundle != null) {
            this.formState = bundle.getParcelable("FormState");
        } else {
            this.formState = new FormState();
        }

        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.card = MBSClient.instance.encryptedDatabase.findCorpCard(context.getArguments().getString("CORP_CARD_ID"));
        this.actionsHandler = new CorpCardPetitionActionsHandler(context, bankData);
        this.formBuilder = new CorpCardLimitsFormBuilder(bankData, card);
        this.dataHolder = new CorpCardLimitsDataHolder(card);

        // Edited rows restored under "DATA" replace the holder's starting data; saveState writes
        // this key only when the holder had data.
        if (bundle != null && bundle.containsKey("DATA")) {
            dataHolder.setData(bundle.getParcelableArrayList("DATA"));
        }

        // Registered last so that the ON_START delivered to this observer calls drawForm only
        // after every field is assigned.
        context.getLifecycle().addObserver(this);
    }

    private void onButtonClickDebounced(View v) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        // Because the time is measured from the last accepted click, clicks at 5000, 5600 and 6100
        // ms give: 5600 ignored (600 < 1000), 6100 accepted (1100 since 5000).
        actionsLastClickTime = SystemClock.elapsedRealtime();

        onActionsButtonClick();
    }

    /**
     * Listener for the load-error dialog: closing it ends the hosting activity, skipped when the
     * fragment has no activity.
     */
    private void onRequestCancelled(Bundle data) {
        if (context.getActivity() != null) context.getActivity().finish();
    }

    private void onProgressCancelled(Bundle data) {
        if (context.getActivity() != null) context.getActivity().finish();
    }

    /**
     * Form values must reach the holder before createDocument, or the document would carry stale
     * values; the handler may still ask for confirmation before acting.
     */
    private void onActionsButtonClick() {
        dataHolder.setData(formBuilder.getFormData());
        actionsHandler.setDocument(dataHolder.createDocument());
        actionsHandler.doAction("SIGN_AND_SEND");
    }

    /**
     * Only scenarios accepted by DocumentActionHelper.canShowAction close the screen; RESULT_OK is
     * set only when the scenario is confirmed, otherwise the activity finishes without setting a
     * result here.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (DocumentActionHelper.canShowAction(scenario)) {
            if (scenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        }
    }

    /**
     * Runs on every ON_START: the button text is reset each time, and the form is built only once
     * because a non-null form view skips the rebuild when the screen returns to the foreground.
     */
    @Override
    public void drawForm() {
        Button actionsButton = context.getView().findViewById(ViewIds.actionsButton);
        actionsButton.setText(ResourceStrings.getString(context.getContext(), ResourceIds.docAction_SIGN_AND_SEND));

        if (!isDataReady()) {
            prepareData();
        } else {
            if (formBuilder.getFormView() == null) {
                formBuilder.setFormView(context.getView());
                formBuilder.buildForm(dataHolder.getData());
                // After a restore, the button is enabled only if the restored rows differ from the
                // holder's original values.
                actionsButton.setEnabled(dataHolder.areDataChanged());
            }
        }

        actionsButton.setOnClickListener(view -> onButtonClickDebounced(view));
    }

    /**
     * Takes the result of a limit-editing step, forwards it to the builder's change listener if
     * one is set, then recomputes whether anything changed to enable or disable the button.
     */
    public void onLimitEditingResult(Bundle bundle) {
        if (formBuilder.getOnChangeItemListener() != null) {
            formBuilder.getOnChangeItemListener().onChangeItem(bundle);
        }

        context.getView().findViewById(ViewIds.actionsButton).setEnabled(areDataChanged());
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            // drawForm runs before the receiver is registered; ON_STOP undoes the registration, so
            // each start and stop pair stays balanced.
            case ON_START: {
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            }
            case ON_STOP: {
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void loadDictionaries() {
        // The key ends with the current account id, so each account gets its own worker key; the
        // worker is asked for the "CCLimit" and "CCCardLimitType" dictionaries for this card's
        // BankRecordID.
        String loaderKey = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker.CorpCardLimit." + AccountUtils.getCurrentAccountId();
        Bundle params = new Bundle();
        params.putString("CORP_CARD_ID", card.getStringValue("BankRecordID"));
        ArrayList<String> dictionaries = new ArrayList<>();
        dictionaries.add("CCLimit");
        dictionaries.add("CCCardLimitType");
        params.putStringArrayList("DictionarySet", dictionaries);

        MBSClient.instance.pushController.startWorker(
                context,
                loaderKey,
                bankData,
                62,
                params
        );
    }

    /**
     * Three outcomes: dictionaries loaded gives a form built from database rows with the button
     * disabled because nothing is edited yet; a finished but failed request gives an error dialog;
     * a request still running gives no action.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            hideProgress();

            dataHolder.setData(dataHolder.loadDataFromDB());
            // For example, 0 rows makes the empty view VISIBLE and 3 rows makes it GONE.
            context.getView().findViewById(android.R.id.empty).setVisibility(dataHolder.getData().size() > 0 ? View.GONE : View.VISIBLE);

            formBuilder.setFormView(context.getView());
            formBuilder.buildForm(dataHolder.getData());
            context.getView().findViewById(ViewIds.actionsButton).setEnabled(false);
        } else if (isAllRequestsDone()) {
            hideProgress();

            String errorMessage = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);

            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), errorMessage,
                    bundle -> onRequestCancelled(bundle)
            );
        }
    }

    /**
     * Cancelling this progress dialog calls onProgressCancelled, which finishes the activity.
     */
    private void showProgressWithCancel() {
        String dataLoadingInProcess = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(),
                dataLoadingInProcess, true, false,
                bundle -> onProgressCancelled(bundle)
        );
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * True once the request has ended, whether it succeeded or failed; isDataReady below is true
     * only on success.
     */
    private boolean isAllRequestsDone() {
        return formState.isDictionariesRequestDone();
    }

    private boolean isDataReady() {
        return formState.isDictionariesLoaded();
    }

    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDictionariesLoaded()) {
            // Marks the request as pending until one of the two loader callbacks sets the flag
            // again.
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
    }

    /**
     * Has a side effect: the current form values are copied into the holder before comparing;
     * before the form view exists it returns false.
     */
    public boolean areDataChanged() {
        if (formBuilder.getFormView() != null) {
            dataHolder.setData(formBuilder.getFormData());
            return dataHolder.areDataChanged();
        } else {
            return false;
        }
    }

    @Override
    public void onLoadDictionariesDone(Bundle data) {
        // Both callbacks mark the request as done; only the loaded flag differs, and onRequestDone
        // uses it to choose between building the form and showing the error.
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle data) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle bundle) {
        // The list is copied into an ArrayList because putParcelableArrayList needs that type;
        // FormState is always saved so the constructor can restore it.
        if (dataHolder.getData() != null) {
            dataHolder.setData(formBuilder.getFormData());
            bundle.putParcelableArrayList("DATA", new ArrayList<>(dataHolder.getData()));
        }
        bundle.putParcelable("FormState", formState);
    }

    /**
     * Two flags written to the Parcel as one byte each; writeToParcel and the Parcel constructor
     * must keep the same order, loaded flag first.
     */
    public static class FormState implements Parcelable {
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
        private boolean isDictionariesLoaded        = false;
        private boolean isDictionariesRequestDone   = false;

        private FormState(Parcel in) {
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;
        }

        public FormState() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
        }

        /**
         * The accessors are synchronized on the instance, so a flag set from one thread is seen by
         * reads on another.
         */
        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            this.isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            this.isDictionariesRequestDone = dictionariesRequestDone;
        }
    }
}
