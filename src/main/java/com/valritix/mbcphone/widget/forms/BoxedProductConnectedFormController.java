/*
 * Loads the current customer's boxed product through a background worker and shows it as a
 * grouped, read-only form in a RecyclerView. setup shows a progress dialog and starts the worker.
 * The worker reports back through onRequestDone or onRequestFailed, and both hide the dialog. Only
 * success stores the product and builds the form. The form is first collected as a map of groups
 * to fields, each group numbered by the map size when it is added. It is then copied into a
 * position-sorted TreeMap, along with a name-to-field index, and handed to the adapter. The stored
 * product is read both by form building and by the info-icon click handler.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import listeners.RequestCallback;
import app.common.SectionItem;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.model.BankData;
import app.model.Contact;
import app.model.FormatType;
import app.model.PackageData;
import app.model.Place;
import app.model.SortedRecord;
import app.model.Statement;
import app.request.XmlUtils;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.FlagField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves both as the worker's request callback and as the click listener for the subtitle info
 * icon.
 */
public class BoxedProductConnectedFormController implements RequestCallback, View.OnClickListener {
    // Orders groups by their position in the form
    private static final Comparator<GroupField> GROUPS_COMPARATOR = (o1, o2) -> {
        // Groups with equal positions compare as equal, so a TreeMap using this comparator keeps
        // only one of them; positions must be distinct.
        if (o1.position > o2.position)
            return 1;
        else if (o1.position < o2.position)
            return -1;
        else return 0;
    };

    /**
     * Group titles that hold the free-card and free-account counts; findProductsGroupById matches
     * them against Statement.title.
     */
    private static final String FREE_ACTIONS_ID_CARDS = "Cards";
    private static final String FREE_ACTIONS_ID_ACCOUNTS = "Accounts";

    /**
     * Supplies the activity, context and rootView for every dialog, view lookup and resource
     * string used below.
     */
    private final BaseFragment fragment;
    private final BankData bankData;

    /**
     * Null until a successful load, so form building and the info dialog must only run after
     * onRequestDone.
     */
    private PackageData product;


    public BoxedProductConnectedFormController(BaseFragment fragment) {
        this.fragment = fragment;
        // Read once from the shared push controller and passed to the worker on each load.
        bankData = (BankData) MBSClient.instance.pushController.bankData;
    }


    private void showProgress() {
        // The cast requires the fragment to be attached to an AppCompatActivity; hideProgress has
        // the same requirement.
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
    }



    @Override
    public void onRequestDone(Bundle bundle, Object o) {
        // The worker result must be a PackageData, or this cast throws.
        product = (PackageData) o;
        hideProgress();
        setupForm();
    }

    @Override
    public void onRequestFailed(Bundle bundle, String s, String s1) {
        // On failure only the dialog is dismissed; no form is built and product keeps its earlier
        // value.
        hideProgress();
    }

    /**
     * Call only once the fragment's rootView exists, because loadBoxedProduct tags it.
     */
    public void setup() {
        showProgress();
        loadBoxedProduct();
    }

    private void loadBoxedProduct() {
        // The worker id is the worker class prefix plus a suffix from XmlUtils, and the same
        // string is used both as the view tag and as the worker id.
        String workerId = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.BoxedProductConnectedDataWorker."));
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        // The root view is tagged with the worker id and with this controller under
        // PresenterObjectTag before the worker starts.
        fragment.rootView.setTag(workerId);
        fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(fragment, workerId, bankData, 301, params);
    }

    private void setupForm() {
        ((TextView) fragment.rootView.findViewById(ViewIds.formTitleText)).setText(ResourceStrings.getFormattedString(fragment.getContext(), ResourceIds.boxedProductName, product.name));
        ((TextView) fragment.rootView.findViewById(ViewIds.formSubtitleText)).setText(ResourceStrings.getFormattedString(fragment.getContext(), ResourceIds.actualDate, product.actualDate));
        // The description block is made visible only for a non-empty primary text; otherwise
        // neither text is set and the block keeps its layout visibility.
        if (!TextUtils.isEmpty(product.descriptionPrimary)) {
            fragment.rootView.findViewById(ViewIds.formDescriptionFlow).setVisibility(View.VISIBLE);
            ((TextView) fragment.rootView.findViewById(ViewIds.formDescriptionTextPrimary)).setText(product.descriptionPrimary);
            ((TextView) fragment.rootView.findViewById(ViewIds.formDescriptionTextSecondary)).setText(product.descriptionSecondary);
        }

        // The info icon becomes visible and clickable only here, after product is set, so onClick
        // can read product.info.
        ImageView subtitleIcon = fragment.rootView.findViewById(ViewIds.formSubtitleIcon);
        subtitleIcon.setOnClickListener(this);
        subtitleIcon.setVisibility(View.VISIBLE);
        GroupedFieldsAdapter fieldsAdapter = new GroupedFieldsAdapter();
        // buildFields collects the groups and buildForm turns them into a sorted map and a name
        // index, which reach the adapter as raw types.
        SectionItem form = buildForm(buildFields());
        fieldsAdapter.setFields((java.util.SortedMap) form.first, (Map) form.second);

        RecyclerView container = (RecyclerView) fragment.rootView.findViewById(ViewIds.recyclerView);
        container.setAdapter(fieldsAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the subtitle info icon is handled; clicks from any other view do nothing.
        if (id == ViewIds.formSubtitleIcon) {
            Context context = fragment.getContext();
            SpannableStringBuilder title = new SpannableStringBuilder(ResourceStrings.getString(context, ResourceIds.boxedProductInfoDialog));
            // Bold is applied over the whole title, from 0 to its length.
            title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            DialogHelper.showActionDoneDialog(context, title, product.info, ResourceStrings.getString(context, ResourceIds.close),
                    null, ThemeUtils.loadDrawable(context, ResourceIds.key_operationWarningIcon, Drawables.ic_circle_warning_2, false, false), null, null);
        }
    }

    /**
     * The builders run in a fixed order, and each passes fields.size() as its group number. Main
     * gets 0, limits 1, conditions 2 and the products header 3, and each product group takes the
     * next number from 4 onward.
     */
    private Map<GroupField, List<Field2>> buildFields() {
        Map<GroupField, List<Field2>> fields = new ArrayMap<>();
        Context context = fragment.getContext();
        buildMainFields(fields);
        buildLimitsFields(context, fields);
        buildConditionsFields(context, fields);
        buildProductsHeaderFields(context, fields);
        buildProductsFields(context, fields);

        return fields;
    }

    private void buildProductsFields(Context context, Map<GroupField, List<Field2>> fields) {
        // Every entry of product.products becomes its own collapsible group, including the
        // Accounts and Cards entries that the header section also reads.
        for (int i = 0; i < product.products.size(); i++) {
            Statement group = product.products.get(i);
            List<Field2> sectionFields = new ArrayList<>();
            for (Contact contact : (List<Contact>) group.items) {
                // Each contact's email and phone are combined into one value through the valueTo
                // pattern, and the contact name becomes the row title.
                String value = ResourceStrings.getFormattedString(context, ResourceIds.valueTo, contact.email, contact.phone);
                sectionFields.add(createTextField(contact.name, value, null));
            }
            // The group title is the Statement's date.
            GroupField section = createGroup(fields.size(), group.date);
            section.collapsible = true;
            fields.put(section, sectionFields);
        }
    }

    /**
     * Overload that turns a string resource id into the row title.
     */
    private BaseField createTextField(int key, String value, String amount) {
        return createTextField(ResourceStrings.getString(fragment.getContext(), key), value, amount);
    }

    private void buildProductsHeaderFields(Context context, Map<GroupField, List<Field2>> fields) {
        List<Field2> sectionFields = new ArrayList<>();
        sectionFields.add(createHeader(ResourceStrings.getString(context, ResourceIds.boxedProductsList)));
        // The free-account and free-card rows appear only when such a group exists and is not
        // selected. Each row shows from and to through the countOn pattern.
        Statement group = findProductsGroupById(FREE_ACTIONS_ID_ACCOUNTS);
        if (group != null && !group.selected) {
            String value = ResourceStrings.getFormattedString(context, ResourceIds.countOn, String.valueOf(group.from), String.valueOf(group.to));
            sectionFields.add(createTextField(ResourceIds.freeAccountCount, value, null));
        }
        group = findProductsGroupById(FREE_ACTIONS_ID_CARDS);
        if (group != null && !group.selected) {
            String value = ResourceStrings.getFormattedString(context, ResourceIds.countOn, String.valueOf(group.from), String.valueOf(group.to));
            sectionFields.add(createTextField(ResourceIds.freeCorpCardCount, value, null));
        }
        // This group is always added, even when neither count row applies, and is then left with
        // only the header label.
        fields.put(createGroup(fields.size(), ""), sectionFields);
    }

    private BaseField createHeader(String header) {
        // A FlagField carries the header, typed as a bold label with the text stored in code.
        BaseField headerField = new FlagField();
        headerField.type = WidgetType.LABEL;
        headerField.layoutParams = FormatType.BOLD_HEADER;
        headerField.code = header;
        return headerField;
    }

    private Statement findProductsGroupById(String id) {
        for (Statement g : product.products) {
            // The first group whose title equals id wins, and null means none matched; id must not
            // be null.
            if (id.equals(g.title))
                return g;
        }
        return null;
    }

    private void buildConditionsFields(Context context, Map<GroupField, List<Field2>> fields) {
        List<Field2> sectionFields = new ArrayList<>();
        sectionFields.add(createLabel(product.conditionsLabel));
        for (Place item : product.conditions) {
            // A non-empty address is treated as a currency code, and both amounts are then
            // formatted with its symbol. Without it they are rounded to whole numbers, so 1234.5
            // of 5000 shows 1235 and 5000.
            String currency = !TextUtils.isEmpty(item.address) ? CurrencyUtils.getCurrencySymbol(item.address) : null;
            String weight = currency != null ? String.format("%s %s", AmountFormat.formatAmount(item.latitude, null, -1, -1), currency) : String.valueOf(Math.round(item.latitude));
            String score = currency != null ? String.format("%s %s", AmountFormat.formatAmount(item.longitude, null, -1, -1), currency) : String.valueOf(Math.round(item.longitude));
            String hint = ResourceStrings.getFormattedString(context, ResourceIds.countOn, weight, score);
            // latitude is passed as the progress value, longitude as the maximum and city as the
            // tooltip remark.
            sectionFields.add(createProgressField(item.name, hint, item.latitude, item.longitude, item.city));
        }
        // The completion and free-period rows always appear, with their values chosen by the two
        // product flags.
        sectionFields.add(createTextField(ResourceIds.isDone, ResourceStrings.getString(context, product.conditionsDone ? ResourceIds.completed : ResourceIds.noCompleted), null));
        sectionFields.add(createTextField(ResourceIds.isFreePeriod, ResourceStrings.getString(context, product.freePeriod ? ResourceIds.yes : ResourceIds.no), null));
        // The commission row appears only when an amount is present. Its currency makes
        // createTextField format the row as an amount.
        if (!TextUtils.isEmpty(product.commissionAmount)) {
            sectionFields.add(createTextField(ResourceStrings.getString(context, ResourceIds.commissionAmountActual), product.commissionAmount, product.commissionCurrency));
        }
        GroupField section = createGroup(fields.size(), ResourceStrings.getString(context, ResourceIds.freeCondition));
        section.collapsible = true;
        fields.put(section, sectionFields);
    }

    private void buildLimitsFields(Context context, Map<GroupField, List<Field2>> fields) {
        List<Field2> sectionFields = new ArrayList<>();
        // Sorts product.limits in place, which reorders the product's own list before it is read.
        Collections.sort(product.limits, SortedRecord.DEFAULT_ORDER);
        for (SortedRecord item : product.limits) {
            // A non-null note is appended as the unit after the formatted amounts. Without one the
            // values are rounded, so 2.4 of 10 shows 2 and 10.
            String weight = item.note != null ? String.format("%s %s", AmountFormat.formatAmount(item.weight, null, -1, -1), item.note) : String.valueOf(Math.round(item.weight));
            String score = item.note != null ? String.format("%s %s", AmountFormat.formatAmount(item.score, null, -1, -1), item.note) : String.valueOf(Math.round(item.score));
            String hint = ResourceStrings.getFormattedString(context, ResourceIds.countOn, weight, score);

            // weight is the progress value, score the maximum and label the tooltip remark.
            sectionFields.add(createProgressField(item.code, hint, item.weight, item.score, item.label));
        }
        GroupField section = createGroup(fields.size(), ResourceStrings.getString(context, ResourceIds.freeLimitsUse));
        section.collapsible = true;
        fields.put(section, sectionFields);
    }

    private void buildMainFields(Map<GroupField, List<Field2>> fields) {
        List<Field2> sectionFields = new ArrayList<>();
        // The first group holds cost and pay date under an empty group title.
        sectionFields.add(createTextField(ResourceIds.costBoxedProduct, product.cost, null));
        sectionFields.add(createTextField(ResourceIds.payDate, product.payDate, null));
        fields.put(createGroup(fields.size(), ""), sectionFields);
    }

    private BaseField createProgressField(String title, String caption, double value, double maximum, String remark) {
        BaseField field = new BaseField();
        field.type = WidgetType.TEXT_WITH_PROGRESS;
        field.code = title;
        field.alias = caption;
        // Percentage of the maximum, e.g. 30 of 120 gives 25. A zero maximum shows a full bar when
        // anything is used, and an empty one otherwise.
        field.rowCount = maximum != 0 ? Math.toIntExact(Math.round(value / maximum * 100)) : (value > 0 ? 100 : 0);
        // The bar maximum is 100 and rowCount holds the percentage, which can exceed it; 150 of
        // 100 gives 150. A percentage beyond int range makes toIntExact throw ArithmeticException.
        field.maxLength = 100;
        field.tooltipText = remark;
        // Reaching the limit is shown in the negative colour
        int fillColorAttr = value >= maximum ? ResourceIds.key_negativeSumColor : ResourceIds.key_positiveSumColor;
        int defaultColorRes = value >= maximum ? ColorRes.negative_number_color : ColorRes.positive_number_color;
        int colorValue = ThemeUtils.resolveColor(value >= maximum ? fragment.getContext() : fragment.getContext(), fillColorAttr, defaultColorRes);
        // The resolved colour goes into caption as six hex digits with alpha dropped, so
        // 0xFFE53935 becomes #E53935.
        field.caption = String.format("#%06X", (0xFFFFFF & colorValue));
        return field;
    }

    /**
     * A plain string row that has a title but no value.
     */
    private BaseField createLabel(String labelValue) {
        BaseField label = new BaseField();
        label.type = WidgetType.TEXT;
        label.code = labelValue;
        label.layoutParams = FormatType.STRING;
        return label;
    }

    /**
     * A non-null annotation switches the row to amount format and is kept in iconName; the
     * commission row passes its currency here. A null annotation gives a plain string row.
     */
    private BaseField createTextField(String title, String value, String annotation) {
        BaseField field = new BaseField();
        field.type = WidgetType.TEXT;
        field.code = title;
        field.defaultValue = value;
        if (annotation != null) {
            field.layoutParams = FormatType.AMOUNT;
            field.iconName = annotation;
        } else {
            field.layoutParams = FormatType.STRING;
        }
        return field;
    }

    /**
     * The constructor's string arguments are left empty, and the visible title goes into hint.
     */
    private GroupField createGroup(int number, String title) {
        GroupField group = new GroupField(number, "", "");
        group.hint = title;
        return group;
    }


    private SectionItem buildForm(Map<GroupField, List<Field2>> fieldMap) {
        TreeMap<GroupField, List<Field2>> sections = new TreeMap<>(GROUPS_COMPARATOR);
        Map<String, BaseField> idMap = new HashMap<>();
        for (GroupField group : fieldMap.keySet()) {
            // Each group is cloned, and every element built below is attached to that clone
            // through setGroup.
            GroupField section = group.clone();
            List<Field2> elements = new ArrayList<>();

            for (Field2 field : fieldMap.get(group)) {
                // BaseField rows are copied, and any other Field2 is cast to FieldContainer and
                // cloned.
                Field2 element = field instanceof BaseField ? ((BaseField) field).copy() : ((FieldContainer) field).clone();
                element.setGroup(section);
                elements.add(element);
                // The index is keyed by getName, so duplicate names keep the last element. The
                // cast holds because every row built here is a BaseField or the FlagField
                // subclass.
                idMap.put(element.getName(), (BaseField) element);
            }
            // A group whose position equals an earlier one replaces that entry in the sorted map.
            sections.put(section, elements);
        }
        return new SectionItem(sections, idMap);
    }

}
