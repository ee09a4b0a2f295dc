/*
 * Drives an edit screen for an AcquiringCashier structure and hands the edited structure back to
 * the launching activity. The constructor takes the structure from saved state, then from the
 * intent's "DATA" extra, and creates a blank one if the intent has none. drawForm has the nested
 * FormBuilder build the field list once, wires the save button and keeps the footer placed as the
 * layout changes or the list scrolls. On save, the nested FieldsListener checks four required
 * fields. If they pass, the form values are written into the structure, which is returned with
 * RESULT_OK. saveState writes the same structure under the same key so a recreated activity
 * resumes with the user's edits.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;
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
import app.forms.ActivityComponent;
import listeners.ControlsValidator;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.list.LayoutTypeAdapter;
import app.util.DialogHelper;

import com.valritix.mbcphone.structures.AcquiringCashier;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class AcquiringCashierFormController implements ActivityComponent {
    /**
     * Key shared by the constructor, saveState and the result intent, so the caller reads the
     * edited structure back from the same extra it passed in.
     */
    private static final String KEY_DATA = "DATA";

    private final AppCompatActivity context;
    private final FormBuilder formBuilder;

    private AcquiringCashier document;

    /**
     * Time of the last accepted save tap, from elapsedRealtime. Starting at 0 lets the first tap
     * through once the device has been up longer than a second.
     */
    private long saveBtnLastClickTime = 0;

    public AcquiringCashierFormController(AppCompatActivity context, Bundle savedInstanceState) {
        this.context = context;
        formBuilder = new FormBuilder();
        // Saved state is checked before the intent, so edits made before a configuration change
        // are not replaced by the structure originally passed in.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DATA)) {
            document = savedInstanceState.getParcelable(KEY_DATA);
        } else {
            document = context.getIntent().getExtras().getParcelable(KEY_DATA);
            if (document == null) {
                document = new AcquiringCashier();
            }
        }

    }

    @Override
    public void drawForm() {
        // The form is built only on the first call; later calls rebind the button and footer
        // listeners to the existing views.
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.findViewById(ViewIds.content));
            formBuilder.buildForm(document);
        }
        final Button saveButton = context.findViewById(ViewIds.saveButton);
        saveButton.setText(ResourceStrings.getString(context, ResourceIds.save));
        saveButton.setOnClickListener(v -> {
            // ignore repeated taps within a second
            if (SystemClock.elapsedRealtime() - saveBtnLastClickTime < 1000) {
                return;
            }
            saveBtnLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.clearFocusAndHide(context);
            onSaveButtonClick();
        });

        final View activityRoot = context.findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.findViewById(ViewIds.recyclerView);
        // The bottom margin is read once, before any repositioning, so every positionFooter call
        // gets the layout's base margin.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams)saveButton.getLayoutParams()).bottomMargin;
        // Runs on every global layout pass, such as when the soft keyboard resizes the root, and
        // again on each scroll below.
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(() -> Keyboard.positionFooter(activityRoot, recyclerView, saveButton, buttonBottomMargin));
        ((RecyclerView) context.findViewById(ViewIds.recyclerView)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRoot, recyclerView, saveButton, buttonBottomMargin);
            }
        });

    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    private void onSaveButtonClick() {
        // If checkControls fails it has already shown the dialog of missing fields, and the
        // activity stays open with nothing written.
        if (((FieldsListener)getFieldsListener()).checkControls()) {
            formBuilder.syncStructureWithFormData(document);
            Intent intent = new Intent();
            // The incoming extras are copied so the caller gets its own parameters back; the DATA
            // extra put next replaces the original structure with the edited one.
            intent.putExtras(context.getIntent().getExtras());
            intent.putExtra(KEY_DATA, document);
            context.setResult(AppCompatActivity.RESULT_OK, intent);
            context.finish();
        }
    }

    @Override
    public void saveState(Bundle outState) {
        if (document != null){
            // Syncing before putParcelable makes the bundle hold the values currently on screen
            // rather than those from build time.
            formBuilder.syncStructureWithFormData(document);
            outState.putParcelable(KEY_DATA, document);
        }
    }

    /**
     * Builds a single-column list from the structure's "editForm" fields and creates the
     * FieldsListener that validates them.
     */
    public static class FormBuilder extends EditFormBuilder {
        private FieldsListener fieldsListener;

        private FormBuilder() {
        }

        public void buildForm(BaseStructure document ) {
            Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> formFields = document.getFieldGroups("editForm");
            // With no "editForm" definition nothing is bound and getFieldsListener keeps returning
            // null.
            if (formFields == null) {
                return;
            }
            // Structure values are copied into the field objects before the adapter exists, so the
            // first bind already shows them.
            syncFormDataWithStructure(formFields.second, document);
            syncGroupData(formFields.first.keySet());

            RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));
            fieldsListener = new FieldsListener(recyclerView);
            LayoutTypeAdapter adapter = new LayoutTypeAdapter(0);
            adapter.fieldsSource = fieldsListener;
            // the form shows only the first group of fields
            adapter.setItems2((List<BaseField>) formFields.first.values().toArray()[0]);

            recyclerView.setAdapter(adapter);


            adapter.notifyDataSetChanged();

        }

        public FieldsListener getFieldsListener() {
            return fieldsListener;
        }



    }

    public static class FieldsListener implements ControlsValidator, FieldsListener2 {
        /**
         * Each name is looked up in the adapter's field map, and any missing-field messages appear
         * in this array's order.
         */
        public static final String[] REQUIRED_FIELDS = { "Name", "Surname", "Email", "Phone" };

        private final RecyclerView recyclerView;

        public FieldsListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void setupForm() {

        }

        @Override
        public void onCallDictionary(View button) {

        }

        @Override
        public void onCallDatePicker(View button) {

        }

        @Override
        public void onChange(View type) {

        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean checkControls() {
            // The adapter's field map holds the field objects the rows edit, so the check sees
            // what the user typed even before any sync into the structure.
            FormAdapter listAdapter = (FormAdapter) (((RecyclerView) recyclerView).getAdapter());
            Map<String, BaseField> formFields = listAdapter.getFieldsMap();
            StringBuilder builder = new StringBuilder();
            BaseField field;
            for (String st: REQUIRED_FIELDS) {
                field = formFields.get(st);
                // Example: with Email and Phone empty, two template lines are appended; trim drops
                // the final newline, one dialog lists both, and false is returned.
                if (TextUtils.isEmpty(field.defaultValue)) {
                    builder.append(ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.messageFieldNotFilledTmpl, field.code));
                    builder.append("\n");
                }
            }
            if (builder.length() > 0) {
                DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), builder.toString().trim());
                return false;
            }
            return true;
        }

        @Override
        public void onClearDate(Bundle arguments) {

        }

        @Override
        public void onSelectDate(Bundle args) {

        }
    }
}
