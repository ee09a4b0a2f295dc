/*
 * Edits one goods line of an invoice in an activity form and returns the edited InvoiceGoods as
 * the activity result. The constructor takes the line from saved state or from intent extras, and
 * builds a defaulted line when neither holds one. drawForm attaches FormBuilder to the content
 * view once, and buildForm lays out a RecyclerView from the structure's field groups.
 * FieldsListener then handles edits, dictionary picks and validation, and it reads and writes each
 * field's defaultValue through the adapter's field map. Saving validates first, syncs form values
 * back into the structure, sets RESULT_OK and finishes; saveState also syncs before parceling so
 * unsaved edits survive recreation.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;
import android.content.ContentValues;
import android.content.Context;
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

import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.ui.list.InvoiceGoodsAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.InvoiceGoods;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.forms.ActivityComponent;
import listeners.ControlsValidator;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import listeners.FormFieldListener;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class InvoiceGoodsFormController implements ActivityComponent {

    private AppCompatActivity context;
    private DataHolder dataHolder;
    private FormBuilder formBuilder;
    private String invoiceType;

    /**
     * Elapsed-realtime timestamp of the last accepted save tap, used by handleSaveClick to drop
     * taps that come within 1000 ms of it.
     */
    private long saveBtnLastClickTime = 0;


    public static class FormBuilder extends EditFormBuilder {

        private FieldsListener fieldsListener;
        private String invoiceType;


        public FormBuilder(String invoiceType) {
            super();

            this.invoiceType = invoiceType;
        }//FormBuilder


        /**
         * The form description key is "editForm_" plus the invoice type, so type "T" reads
         * "editForm_T"; a null result leaves the form empty and fieldsListener null. formView must
         * already be set, as drawForm does before calling this.
         */
        public void buildForm(BaseStructure data) {
            Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> form =
                    data.getFieldGroups("editForm_" + invoiceType);
            if (form == null) {
                return;
            }

            // Field values are copied from the structure first, so the icon and NDS adjustments
            // below work on the current data rather than on description defaults.
            syncFormDataWithStructure(form.second, data);
            syncGroupData(form.first.keySet());

            // When no symbol is known for the rouble ISO code, the code itself is shown as the
            // icon on the price and sum fields.
            String currencyName = CurrencyUtils.getCurrencySymbol(Currency.RUR.isoCode);
            String money = (currencyName == null ? Currency.RUR.isoCode : currencyName);

            form.second.get(InvoiceGoodsFormController.FieldsListener.AMOUNT_FIELD_NAME).
                    iconName = money;
            form.second.get(InvoiceGoodsFormController.FieldsListener.PRICE_PER_UNIT_FIELD_NAME).
                    iconName = money;

            BaseField ndsField = form.second.get(InvoiceGoodsFormController.FieldsListener.NDS_PERCENT_FIELD_NAME);
            BaseField ndsCodeField = form.second.get(InvoiceGoodsFormController.FieldsListener.NDS_TYPE_FIELD_NAME);
            // The stored NDS code is kept only when hasMatchingAccount accepts it against the
            // field's value; otherwise it becomes "otherNds", and only then is the percent field
            // visible for manual entry.
            String ndsCodeValue = DocumentUtils2.hasMatchingAccount(ndsCodeField.defaultValue, ndsCodeField.value) ? ndsCodeField.defaultValue : "otherNds";
            ndsCodeField.defaultValue = ndsCodeValue;
            ndsField.visible = "otherNds".equals(ndsCodeValue);

            RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
            recyclerView.setHasFixedSize(true);

            final Context context = formView.getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            // The listener is created here, so getFieldsListener returns null until buildForm has
            // run.
            fieldsListener = new InvoiceGoodsFormController.FieldsListener(recyclerView, invoiceType);

            InvoiceGoodsAdapter mAdapter = new InvoiceGoodsAdapter();
            mAdapter.fieldsSource = fieldsListener;

            // Only the first group's field list (first in the TreeMap's GroupField order) reaches
            // the adapter; an empty group map would make index 0 throw.
            Collection<List<Field2>> list = form.first.values();
            Object[] fieldsCollectionObj = list.toArray();
            List<BaseField> fieldsCollection = (List<BaseField>) fieldsCollectionObj[0];
            mAdapter.setItems2(fieldsCollection);

            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }//buildForm()

        public FieldsListener getFieldsListener() {
            return fieldsListener;
        }
    }

    /**
     * Holds the InvoiceGoods being edited; the private constructor means only the outer controller
     * creates one.
     */
    public static class DataHolder {
        private InvoiceGoods data;

        private DataHolder() {
        }

        /**
         * A null argument means a new line: the NDS type is "ndsFromSetting" or "nds20" depending
         * on isNewVatRateYear, and the percent field gets the matching rate from Goods.getNdsRate
         * so type and rate agree from the start.
         */
        public void createInvoiceGoods(InvoiceGoods data) {
            if (data == null) {
                String ndsTypeValue;
                if (DocumentUtils2.isNewVatRateYear()) {
                    ndsTypeValue = "ndsFromSetting";
                } else {
                    ndsTypeValue = "nds20";
                }
                this.data = new InvoiceGoods();
                this.data.setFieldValue(ndsTypeValue, FieldsListener.NDS_TYPE_FIELD_NAME);
                this.data.setFieldValue(Goods.getNdsRate(ndsTypeValue), FieldsListener.NDS_PERCENT_FIELD_NAME);
            } else {
                this.data = data;
            }
        }

        public InvoiceGoods getData() {
            return data;
        }


        /**
         * Unlike createInvoiceGoods, this stores the value as given with no defaulting, which
         * suits a line restored from saved state.
         */
        public void setData(InvoiceGoods data) {
            this.data = data;
        }
    }


    /**
     * Field callbacks for the goods form. Every handler finds fields by name in the adapter's
     * fieldsMap, so the adapter must be a FormAdapter and must contain each of the names below.
     */
    public static class FieldsListener implements FieldsListener2, DictionaryListener2, ControlsValidator {

        /**
         * Form field names as they appear in the description; note that quantity is the field
         * "Amount" while the line total is "Sum".
         */
        private static final String UNIT_FIELD_NAME = "Units";
        private static final String NAME_FIELD_NAME = "Name";
        private static final String QUANTITY_FIELD_NAME = "Amount";
        private static final String PRICE_PER_UNIT_FIELD_NAME = "Price";
        private static final String AMOUNT_FIELD_NAME = "Sum";
        private static final String NDS_PERCENT_FIELD_NAME = "Nds";
        private static final String NDS_TYPE_FIELD_NAME = "NdsType";

        private RecyclerView recyclerView;
        private String invoiceType;

        public FieldsListener(RecyclerView recyclerView, String invoiceType) {
            this.recyclerView = recyclerView;
            this.invoiceType = invoiceType;
        }

        @Override
        public void setupForm() {
        }

        /**
         * The dictionary to open is named by the field's value; for "GoodsService" the invoice
         * type is added under "DocumentType". This listener receives the choice back through
         * onDictionaryClosed.
         */
        @Override
        public void onCallDictionary(View view) {
            FieldView2 fieldView = (DictionaryField2) view;
            BaseField field = fieldView.getFormField();
            String dictionaryName = field.value;
            Bundle bundle = FragmentStringUtils.bundleOf("DictionaryName", dictionaryName);
            if ("GoodsService".equals(dictionaryName)) {
                bundle.putString("DocumentType", invoiceType);
            }
            FormUtils.showDictionary(
                    (AppCompatActivity) recyclerView.getContext(),
                    bundle, this, field);
        }


        @Override
        public void onDictionaryDismissed(Bundle bundle) {

        }

        @Override
        public void onClearDate(Bundle bundle) {
        }


        /**
         * Unpacks the chosen dictionary name and its row from the result bundle and applies them
         * to the form.
         */
        private void onDictionaryItemChosen(Bundle bundle) {
            String dictionaryName = (String) bundle.getString("DictionaryName");
            ContentValues dictionaryData = bundle.getParcelable("DictionaryItemData");
            dictionaryCallback(dictionaryName, dictionaryData);
        }


        @Override
        public void onClick(View v) {
        }


        /**
         * "Unit" only sets the units field from the row's "Name". "GoodsService" copies NDS code
         * and percent, price, name and units, then recomputes the total because the price changed.
         * Any other dictionary name changes nothing but still refreshes the list.
         */
        private void dictionaryCallback(String dictionaryName, ContentValues item) {
            FormAdapter formAdapter = (FormAdapter) recyclerView.getAdapter();
            Map<String, BaseField> fieldsMap = formAdapter.getFieldsMap();
            switch (dictionaryName) {
                case "Unit":
                    fieldsMap.get(UNIT_FIELD_NAME).defaultValue = item.getAsString("Name");
                    break;
                case "GoodsService":
                    BaseField ndsCodeField = fieldsMap.get(NDS_TYPE_FIELD_NAME);
                    // Same rule as in buildForm: a goods NDS code that hasMatchingAccount rejects
                    // is replaced by "otherNds", which reveals the percent field.
                    String newNdsCodeValue = DocumentUtils2.hasMatchingAccount(
                            item.getAsString(NDS_TYPE_FIELD_NAME), ndsCodeField.value) ?
                            item.getAsString(NDS_TYPE_FIELD_NAME) : "otherNds";

                    ndsCodeField.defaultValue = newNdsCodeValue;
                    fieldsMap.get(NDS_PERCENT_FIELD_NAME).defaultValue = item.getAsString(NDS_PERCENT_FIELD_NAME);
                    fieldsMap.get(NDS_PERCENT_FIELD_NAME).visible = "otherNds".equals(newNdsCodeValue);
                    fieldsMap.get(PRICE_PER_UNIT_FIELD_NAME).defaultValue = item.getAsString(PRICE_PER_UNIT_FIELD_NAME);
                    fieldsMap.get(NAME_FIELD_NAME).defaultValue = item.getAsString("Name");
                    fieldsMap.get(UNIT_FIELD_NAME).defaultValue = item.getAsString(UNIT_FIELD_NAME);
                    calcTotalAmount();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onCallDatePicker(View view) {
        }

        /**
         * Total is price times quantity rounded to two decimals, with a missing value read as 0.
         * Example: price 2.5 and quantity 0.333 give about 0.8325, which becomes 83.25 after ×100,
         * rounds to 83 and ends as 0.83. Double.toString stores whole sums as "60.0", and only the
         * sum field's view is refreshed.
         */
        public void calcTotalAmount() {
            FormAdapter formAdapter = (FormAdapter) recyclerView.getAdapter();
            Map<String, BaseField> fieldsMap = formAdapter.getFieldsMap();
            double salePrice = FragmentStringUtils.getDoubleSetting(0., fieldsMap.get(InvoiceGoodsFormController.FieldsListener.PRICE_PER_UNIT_FIELD_NAME).defaultValue);
            double volume = FormUtils.
                    objectToDouble(fieldsMap.get(InvoiceGoodsFormController.FieldsListener.QUANTITY_FIELD_NAME).defaultValue, Double.valueOf(0));
            double sum = Math.round(salePrice * volume * 100) / 100.;
            fieldsMap.get(InvoiceGoodsFormController.FieldsListener.AMOUNT_FIELD_NAME).defaultValue = Double.valueOf(sum).toString();
            ((InvoiceGoodsAdapter) recyclerView.getAdapter()).refreshField(fieldsMap.get(AMOUNT_FIELD_NAME));
        }

        /**
         * The changed field's hint is passed to FormUtils.invokeMethod with this listener as
         * target, so the form description's hint decides which listener method, such as
         * calcTotalAmount or onChangeNDSType, reacts to the edit.
         */
        @Override
        public void onChange(View v) {
            BaseField changedField = ((FieldView2) v).getFormField();
            FormUtils.invokeMethod(this, changedField.hint);
        }

        /**
         * Leaving the NDS percent field only reformats its text. Any other field has its
         * placeholder dispatched the same way onChange dispatches the hint.
         */
        @Override
        public void onLostFocus(View view) {
            FieldView2 fieldView = (FieldView2) view;
            BaseField field = fieldView.getFormField();
            if (NDS_PERCENT_FIELD_NAME.equals(field.name)) {
                FormUtils.applyFormattedText((FieldView) view);
            } else {
                FormUtils.invokeMethod(this, field.placeholder);
            }
        }

        /**
         * After a sync, only the NDS percent field is reformatted, which keeps its shown text in
         * the same format as after focus loss.
         */
        @Override
        public void onAfterSync(View view) {
            FieldView2 fieldView = (FieldView2) view;
            BaseField field = fieldView.getFormField();
            if (NDS_PERCENT_FIELD_NAME.equals(field.name)) {
                FormUtils.applyFormattedText((FieldView) view);
            }
        }

        @Override
        public void onSelectDate(Bundle resultBundle) {
        }

        /**
         * Checks every rule before reporting and joins all failures with newlines into one info
         * dialog, then returns false; true means nothing was appended. A price or quantity that
         * parses to 0 counts as missing.
         */
        @Override
        public boolean checkControls() {

            FormAdapter formAdapter = (FormAdapter) recyclerView.getAdapter();
            Map<String, BaseField> fieldsMap = formAdapter.getFieldsMap();

            StringBuilder sb = new StringBuilder();

            if (TextUtils.isEmpty(fieldsMap.get(FieldsListener.NAME_FIELD_NAME).defaultValue)) {
                sb.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.goodsNameNotSpecified));
            }

            if (FormUtils.objectToDouble(fieldsMap.get(FieldsListener.PRICE_PER_UNIT_FIELD_NAME).defaultValue, 0.0).equals(0.0)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.goodsPriceNotSpecified));
            }

            if (FormUtils.objectToDouble(fieldsMap.get(FieldsListener.QUANTITY_FIELD_NAME).defaultValue, 0.0).equals(0.0)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.goodsQuantityNotSpecified));
            }


            // With "otherNds" the user-entered percent must be nonzero. With any other code the
            // percent comes from the code and only has to be non-empty, so a rate of 0 still
            // passes.
            BaseField ndsCodeField = fieldsMap.get(FieldsListener.NDS_TYPE_FIELD_NAME);
            BaseField ndsField = fieldsMap.get(FieldsListener.NDS_PERCENT_FIELD_NAME);
            if ("otherNds".equals(ndsCodeField.defaultValue)) {
                if (Double.compare(FormUtils.objectToDouble(ndsField.defaultValue, 0.0), 0.0) == 0) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNdsEmpty));
                }
            } else {
                if (TextUtils.isEmpty(ndsField.defaultValue)) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.goodsNdsNotSpecified));
                }
            }

            if (sb.length() > 0) {
                DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), sb.toString());
                return false;
            }

            return true;

        }

        @Override
        public void onDictionaryClosed(Bundle resultBundle) {
            onDictionaryItemChosen(resultBundle);
        }

        /**
         * A type that toStringOrDefault resolves to its fallback becomes "noNds". The percent is
         * recomputed from the type, and the field is shown only for "otherNds". The full list
         * refresh makes the visibility change take effect.
         */
        public void onChangeNDSType() {

            FormAdapter formAdapter = (FormAdapter) recyclerView.getAdapter();
            Map<String, BaseField> fieldsMap = formAdapter.getFieldsMap();


            String newNdsCodeType = FormUtils.toStringOrDefault(
                    ((BaseField) fieldsMap.get(NDS_TYPE_FIELD_NAME)).defaultValue, "noNds");

            BaseField ndsTypeField = fieldsMap.get(NDS_TYPE_FIELD_NAME);
            ndsTypeField.defaultValue = newNdsCodeType;

            BaseField percentFiled = fieldsMap.get(NDS_PERCENT_FIELD_NAME);

            String newNdsPrct = String.valueOf(Goods.getNdsRate(newNdsCodeType));
            percentFiled.defaultValue = newNdsPrct;

            percentFiled.visible = "otherNds".equals(newNdsCodeType);

            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * The intent extras must carry "DocumentType". A "DATA" entry in saved state wins over the
     * intent's, so a recreated activity keeps its edits instead of restarting from the caller's
     * data.
     */
    public InvoiceGoodsFormController(AppCompatActivity context, Bundle savedInstanceState) {
        this.context = context;

        invoiceType = context.getIntent().getExtras().getString("DocumentType");
        formBuilder = new InvoiceGoodsFormController.FormBuilder(invoiceType);
        dataHolder = new InvoiceGoodsFormController.DataHolder();

        if (savedInstanceState != null && savedInstanceState.containsKey("DATA")) {
            dataHolder.setData((InvoiceGoods) savedInstanceState.getParcelable("DATA"));
        } else {
            @SuppressWarnings("UnnecessaryLocalVariable")
            InvoiceGoods data = context.getIntent().getExtras().getParcelable("DATA");
            dataHolder.createInvoiceGoods(data);
        }
    }

    @Override
    public FormFieldListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }


    /**
     * Ignores taps within 1000 ms of the last accepted one; with taps at 5000 ms and 5600 ms only
     * the first saves. The keyboard is hidden before onSaveButtonClick runs.
     */
    private void handleSaveClick(View scheduleBtn) {

        long timeDelta = SystemClock.elapsedRealtime() - saveBtnLastClickTime;
        if (timeDelta < 1000L)
            return;
        saveBtnLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.clearFocusAndHide(context);

        onSaveButtonClick();
    }

    private static void adjustButtonForKeyboard(final View rootView,
                                                final RecyclerView scrollView, final Button beginScheduleButton,
                                                final int originMarginBottom) {
        Keyboard.positionFooter(rootView, scrollView, beginScheduleButton, originMarginBottom);
    }


    /**
     * On failed validation checkControls has already shown its dialog and the activity stays open.
     * On success the caller's extras are copied back along with the updated "DATA".
     */
    private void onSaveButtonClick() {

        if (((FieldsListener) getFieldsListener()).checkControls()) {

            formBuilder.syncStructureWithFormData(dataHolder.getData());

            Intent intent = new Intent();
            intent.putExtras(context.getIntent().getExtras());
            intent.putExtra("DATA", dataHolder.getData());

            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }

    /**
     * The form is built only while formBuilder has no view, so a second call does not rebuild it,
     * but the click, layout and scroll listeners below are attached again on every call.
     */
    @Override
    public void drawForm() {
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.findViewById(ViewIds.content));
            formBuilder.buildForm(dataHolder.getData());
        }

        final Button saveBtn = (Button) context.findViewById(ViewIds.saveButton);
        saveBtn.setText(ResourceStrings.getString(context, ResourceIds.save));
        saveBtn.setOnClickListener(view -> handleSaveClick(view));

        final View rootView = context.findViewById(ViewIds.activityRoot);
        final RecyclerView scrollView = (RecyclerView) context.findViewById(ViewIds.recyclerView);
        // The save button's parent must be a RelativeLayout for this cast; its original bottom
        // margin is the base that Keyboard.positionFooter works from.
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) saveBtn.getLayoutParams();
        final int originMarginBottom = marginLayoutParams.bottomMargin;
        // Repositions the save button on every global layout pass, such as when the soft keyboard
        // opens or closes, and on every list scroll below.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> adjustButtonForKeyboard(rootView, scrollView, saveBtn, originMarginBottom));

        ((RecyclerView) context.findViewById(ViewIds.recyclerView)).addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        adjustButtonForKeyboard(rootView, recyclerView, saveBtn, originMarginBottom);
                    }
                }
        );
    }

    /**
     * Form values are synced into the structure before parceling, so the "DATA" read back by the
     * constructor includes edits not yet saved.
     */
    @Override
    public void saveState(Bundle outState) {
        if (dataHolder.getData() != null) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            outState.putParcelable("DATA", dataHolder.getData());
        }
    }
}
