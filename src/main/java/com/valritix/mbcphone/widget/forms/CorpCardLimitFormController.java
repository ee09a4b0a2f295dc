/*
 * Edits one corporate card limit in a RecyclerView form and hands it back to the caller as an
 * activity result. The controller takes the CorpCardLimit from saved state or from the launching
 * intent. FormBuilder turns the limit's "editForm" field groups into adapter items, and
 * CorpCardLimitFieldsListener handles dictionary choices and validation through the adapter's
 * field map. On save, the fields are validated, the form values are copied back into the object,
 * and the activity finishes with RESULT_OK, carrying the original extras plus the edited limit
 * under "DATA". drawForm builds the form, which saveState and the save click then read and sync.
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
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.list.LayoutTypeAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.forms.ActivityComponent;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.FormAdapter;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class CorpCardLimitFormController implements ActivityComponent {
    private AppCompatActivity context;
    private FormBuilder formBuilder;
    private DataHolder dataHolder;
    /**
     * Holds the elapsedRealtime of the last save click that was accepted. For example, a click at
     * 5000 ms followed by another at 5600 ms drops the second one, while a click at 6100 ms goes
     * through.
     */
    private long saveBtnLastClickTime = 0;

    public CorpCardLimitFormController(AppCompatActivity context, Bundle savedInstanceState) {
        this.context = context;
        formBuilder = new FormBuilder();
        dataHolder = new DataHolder();
        // Saved state takes priority over the intent, so edits survive recreation. Restored data
        // is used as is, with no null substitution.
        if (savedInstanceState != null && savedInstanceState.containsKey("DATA")) {
            dataHolder.setData((CorpCardLimit) savedInstanceState.getParcelable("DATA"));
        } else {
            // getExtras() is dereferenced here, so the launching intent must carry extras. If they
            // hold no DATA, createCorpCardLimit starts from a new empty limit.
            dataHolder.createCorpCardLimit((CorpCardLimit) context.getIntent().getExtras().getParcelable("DATA"));
        }
    }

    @Override
    public void drawForm() {
        // The form is built only once per controller. Later calls skip the build but still rebind
        // the button and layout listeners.
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.findViewById(ViewIds.content));
            formBuilder.buildForm(dataHolder.getData());
        }

        Button saveButton = (Button) context.findViewById(ViewIds.saveButton);
        saveButton.setText(ResourceStrings.getString(context, ResourceIds.save));
        saveButton.setOnClickListener(v -> {
            if((SystemClock.elapsedRealtime() - saveBtnLastClickTime) < 1_000){
                return;
            }
            saveBtnLastClickTime = SystemClock.elapsedRealtime();
            // Focus is cleared and the keyboard hidden before the validation dialog appears or the
            // activity finishes.
            Keyboard.clearFocusAndHide(context);
            onSaveButtonClick();
        });

        final View activityRootView = context.findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.findViewById(ViewIds.recyclerView);
        // The button's original bottom margin is captured once here, so each repositioning starts
        // from the same base, not from a margin it already changed.
        final int saveButtonBottomMargin = ((RelativeLayout.LayoutParams) saveButton.getLayoutParams()).bottomMargin;

        // Each global layout pass, such as the root resizing when the keyboard opens, repositions
        // the save button. Scrolling does the same below.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> positionFooterInternal(activityRootView, recyclerView, saveButton, saveButtonBottomMargin));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, saveButton, saveButtonBottomMargin);
            }
        });
    }

    /**
     * A static wrapper that only forwards to Keyboard.positionFooter, so the layout lambda
     * captures no reference to the controller.
     */
    private static void positionFooterInternal(View top, RecyclerView bottom, Button button, int buttonDefBottomMargin) {
        Keyboard.positionFooter(top, bottom, button, buttonDefBottomMargin);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // Form values are copied into the object before it is parceled, so a recreated screen
        // restores the user's edits. Nothing is saved when there is no data.
        if (dataHolder.getData() != null) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            savedInstanceState.putParcelable("DATA", dataHolder.getData());
        }
    }

    private void onSaveButtonClick() {
        // The listener exists only after buildForm has run. A failed check shows its own dialog
        // and leaves the screen open.
        if (!((CorpCardLimitFieldsListener) getFieldsListener()).checkControls()) {
            return;
        }

        // Values are pushed from the fields into the CorpCardLimit before it is parceled into the
        // result. Without this step the caller would receive the unedited object.
        formBuilder.syncStructureWithFormData(dataHolder.getData());

        Intent intent = new Intent();
        if (context.getIntent().getExtras() != null) {
            // The caller gets back every extra it sent. DATA is written afterwards, so it replaces
            // any incoming DATA.
            intent.putExtras(context.getIntent().getExtras());
        }

        intent.putExtra("DATA", dataHolder.getData());

        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * Form view handling and the two sync methods come from EditFormBuilder. The private
     * constructor leaves creation to the outer controller.
     */
    public static class FormBuilder extends EditFormBuilder {
        private CorpCardLimitFieldsListener fieldsListener;

        private FormBuilder() {}

        @SuppressWarnings("unchecked")
        public void buildForm(CorpCardLimit corpCardLimit) {
            Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> groupedFields = corpCardLimit.getFieldGroups("editForm");
            // When the limit has no "editForm" groups, no adapter or listener is created, and
            // getFieldsListener then returns null.
            if (groupedFields == null) {
                return;
            }
            syncFormDataWithStructure(groupedFields.second, corpCardLimit);
            syncGroupData(groupedFields.first.keySet());

            RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

            // The listener is created before the adapter because the adapter pulls field handling
            // from it through fieldsSource.
            fieldsListener = new CorpCardLimitFieldsListener(recyclerView);

            LayoutTypeAdapter adapter = new LayoutTypeAdapter(1);
            adapter.fieldsSource = fieldsListener;
            // Only the field list of the group that sorts first in the TreeMap is shown.
            adapter.setItems2((List<BaseField>) groupedFields.first.values().toArray()[0]);

            recyclerView.setAdapter(adapter);
            // This call must follow setAdapter, because the listener reads the field map through
            // recyclerView.getAdapter(). An empty bankRecordId counts as a new limit, which hides
            // RestAmount and makes Name required.
            fieldsListener.setupLimitFields(TextUtils.isEmpty(corpCardLimit.bankRecordId));

            // Redraws the items so the visibility and required flags set just above take effect.
            adapter.notifyDataSetChanged();
        }

        public CorpCardLimitFieldsListener getFieldsListener() {
            return fieldsListener;
        }
    }

    /**
     * Keeps only the RecyclerView, and reaches the field map and the activity through it. The
     * view's context must therefore be the hosting AppCompatActivity, and the adapter must be a
     * FormAdapter.
     */
    public static class CorpCardLimitFieldsListener implements FieldsListener2, DictionaryListener2 {
        private static final String TYPE_ID_FIELD_NAME = "TypeId";
        private static final String NAME_FIELD_NAME = "Name";
        private static final String AMOUNT_FIELD_NAME = "Amount";
        private static final String REST_AMOUNT_FIELD_NAME = "RestAmount";
        private RecyclerView recyclerView;

        public CorpCardLimitFieldsListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onChange(View v) {
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onCallDatePicker(View v) {
        }

        @Override
        public void onSelectDate(Bundle data) {
        }

        @Override
        public void onClearDate(Bundle data) {
        }

        @Override
        public void onCallDictionary(View v) {
            FieldView2 dictionaryField = (DictionaryField2) v;
            // The dictionary to open is stored in the field's value.
            String dictionaryName = dictionaryField.getFormField().value;

            Bundle extras = new Bundle();
            // The activity's intent extras are forwarded to the dictionary screen. DictionaryName
            // is set after them, so it overrides any copied value.
            extras.putAll(((Activity) recyclerView.getContext()).getIntent().getExtras());
            extras.putString("DictionaryName", dictionaryName);

            FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), extras, this, dictionaryField.getFormField());
        }

        @Override
        public void onDictionaryDismissed(Bundle data) {

        }

        @Override
        public void onDictionaryClosed(Bundle data) {
            onDictionaryItemChosen(data);
        }

        private void onDictionaryItemChosen(Bundle data) {
            String dictionaryName = data.getString("DictionaryName");
            ContentValues contentValues = data.getParcelable("DictionaryItemData");

            dictionaryCallback(dictionaryName, contentValues);
        }

        private void dictionaryCallback(String dictionaryName, ContentValues contentValues) {
            Map<String, BaseField> fieldMap = ((FormAdapter) recyclerView.getAdapter()).getFieldsMap();

            // Only "CCCardLimitType" writes values: its BankRecordID goes to TypeId and its Name
            // to Name. Other dictionary names change no field but still trigger a redraw.
            switch (dictionaryName) {
                case "CCCardLimitType":
                    fieldMap.get(TYPE_ID_FIELD_NAME).defaultValue = contentValues.getAsString("BankRecordID");
                    fieldMap.get(NAME_FIELD_NAME).defaultValue = contentValues.getAsString("Name");
                    break;
            }

            // Redraws the list, since the field objects were changed in place.
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        public boolean checkControls() {
            Map<String, BaseField> fieldMap = ((FormAdapter) recyclerView.getAdapter()).getFieldsMap();
            StringBuilder msg = new StringBuilder();

            // An empty Name means no limit type was chosen through the dictionary.
            if (TextUtils.isEmpty(fieldMap.get(NAME_FIELD_NAME).defaultValue)) {
                msg.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.limitTypeNotSpecified));
            }

            // Any amount that converts to 0, or falls back to the 0 default, counts as not
            // specified. If both checks fail, the dialog shows two messages joined by a newline.
            if (FormUtils.objectToDouble(fieldMap.get(AMOUNT_FIELD_NAME).defaultValue, 0d).equals(0d)) {
                if (msg.length() > 0) {
                    msg.append("\n");
                }
                msg.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.limitAmountNotSpecified));
            }

            if (msg.length() > 0) {
                DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), msg.toString());
                return false;
            }
            return true;
        }

        /**
         * This mutates the shared BaseField objects in place, so the caller must notify the
         * adapter afterwards, as buildForm does.
         */
        public void setupLimitFields(boolean isNewLimit) {
            Map<String, BaseField> fieldMap = ((FormAdapter) recyclerView.getAdapter()).getFieldsMap();

            BaseField restAmount = fieldMap.get(REST_AMOUNT_FIELD_NAME);
            restAmount.visible = !isNewLimit;

            fieldMap.get(NAME_FIELD_NAME).required = isNewLimit;
        }
    }

    /**
     * Holds the CorpCardLimit being edited. createCorpCardLimit replaces a null input with a new
     * empty limit, while setData stores its argument unchanged.
     */
    public static class DataHolder {
        private CorpCardLimit data;

        private DataHolder() {}

        public void createCorpCardLimit(CorpCardLimit corpCardLimit) {
            this.data = corpCardLimit == null ? new CorpCardLimit() : corpCardLimit;
        }

        public CorpCardLimit getData() {
            return data;
        }

        public void setData(CorpCardLimit data) {
            this.data = data;
        }
    }
}
