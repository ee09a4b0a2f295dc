/*
 * Edits a single dictionary item, either new or passed in, saves it through a background worker
 * named after the dictionary, and closes the activity with RESULT_OK once the save succeeds.
 * DataHolder owns the edited item and carries it through recreation under "DATA" in the saved
 * state. FormBuilder picks the form id and the field listener for each dictionary name and renders
 * the fields in the RecyclerView. A save moves through the button debounce, validation, syncing
 * the form into the item, and a progress dialog, and it ends in onSaveDictionaryDataDone or
 * onSaveDictionaryDataFailed, both of which dismiss that dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BankData;
import app.model.DictionaryRegistry;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.screens.BaseFragment;
import app.ui.list.LayoutTypeAdapter;
import app.util.DialogHelper;
import app.forms.ActivityComponent;
import listeners.ControlsValidator;
import listeners.FieldsListener2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDictionaryModifier;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class DictionaryItemFormController implements ActivityComponent, IDictionaryModifier {

    BaseFragment context;
    private BankData bankData;
    private String dictionaryName;
    private BaseDictionaryData dictItem;
    private String documentType;
    private FormBuilder formBuilder;
    private DataHolder dataHolder;
    private long saveBtnLastClickTime = 0;
    private View layoutListenerRoot;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView scrollListenerView;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * A saved "DATA" item takes priority over the arguments, so edits in progress survive
     * recreation. Otherwise the item is taken from "DictionaryItemData" or created fresh.
     */
    public DictionaryItemFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        dictionaryName = context.getArguments().getString("DictionaryName");
        dictItem = context.getArguments().getParcelable("DictionaryItemData");
        documentType = context.getArguments().getString("DocumentType");
        formBuilder = new FormBuilder(dictionaryName, documentType);
        dataHolder = new DataHolder();
        if (savedInstanceState != null && savedInstanceState.containsKey("DATA")) {
            dataHolder.setData(savedInstanceState.getParcelable("DATA"));
        } else {
            dataHolder.createDictItem(dictionaryName, dictItem);
        }
    }

    @Override
    public void drawForm() {
        // The form is built only once per form view, from whichever item the constructor chose.
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(dataHolder.getData());
        }
        final Button saveButton = context.rootView.findViewById(ViewIds.saveButton);
        saveButton.setText(ResourceStrings.getString(context.getContext(), ResourceIds.save));
        saveButton.setOnClickListener(v -> {
            // This is the same 1000 ms debounce as elsewhere: a click 400 ms after the last
            // accepted one is ignored.
            if (SystemClock.elapsedRealtime() - saveBtnLastClickTime < 1000L) {
                return;
            }
            saveBtnLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.clearFocusAndHide(context.getActivity());
            onSaveButtonClick();
        });
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) saveButton.getLayoutParams()).bottomMargin;
        // The layout and scroll listeners replace the ones added by the previous call.
        if (layoutListener != null)
            layoutListenerRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListenerRoot = activityRootView;
        ViewTreeObserver observer = activityRootView.getViewTreeObserver();
        // The lambda is kept in a field so that the next drawForm call can remove exactly this
        // listener.
        observer.addOnGlobalLayoutListener(layoutListener = () ->
                Keyboard.positionFooter(activityRootView, recyclerView, saveButton, buttonBottomMargin)
        );
        // The scroll listener is swapped the same way, so scrolling never repositions the footer
        // twice.
        if (scrollListener != null)
            scrollListenerView.removeOnScrollListener(scrollListener);
        scrollListenerView = recyclerView;
        scrollListenerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, saveButton, buttonBottomMargin);
            }
        });
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    @Override
    public void onSaveDictionaryDataDone(Bundle bundle) {
        hideProgress();

        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataAreSuccessfullySaved);

        // When the dialog is confirmed, the activity finishes with RESULT_OK and an empty intent.
        DialogHelper.showInfoDialog((AppCompatActivity)context.getActivity(), message,
                bundle, b -> {
                    Intent resultIntent = new Intent();
                    context.getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    context.getActivity().finish();
                }, false);

    }

    @Override
    public void saveDictionaryData(Bundle additionalParams) {
        // This dialog stays open until one of the worker callbacks calls hideProgress.
        showProgress();

        ContentValues data = dataHolder.getData().toContentValues2();
        BaseDictionaryData dictionaryItem = dictItem;

        Bundle args = new Bundle();
        args.putString("DictionaryName", dictionaryName);
        args.putParcelable("DATA", data);
        // The original item is sent only when an existing entry is being edited; a new entry is
        // sent as data alone.
        if (dictionaryItem != null) {
            args.putParcelable("DictionaryItemData", dictionaryItem);
        }
        // additionalParams are merged after the base keys, so they can override DictionaryName,
        // DATA and DictionaryItemData. CustomerBankRecordId is written afterwards and always wins.
        if (additionalParams != null) {
            args.putAll(additionalParams);
        }
        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        // The worker is chosen by appending the dictionary name; for example, "GoodsService" gives
        // "com.valritix.mbcphone.threads.worker.ModifyDictionaryDataWorker.GoodsService".
        String workerName = "com.valritix.mbcphone.threads.worker.ModifyDictionaryDataWorker." + dictionaryName;

        MBSClient.instance.pushController.startWorker(context, workerName, bankData,
                115, args);
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity)context.getActivity());
    }

    private void onSaveButtonClick() {
        // Only a listener that implements ControlsValidator checks the fields. A dictionary whose
        // listener is null is saved without validation.
        ControlsValidator controlsListener = getFieldsListener() instanceof ControlsValidator
                ? (ControlsValidator) getFieldsListener() : null;
        // With no validator, valid is true and the item is saved as entered.
        boolean valid = controlsListener == null || controlsListener.checkControls();

        if (!valid) {
            return;
        }

        // The item must take the form values before saveDictionaryData converts it to
        // ContentValues.
        formBuilder.syncStructureWithFormData(dataHolder.getData());

        saveDictionaryData(null);
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    @Override
    public void onSaveDictionaryDataFailed(Bundle bundle) {
        hideProgress();

        // The message is the localized failure text, a newline, and then the bundle's "Text"
        // entry.
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataSavingFailed)
                .concat("\n").concat(bundle.getString("Text"));

        DialogHelper.showInfo((AppCompatActivity)context.getActivity(), message);
    }

    @Override
    public void saveState(Bundle outState) {
        // Syncing first makes the saved parcel hold the current field values rather than those
        // loaded at build time.
        if (dataHolder.getData() != null) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            outState.putParcelable("DATA", dataHolder.getData());
        }
    }

    public static class DataHolder {
        private BaseDictionaryData data;

        /**
         * An existing item is used as it is. A new one comes from DictionaryRegistry. For a new
         * "GoodsService" item, NdsType defaults to "ndsFromSetting" when isNewVatRateYear() is
         * true and to "nds20" otherwise, and Nds is set from Goods.getNdsRate for the chosen type.
         * Existing items keep their own values.
         */
        public void createDictItem(String dictionaryName, BaseDictionaryData dictItem) {
            this.data = (dictItem != null) ? dictItem :
                    DictionaryRegistry.createDictionaryData(dictionaryName);

            boolean isNewItem = dictItem == null;
            if (isNewItem && "GoodsService".equals(dictionaryName)) {
                String defaultNdsType;
                boolean ndsNewRate = DocumentUtils2.isNewVatRateYear();
                if (ndsNewRate) {
                    defaultNdsType = "ndsFromSetting";
                } else {
                    defaultNdsType = "nds20";
                }
                this.data.setFieldValue(defaultNdsType, "NdsType");
                this.data.setFieldValue(Goods.getNdsRate(defaultNdsType), "Nds");
            }
        }

        public BaseDictionaryData getData() {
            return data;
        }

        public void setData(BaseDictionaryData data) {
            this.data = data;
        }

    }

    public static class FormBuilder extends EditFormBuilder {
        private String dictionaryName;
        private String documentType;
        private FieldsListener2 fieldsListener;

        /**
         * Only "GoodsService" gets a listener. Every other dictionary gets null, which leaves the
         * adapter without a fields source and skips validation on save.
         */
        private FieldsListener2 createListener(RecyclerView recyclerView) {
            switch (dictionaryName) {
                case "GoodsService":
                    return new GoodsFieldsListener(recyclerView);
                default:
                    return null;
            }
        }

        /**
         * If the structure has no groups for the form id, the method returns without setting up
         * the list, and the listener stays null.
         */
        public void buildForm(BaseStructure structure) {
            String formId = createFormId();

            Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> fieldGroups = structure.getFieldGroups(formId);
            if (fieldGroups == null) {
                return;
            }
            syncFormDataWithStructure(fieldGroups.second, structure);
            syncGroupData(fieldGroups.first.keySet());

            //recycler view
            RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

            fieldsListener = createListener(recyclerView);

            LayoutTypeAdapter adapter = new LayoutTypeAdapter(2);
            adapter.fieldsSource = fieldsListener;
            // Only the first group's fields are listed, taken in the TreeMap's GroupField key
            // order; the other groups are not shown.
            adapter.setItems2((List) fieldGroups.first.values().toArray()[0]);
            recyclerView.setAdapter(adapter);

            // setupForm runs only for validating listeners, after the adapter is attached and
            // before the data-set refresh.
            if (fieldsListener instanceof ControlsValidator) {
                ((ControlsValidator)fieldsListener).setupForm();
            }

            adapter.notifyDataSetChanged();
        }

        public FieldsListener2 getFieldsListener() {
            return fieldsListener;
        }

        public FormBuilder(String dictionaryName, String documentType) {
            this.dictionaryName = dictionaryName;
            this.documentType = documentType;
        }

        /**
         * "GoodsService" forms depend on the document type, so a type T gives "editForm_T". Every
         * other dictionary uses "editForm".
         */
        private String createFormId() {
            switch (dictionaryName) {
                case "GoodsService":
                    return "editForm_".concat(documentType);
            }
            return "editForm";
        }
    }
}
