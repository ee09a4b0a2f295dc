/*
 * Runs the edit form for a ZHKUPayment structure inside an Activity. The constructor either
 * restores the structure from the saved Bundle under "DATA" or builds a new one from the "GROUND"
 * intent extra, pulling field values out of that text with regexes built from FieldValidators
 * patterns and localized field prefixes. drawForm builds the RecyclerView form once through
 * FormBuilder, wires the apply button and keeps it positioned on layout and scroll changes.
 * saveState and onFormExit both copy the on-screen field values back into the structure first;
 * onFormExit then returns GroundFinalValue as the "GROUND" result and finishes the activity.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.document.actions.DateUtils;
import app.document.actions.FieldValidators;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.ZHKUPayment;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import app.forms.ActivityComponent;
import listeners.FieldsListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZHKUPaymentFormController implements ActivityComponent {

    private Activity context;

    private FormBuilder formBuilder;

    private DataHolder dataHolder;
    /**
     * Elapsed-realtime timestamp of the last accepted apply click. It starts at 0, so the first
     * click passes the one-second check once more than a second has passed since boot.
     */
    private long btnLastClickTime = 0;

    public ZHKUPaymentFormController(Activity context, Bundle savedState) {

        this.context = context;
        formBuilder = new FormBuilder();
        dataHolder = new DataHolder();

        // A saved "DATA" parcel wins over the intent, so the user's edits survive recreation and
        // the ground text is not parsed again.
        if (savedState != null && savedState.containsKey("DATA"))
            dataHolder.setData(savedState.getParcelable("DATA"));
        else {
            // Requires the launching intent to carry extras; a missing "GROUND" key yields null,
            // which createZHKUPayment treats like empty text and so leaves the defaults.
            String ground = context.getIntent().getExtras().getString("GROUND");
            dataHolder.createZHKUPayment(ground);
        }
    }

    @Override
    public void drawForm() {

        // The form view is set only inside this branch, so buildForm runs just once per
        // FormBuilder even if drawForm is called again.
        if (formBuilder.getFormView() == null) {

            formBuilder.setFormView(context.findViewById(ViewIds.content));
            formBuilder.buildForm(dataHolder.getData());
        }
        final Button applyBtn = (Button) context.findViewById(ViewIds.buildGroundBtn);
        applyBtn.setText  (ResourceStrings.getString(context, ResourceIds.addToGround));
        applyBtn.setOnClickListener(v -> onBuildGroundClick());

        View activityRoot = context.findViewById(ViewIds.activityRoot);
        RecyclerView recyclerView = (RecyclerView) context.findViewById(ViewIds.recyclerView);
        RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) applyBtn.getLayoutParams();
        // The margin is read here, before any listener fires, so every positionFooter call below
        // receives the margin from the initial layout params.
        int bottomMargin = lp.bottomMargin;

        // Reposition the button whenever the layout changes or the list is scrolled
        ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Keyboard.positionFooter(activityRoot, recyclerView, applyBtn, bottomMargin);
                }
            };
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // This is the same view as recyclerView above; inside onScrolled the parameter of that
        // name shadows the outer local.
        RecyclerView rv =  (RecyclerView) context.findViewById(ViewIds.recyclerView);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRoot, recyclerView, applyBtn, bottomMargin);

            }
        });

    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    @Override
    public void saveState(Bundle outState) {

        // Form values are synced into the structure before parceling so the Bundle holds what is
        // on screen; with no data nothing is saved and the constructor will fall back to the
        // intent.
        if (dataHolder.getData() != null) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            outState.putParcelable("DATA", dataHolder.getData());
        }
    }

    public void onFormExit() {

        // Syncing first makes GroundFinalValue reflect the latest edits; a null value becomes ""
        // in the result.
        formBuilder.syncStructureWithFormData(dataHolder.getData());

        String ground = FormUtils.toStringOrDefault(dataHolder.getData().getMetaField("GroundFinalValue").value, "");

        Intent data = new Intent();
        data.putExtra("GROUND", ground);
        context.setResult(Activity.RESULT_OK, data);
        context.finish();
    }

    private void onBuildGroundClick() {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - btnLastClickTime < 1000) {
            return;
        }
        btnLastClickTime = SystemClock.elapsedRealtime();

        formBuilder.getFieldsListener().onBuildGroundBtnClick();
        Keyboard.hideKeyboard(formBuilder.getFormView());
    }

    /**
     * Owns the ZHKUPayment the controller edits; the structure is either set from a restored
     * parcel or created by createZHKUPayment.
     */
    public static class DataHolder {

        private ZHKUPayment data;

        public ZHKUPayment getData() {
            return data;
        }

        public void setData(ZHKUPayment data) {
            this.data = data;
        }

        public void createZHKUPayment(String groundText) {
            data = new ZHKUPayment();
            data.loadMetadata("ZHKUPayment");
            // Defaults for every field: empty strings, null PayPeriod, 0 for the Add ids and "1"
            // for ConsumerType; parsed values below overwrite only the fields that matched.
            data.setFieldValue("", "DocumentId");
            data.setFieldValue(null, "PayPeriod");
            data.setFieldValue("", "ZHKUId");
            data.setFieldValue("", "CommonPersonalAccount");
            data.setFieldValue("", "PlacementUniqueId");
            data.setFieldValue("", "PlacementNumber");
            data.setFieldValue("", "RoomNumber");
            data.setFieldValue("", "PhysicalPersonName");
            data.setFieldValue("", "LegalPersonINN");
            data.setFieldValue("", "GroundFinalValue");
            data.setFieldValue(0, "AddDocumentId");
            data.setFieldValue(0, "AddZHKUId");
            data.setFieldValue("1", "ConsumerType");

            // With null or empty ground text the defaults stay, and neither ZHKUText nor
            // GroundFinalValue is set.
            if (!TextUtils.isEmpty(groundText)) {
                // Only fields present in the loaded metadata become candidates for prefixes and
                // patterns.
                List<String> params = new ArrayList<>(data.metaFields.keySet());
                String extractedGround = FieldValidators.extractIdentifier(groundText);

                Map<String, String> extractedDetails = new HashMap<>();

                // Generate item prefixes, if exists
                Map<String, String> prefixes = new HashMap<>();
                for (String fieldName: params) {
                    // Fields whose localized name is null get no entry, so prefixes.get returns
                    // null for them later.
                    String prefix = FieldValidators.getLocalizedFieldName(fieldName);
                    if (prefix != null) {
                        prefixes.put(fieldName, prefix);
                    }
                }

                // Generate regexps for fields
                Map<String, String> fieldPatterns = new HashMap<>(params.size());
                for (String fieldName: params) {
                    String prefix = prefixes.get(fieldName);
                    String regex = null;

                    // Only the nine field names listed get a pattern; any other field, such as
                    // ConsumerType, keeps its default.
                    switch (fieldName) {
                        case "DocumentId":
                            regex = FieldValidators.DOCUMENT_ID_PATTERN.toString();
                            break;

                        case "PayPeriod":
                            regex = FieldValidators.MONTH_YEAR_PATTERN.toString();
                            break;

                        case "ZHKUId":
                            regex = FieldValidators.DOCUMENT_ID_SHORT_PATTERN.toString();
                            break;

                        case "PhysicalPersonName":
                            regex = FieldValidators.SEMICOLON_PART_PATTERN.toString();
                            break;

                        case "LegalPersonINN":
                            regex = FieldValidators.TAX_NUMBER_PATTERN.toString();
                            break;

                        case "CommonPersonalAccount":
                            regex = FieldValidators.PERSONAL_ACCOUNT_PATTERN.toString();
                            break;

                        case "PlacementUniqueId":
                            regex = FieldValidators.GUID_PATTERN.toString();
                            break;

                        case "PlacementNumber":
                        case "RoomNumber":
                            regex = FieldValidators.SEMICOLON_PART_PATTERN.toString();
                            break;
                    }
                    // Anchors are removed because the pattern is used with find inside the longer
                    // ground text, where ^ and $ would only match at the text edges.
                    if (regex != null) {
                        // the regex pattern is enclosed in ^$ boundaries - for current parsing mechanism remove them
                        if (regex.startsWith("^")) {
                            regex = regex.substring(1);
                        }

                        // the PayPeriod field equals with "MM.YYYY" string, so the value must be parsed
                        // without checking the end of row
                        if (regex.endsWith("$")) {
                            regex = regex.substring(0, regex.length() - 1);
                        }

                        // For these two fields the value may appear with or without its prefix.
                        // Example: prefix P and pattern R give "PR|R", so at each position the
                        // prefixed form is tried first; for the other fields a prefix, when
                        // present, must precede the value.
                        if ((fieldName.equals("PlacementUniqueId") || fieldName.equals("PayPeriod")) && prefix != null) {
                            // If in groundText field values witn prefixes and without ones, then try to parse both values
                            // (firstly a value with prefix, then a value without prefix)

                            regex = prefix.concat(regex).concat("|").concat(regex);
                        } else if (prefix != null) {
                            regex = prefix.concat(regex);
                        }
                    }

                    if (regex != null)
                        fieldPatterns.put(fieldName, regex);
                }

                if (!fieldPatterns.isEmpty()) {
                    // Parsing runs on the extracted identifier text, not on the raw ground text.
                    String textForParsing = FieldValidators.extractIdentifier(groundText);
                    if (!TextUtils.isEmpty(textForParsing)) {
                        // Extract values from regexp groups
                        for (Map.Entry<String, String> field: fieldPatterns.entrySet()) {
                            String fieldName = field.getKey();
                            // The wrapping group makes group(1) cover the whole alternation, so it
                            // holds the full first match whichever branch matched.
                            String pattern = "(" + field.getValue() + ")";
                            String itemValue = null;
                            Matcher matcher = Pattern.compile(pattern).matcher(textForParsing);
                            if (matcher.find()) {
                                itemValue = matcher.group(1);
                            }
                            if (itemValue != null) {
                                String prefix = prefixes.get(fieldName);
                                // A match through the prefixed branch starts with the prefix and
                                // is trimmed to the bare value; a match through the unprefixed
                                // branch is kept as is.
                                if (prefix != null && itemValue.startsWith(prefix)) {
                                    // remove the prefix
                                    itemValue = itemValue.substring(prefix.length());
                                }
                                extractedDetails.put(fieldName, itemValue);
                            }
                        }
                    }
                }

                // Set the parsed values into the document
                for (Map.Entry<String, String> detail: extractedDetails.entrySet()) {
                    if ("PayPeriod".equals(detail.getKey())) {
                        // PayPeriod parsing requires special processing
                        Long millis = DateUtils.parseToMillis(detail.getValue(), "MM.yyyy");
                        if (millis != null) {
                            data.setFieldValue(millis, detail.getKey());
                        }
                    } else {
                        data.setFieldValue(detail.getValue(), detail.getKey());
                    }
                }

                // ZHKUText gets the extracted identifier only when at least one field was parsed,
                // otherwise ""; GroundFinalValue always keeps the original text unchanged.
                data.setFieldValue(!extractedDetails.isEmpty() ? extractedGround : "", "ZHKUText");
                data.setFieldValue(groundText, "GroundFinalValue");
            }
        }
    }

    /**
     * Builds the RecyclerView form from the structure's "editForm" field groups; formView and the
     * sync helpers come from EditFormBuilder.
     */
    public static class FormBuilder extends EditFormBuilder {

        private ZHKUPaymentFieldsListener fieldsListener;

        public void buildForm(BaseStructure structure) {

            // The Pair carries a SortedMap keyed by GroupField in first and a field data Map in
            // second; if it is null the method returns early and fieldsListener stays null.
            Pair formConfig = structure.getFieldGroups("editForm");

            if (formConfig == null)
                return;

            // Field data is filled from the structure before the adapter receives it, so the first
            // render shows the structure's values.
            syncFormDataWithStructure((Map) formConfig.second, structure);

            Set<GroupField> groups = ((SortedMap) formConfig.first).keySet();

            syncGroupData(groups);

            RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
            recyclerView.setHasFixedSize(true);

            recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

            // A new listener is bound to this RecyclerView on each build and set as the adapter's
            // change listener before setFields, so the adapter has it from the start.
            fieldsListener = new ZHKUPaymentFieldsListener(recyclerView);

            GroupedFieldsAdapter groupedFieldsAdapter = new GroupedFieldsAdapter();
            groupedFieldsAdapter.changeListener = fieldsListener;
            groupedFieldsAdapter.setFields((SortedMap) formConfig.first, (Map) formConfig.second);

            recyclerView.setAdapter(groupedFieldsAdapter);

            // setupFormByData runs after the adapter is attached and before notifyDataSetChanged,
            // so any field changes it makes appear in the refresh that follows.
            fieldsListener.setupFormByData();

            groupedFieldsAdapter.notifyDataSetChanged();
        }

        public ZHKUPaymentFieldsListener getFieldsListener() {
            return fieldsListener;
        }
    }
}
