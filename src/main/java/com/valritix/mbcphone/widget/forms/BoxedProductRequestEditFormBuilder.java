package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.BoxedProductCardCell;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import app.ui.list.GroupedFieldsAdapter;
import listeners.FieldsListener;
import app.util.FormUtils;
import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.model.FormatType;

/**
 * Builds the boxed product request edit form, adding one dictionary field per free card cell.
 */
public class BoxedProductRequestEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Группа полей, из которых составляется форма ввода данных карт.
     */
    public static final String CARDS_FIELDS_GROUP = "cards_data";

    /**
     * Слушатель изменений в полях формы
     */
    private BoxedProductRequestFieldsListener fieldsListener;

    /**
     * Выбирает из полей формы поля, относящиеся к картам
     *
     * @param meta поля формы по именам
     * @return поля карт
     */
    private List<BaseField> extractCardFormFields(Map<String, BaseField> meta) {
        List<BaseField> result = new ArrayList<>();
        for (Map.Entry<String, BaseField> entry : meta.entrySet()) {
            if ("BoxedProductCard".equals(entry.getValue().value))
                result.add(entry.getValue());
        }
        return result;
    }

    /**
     * Возвращает из списка полей одно по его имени
     *
     * @param fields список полей формы, в котором надо искать
     * @param name   имя поля формы
     * @return поле с заданным именем или null в случае неуспеха
     */
    private BaseField getFormFieldByName(List<BaseField> fields, String name) {
        for (BaseField field : fields) {
            if (name.equals(field.name))
                return field;
        }
        return null;
    }

    /**
     * Возвращает для списка ячеек с данными по картам набор соответствующих полей формы
     *
     * @param cardCells список ячеек с данными по картам
     * @return список полей формы, соответствующих переданным ячейкам
     */
    private List<Field2> getFormFieldsFromCardCells(List<BoxedProductCardCell> cardCells) {
        List<Field2> result = new ArrayList<>();
        for (int i = 0; i < cardCells.size(); ++i) {
            BoxedProductCardCell cardCell = cardCells.get(i);

            BaseField field = new BaseField();
            field.name = cardCell.cellInnerId;
            // Titles are numbered from one, so the third cell (index 2) gets number 3.
            field.code = ResourceStrings.format(formView.getContext(), ResourceIds.boxedProductCellNumber, new Object[]{i + 1});
            field.layoutParams = FormatType.STRING;
            field.type = WidgetType.DICTIONARY;
            // This kind marks the field as a card field; extractCardFormFields selects fields by
            // it when the form is read back.
            field.value = "BoxedProductCard";
            field.visible = true;
            field.required = true;
            field.readOnly = false;
            field.collapsible = true;
            field.defaultValue = cardCell.productName;
            field.description = cardCell.productName;
            field.format = cardCell.productInnerId;
            // Marks the field as generated at run time from the document's cells, not declared in
            // the form description.
            field.dynamic = true;
            result.add(field);
        }
        return result;
    }


    @Override
    public void buildForm(BaseDocument document, String formName) {
        // The "editForm" description is used whatever formName is passed; with no such form
        // nothing is built and fieldsListener stays null.
        Pair d = document.getFieldGroups("editForm");
        if (d == null) return;

        // The "FreeCells" meta field must hold a list of BoxedProductCardCell; an empty list adds
        // no card fields, but a null list throws in getFormFieldsFromCardCells.
        List<BoxedProductCardCell> cardCells = (List<BoxedProductCardCell>) document.getMetaField("FreeCells").value;
        // Card fields go into the form before syncing and before the adapter is set, so they are
        // included in both like the static fields.
        FormUtils.bindGroupFields(d, CARDS_FIELDS_GROUP, getFormFieldsFromCardCells(cardCells));

        //noinspection unchecked
        syncFormDataWithStructure((Map<String, BaseField>) d.second, document);
        syncGroupData(((SortedMap) d.first).keySet());

        RecyclerView listView = formView.findViewById(ViewIds.recyclerView);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // The listener is created before setData so the adapter has it from the first bind.
        fieldsListener = new BoxedProductRequestFieldsListener(listView);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        //noinspection unchecked
        adapter.setFields((SortedMap) d.first, (Map<String, BaseField>) d.second);
        listView.setAdapter(adapter);

        // Runs after the adapter has its data so the listener can set up the form for this
        // document, then refresh redraws the list.
        fieldsListener.setupForm((BoxedProductRequest) document);
        adapter.regroup();
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // здесь таких полей нет
        return false;
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);

        //noinspection unchecked
        Map<String, BaseField> meta = (Map<String, BaseField>) ((GroupedFieldsAdapter) ((RecyclerView) formView.findViewById(ViewIds.recyclerView)).getAdapter()).getFields();
        // из формы читаем, а в структуру пишем
        List<BoxedProductCardCell> cells = (List<BoxedProductCardCell>) structure.getMetaField("FreeCells").value;
        List<BaseField> otherData = extractCardFormFields(meta);
        for (BoxedProductCardCell cell : cells) {
            // Matched by name against fields whose kind is "BoxedProductCard", which buildForm
            // creates from these same cells; a cell with no such field gets null here and the next
            // line throws.
            BaseField dataField = getFormFieldByName(otherData, cell.cellInnerId);
            cell.productName = dataField.defaultValue;
            cell.productInnerId = dataField.format;
        }
    }
}
