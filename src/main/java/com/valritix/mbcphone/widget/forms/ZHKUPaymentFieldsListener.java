/*
 * Drives a utility-payment form whose fields sit in a RecyclerView adapter. It shows, hides and
 * clears dependent fields, validates identifiers, enables the build button, and assembles the
 * payment ground text. All state lives in the adapter's field map: it is read through
 * FormAdapter.getFields() and redrawn through GroupedFieldsAdapter. Handlers are reached by name
 * through FormUtils.invokeMethod, and each name comes from a field's label, hint or placeholder
 * string. setupFormByData sets up visibility from loaded values, and onBuildGroundBtnClick writes
 * GroundFinalValue and keeps the built text in ZHKUText so that the next build can strip it out
 * again.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.FieldValidators;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;

import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import app.ui.list.GroupedFieldsAdapter;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;

import listeners.FormAdapter;
import listeners.FormFieldListener;
import app.common.SectionItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Обработчик событий полей формы платежа ЖКУ.
 */
public class ZHKUPaymentFieldsListener implements FormFieldListener {

    /**
     * The only state the listener holds. Its adapter is cast to both FormAdapter and
     * GroupedFieldsAdapter, and its context to Activity and AppCompatActivity, so all of these
     * casts must hold.
     */
    private RecyclerView recyclerView;

    public ZHKUPaymentFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    /**
     * Заполняет перечень полей ЖКУ для формирования основания платежа.
     *
     * @return Перечень полей ЖКУ в формате <Имя поля, Значение>
     */
    private List<SectionItem> buildZHKUFieldsList() {
        // Each lookup below assumes the key exists; Map.get returns null for an absent key, and
        // reading defaultValue on that null throws NullPointerException.
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        List<SectionItem> resultList = new ArrayList<>();
        // Идентификатор документа
        if (!TextUtils.isEmpty(fields.get("DocumentId").defaultValue)) {
            resultList.add(new SectionItem("DocumentId", fields.get("DocumentId").defaultValue));
        }
        // Идентификатор услуги
        if (!TextUtils.isEmpty(fields.get("ZHKUId").defaultValue)) {
            resultList.add(new SectionItem("ZHKUId", fields.get("ZHKUId").defaultValue));
        }
        // Единый лицевой счет
        if (!TextUtils.isEmpty(fields.get("CommonPersonalAccount").defaultValue)) {
            resultList.add(new SectionItem("CommonPersonalAccount", fields.get("CommonPersonalAccount").defaultValue));
        }
        // Уникальный идентификатор помещения
        boolean addPlacementId = !TextUtils.isEmpty(fields.get("PlacementUniqueId").defaultValue);
        // Placement number, room number and the consumer identifiers are added only when
        // PlacementUniqueId is non-empty, which matches setupUniqueIdDependentFields hiding and
        // clearing them otherwise.
        if (addPlacementId) {
            resultList.add(new SectionItem("PlacementUniqueId", fields.get("PlacementUniqueId").defaultValue));
        }
        // Лицевой счет
        if (addPlacementId) {
            if (!TextUtils.isEmpty(fields.get("PlacementNumber").defaultValue)) {
                resultList.add(new SectionItem("PlacementNumber", fields.get("PlacementNumber").defaultValue));
            }
        }
        // Номер помещения
        if (addPlacementId) {
            if (!TextUtils.isEmpty(fields.get("RoomNumber").defaultValue)) {
                resultList.add(new SectionItem("RoomNumber", fields.get("RoomNumber").defaultValue));
            }
            String consumerType = fields.get("ConsumerType").defaultValue;
            // Consumer type "1" adds the INN and "2" adds the name. Any other value, including
            // null, adds neither.
            boolean isLegalPerson = "1".equals(consumerType);
            boolean isPhysicalPerson = "2".equals(consumerType);
            // ИНН юридического лица
            if (isLegalPerson) {
                if (!TextUtils.isEmpty(fields.get("LegalPersonINN").defaultValue)) {
                    resultList.add(new SectionItem("LegalPersonINN", fields.get("LegalPersonINN").defaultValue));
                }
            }
            // ФИО физического лица
            if (isPhysicalPerson) {
                if (!TextUtils.isEmpty(fields.get("PhysicalPersonName").defaultValue)) {
                    resultList.add(new SectionItem("PhysicalPersonName", fields.get("PhysicalPersonName").defaultValue));
                }
            }
        }
        // Период оплаты
        if (addPlacementId || !TextUtils.isEmpty(fields.get("ZHKUId").defaultValue) ||
                !TextUtils.isEmpty(fields.get("CommonPersonalAccount").defaultValue)) {
            // PayPeriod is appended last and only when at least one of the three main identifiers
            // is set. The list order fixes the order of pieces in the ground text.
            if (!TextUtils.isEmpty(fields.get("PayPeriod").defaultValue)) {
                resultList.add(new SectionItem("PayPeriod", fields.get("PayPeriod").defaultValue));
            }
        }

        return resultList;
    }

    /**
     * Показывает поле ИНН или ФИО в зависимости от типа потребителя.
     */
    private void setupConsumerFields() {
        Map<String, BaseField> fieldList = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String consumerType = fieldList.get("ConsumerType").defaultValue;
        // Only the field that matches the current type is visible. Any other type value hides both
        // fields.
        fieldList.get("LegalPersonINN").visible = "1".equals(consumerType);
        fieldList.get("PhysicalPersonName").visible = "2".equals(consumerType);
        // очищаем то поле, которое сейчас не видно
        if ("1".equals(consumerType)) {
            fieldList.get("PhysicalPersonName").defaultValue = "";
        } else {
            fieldList.get("LegalPersonINN").defaultValue = "";
        }
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fieldList.get("LegalPersonINN"));
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fieldList.get("PhysicalPersonName"));
    }

    /**
     * Скрывает/показывает поле ИД документа.
     */
    private void setupDocumentId() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // The add-document checkbox value "1" shows the field. Any other value clears DocumentId
        // before hiding it, so buildZHKUFieldsList cannot pick up a hidden value.
        boolean setupDocumentId = "1".equals(fields.get("AddDocumentId").defaultValue);
        if (!setupDocumentId) {
            fields.get("DocumentId").defaultValue = "";
        }
        fields.get("DocumentId").visible = setupDocumentId;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get("DocumentId"));
    }

    /**
     * Подстраивает форму при изменении Уникального идентификатора помещения.
     * Если идентификатор пуст, скрываются поля типа потребителя и лицевого счета,
     * а зависимые от него значения очищаются.
     */
    private void setupUniqueIdDependentFields() {
        Map<String, BaseField> fieldList = ((FormAdapter) recyclerView.getAdapter()).getFields();
        boolean visible = !TextUtils.isEmpty(fieldList.get("PlacementUniqueId").defaultValue);
        fieldList.get("ConsumerType").visible = visible;
        // Лицевой счет
        fieldList.get("PlacementNumber").container.visible = visible;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fieldList.get("ConsumerType"));
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fieldList.get("PlacementNumber"));
        // When the unique id is present, the INN or name visibility is reapplied from the current
        // consumer type.
        if (visible) {
            setupConsumerFields();
        } else {
            // Очистка полей, которые не используются
            fieldList.get("ConsumerType").defaultValue = "1";
            fieldList.get("PhysicalPersonName").defaultValue = "";
            fieldList.get("LegalPersonINN").defaultValue = "";
            fieldList.get("PlacementNumber").defaultValue = "";
            fieldList.get("RoomNumber").defaultValue = "";
        }
    }

    /**
     * Скрывает/показывает поле ИД услуги.
     */
    private void setupZHKUId() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // Works like setupDocumentId but for ZHKUId, driven by AddZHKUId.
        boolean setupZHKUId = "1".equals(fields.get("AddZHKUId").defaultValue);
        if (!setupZHKUId) {
            fields.get("ZHKUId").defaultValue = "";
        }
        fields.get("ZHKUId").visible = setupZHKUId;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get("ZHKUId"));
    }

    /**
     * Формирует перечень полей ЖКУ и добавляет в основание платежа.
     */
    public void onBuildGroundBtnClick() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

        // Runs the focused field's lost-focus handler (its placeholder) with the field name, so a
        // value still being edited is checked before building.
        String focusedFieldName = Keyboard.getFocusedFieldText((Activity) recyclerView.getContext());
        if (focusedFieldName != null) {
            BaseField field = fields.get(focusedFieldName);
            String methodName = field.placeholder;
            if (!TextUtils.isEmpty(methodName)) {
                String valueBeforeCheck = field.defaultValue;
                FormUtils.invokeMethod(this, methodName, field.name);
                // After the focused field's lost-focus check has run, building stops if the check
                // rejected and cleared the value.
                if (!TextUtils.isEmpty(valueBeforeCheck) && TextUtils.isEmpty(field.defaultValue)) {
                    return;
                }
            }
        }


        // проверка заполнения полей
        if ((TextUtils.isEmpty(fields.get("PlacementUniqueId").defaultValue) &&
                TextUtils.isEmpty(fields.get("ZHKUId").defaultValue) &&
                TextUtils.isEmpty(fields.get("CommonPersonalAccount").defaultValue))
                || !TextUtils.isEmpty(fields.get("PayPeriod").defaultValue)) {
            // Reached when none of the three identifiers is set, or when PayPeriod is set. Any
            // other case shows the pay-period message in the else branch.
            List<SectionItem> values = buildZHKUFieldsList();

            String newZHKUtext;

            String oldZHKUtext = fields.get("ZHKUText").defaultValue;
            StringBuilder zhkuBuilder = new StringBuilder();
            String value;
            // Joins non-empty values with ';' and puts each value's localized field name in front,
            // except PayPeriod. Example: ZHKUId "A1" plus a period gives prefix+"A1;"+period text.
            for (int i = 0; i < values.size(); i++) {
                SectionItem item = values.get(i);
                String key = (String) item.first;
                value = (String) item.second;

                if (!TextUtils.isEmpty(value)) {
                    if (key.equals("PayPeriod")) {
                        // PayPeriod holds an epoch-millisecond string, as written by onSelectDate,
                        // and is formatted as MM.yyyy with the server offset.
                        value = DateUtils.formatWithServerOffset(Long.valueOf(value), "MM.yyyy");
                    }
                    String prefixValue = FieldValidators.getLocalizedFieldName(key);
                    boolean isZHKUField = prefixValue != null && !key.equals("PayPeriod");

                    if (zhkuBuilder.length() > 0) {
                        zhkuBuilder.append(';');
                    }
                    if (isZHKUField) {
                        value = prefixValue.concat(value);
                    }
                    zhkuBuilder.append(value);
                }
            }

            // When nothing was collected, the new text is null and the ground-rewriting block
            // below is skipped.
            if (zhkuBuilder.length() > 0) {
                newZHKUtext = zhkuBuilder.toString();
            } else {
                newZHKUtext = null;
            }
            String oldGround = fields.get("GroundFinalValue").defaultValue;
            if (!TextUtils.isEmpty(newZHKUtext)) {
                StringBuilder buffer = new StringBuilder();
                String voTemplateLong = null;
                String voTemplateShort = null;
                // Group 1 of voTemplatePattern at the ground's start is cut off here and put back
                // in front at the rebuild. With no match, s stays "" and nothing is cut.
                Matcher m = DocumentUtils2.voTemplatePattern.matcher(oldGround);
                String s = "";
                if (m.find()) {
                    s = m.group(1);
                }
                voTemplateLong = s;
                if (voTemplateLong != null) {
                    oldGround = oldGround.substring(voTemplateLong.length());
                }

                // зачищаем старый текст основания, если он совпадает с текстом услуги ЖКХ
                if (!TextUtils.isEmpty(oldZHKUtext)) {
                    // сначала проверяется длинный вариант
                    String voTemplate = FieldValidators.extractGroup(1, oldGround);
                    // если не длинный - то короткий
                    if (voTemplate == null) {
                        // The short variant (group 2) is tried only when the long lookup returns
                        // null.
                        voTemplateShort = FieldValidators.extractGroup(2, oldGround);
                    }

                    if (voTemplate != null) {
                        if (voTemplate.equals(oldZHKUtext)) {
                            // The long form begins with the old ZHKU text followed by "///", three
                            // characters. Example: ground "T///rest" with old text "T" becomes
                            // substring(4) = "rest".
                            oldGround = oldGround.substring(oldZHKUtext.length() + 3);
                        }
                    } else if (voTemplateShort != null) {
                        int start = oldZHKUtext.length() + 3;
                        if (voTemplateShort.equals(oldZHKUtext)) {
                            // The short form removes the old text's length plus 3 characters from
                            // the end of the ground. Example: old text "T" removes the last 4
                            // characters.
                            oldGround = oldGround.substring(0, oldGround.length() - start);
                        }
                    }
                }
                // The new ground is template + new text + "///" + remainder. Example: "", "A;B"
                // and "rest" give "A;B///rest", which a later build can strip again.
                oldGround = buffer.append(voTemplateLong).append(newZHKUtext).append("///").append(oldGround).toString();
            }


            // The length limit comes from the bank settings, but a session that is not remote uses
            // a fixed 210.
            int maxGroundLen = MBSClient.instance.sessionManager.getBankSettings().groundMaxLength;
            if (!DocumentUtils2.isSessionRemote()) {
                maxGroundLen = 210;
            }

            // When too long, only a message is shown and neither field changes, so ZHKUText still
            // matches the stored ground. When newZHKUtext is null, ZHKUText becomes null while the
            // ground keeps its old value.
            if (oldGround.length() > maxGroundLen) {
                String tmpl = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.zhkuTooLongGroundTmpl, String.valueOf(maxGroundLen));
                DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), tmpl);
            } else {
                fields.get("ZHKUText").defaultValue = newZHKUtext;
                fields.get("GroundFinalValue").defaultValue = oldGround;
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get("GroundFinalValue"));
            }


        } else {
            // Shown when an identifier is filled but PayPeriod is empty.
            String message = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.zhkuPayPeriodIsNotSpecified);
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), message);
        }
    }

    /**
     * Переключает видимость поля ИД документа.
     */
    public void onAddDocumentIdStateChange() {
        // The setup step runs first, so a cleared hidden identifier no longer counts toward
        // enabling the build button.
        setupDocumentId();
        onChangeGroundMainData();
    }

    /**
     * Переключает видимость поля ИД услуги.
     */
    public void onAddZHKUIdStateChange() {
        setupZHKUId();
        onChangeGroundMainData();
    }

    /**
     * Подстраивает форму при изменении Типа потребителя.
     */
    public void onChangeConsumerType() {
        // Same order as above: consumer fields are cleared before the button state is recomputed.
        setupConsumerFields();
        onChangeGroundMainData();
    }

    /**
     * Переключаем активность кнопки Сформировать в зависимости от данных основного типа.
     */
    public void onChangeGroundMainData() {
        Map<String, BaseField> fieldList = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField docId = fieldList.get("DocumentId");
        BaseField zhkuId = fieldList.get("ZHKUId");
        BaseField comId = fieldList.get("CommonPersonalAccount");
        BaseField uniqueId = fieldList.get("PlacementUniqueId");
        BaseField fizLico = fieldList.get("PhysicalPersonName");
        BaseField celKvip = fieldList.get("LegalPersonINN");

        boolean isUniqueIdEmpty = TextUtils.isEmpty(fieldList.get("PlacementUniqueId").defaultValue);
        String consumerType = fieldList.get("ConsumerType").defaultValue;
        boolean isLegalPerson = "1".equals(consumerType);
        boolean isPhysicalPerson = "2".equals(consumerType);

        // Enabled when DocumentId, ZHKUId or CommonPersonalAccount validates, or when a valid
        // unique id comes with a valid INN (type "1") or a non-empty name (type "2"). The name is
        // checked only for emptiness.
        boolean enabled = FieldValidators.isValidIdentifier(docId.name, docId.defaultValue) ||
                FieldValidators.isValidIdentifier(zhkuId.name, zhkuId.defaultValue) ||
                FieldValidators.isValidIdentifier(comId.name, comId.defaultValue) ||
                (!isUniqueIdEmpty &&
                        FieldValidators.isValidIdentifier(uniqueId.name, uniqueId.defaultValue) &&
                        ((isLegalPerson && FieldValidators.isValidIdentifier(celKvip.name, celKvip.defaultValue)) ||
                                (isPhysicalPerson && !TextUtils.isEmpty(fizLico.defaultValue)))
                );
        ((Activity) recyclerView.getContext()).findViewById(ViewIds.buildGroundBtn).setEnabled(enabled);
    }

    /**
     * Обработчик нажатия.
     *
     * @param view Ссылка на элемент интерфейса.
     */
    @Override
    public void onClick(View view) {
        FieldView2 fieldView = (FieldView2) view;
        // The field's label holds the click handler's name, which is invoked with no arguments.
        String methodName = fieldView.getFormField().label;
        FormUtils.invokeMethod(this, methodName);
    }

    /**
     * Вызов формы выбора даты.
     *
     * @param view Ссылка на элемент интерфейса.
     */
    @Override
    public void onCallDatePicker(View view) {
        BaseField field = ((DateFieldView) view).getFormField();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(field.defaultValue)) {
            // The stored milliseconds let the picker open on the current value. An empty value
            // leaves "Date" out of the arguments.
            args.putLong("Date", Long.valueOf(field.defaultValue));
        }
        args.putString("FieldName", field.name);
        DatePickerFragment picker = new DatePickerFragment();
        picker.setArguments(args);
        // The picker reports back through onSelectDate or onClearDate, and FieldName travels in
        // the arguments to identify the field.
        picker.listener = this;
        picker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Вызов формы списка.
     *
     * @param view Ссылка на элемент интерфейса.
     */
    @Override
    public void onCallDictionary(View view) {

    }


    /**
     * Вызывает обработчик изменения значения поля.
     *
     * @param view Ссылка на элемент интерфейса.
     */
    @Override
    public void onChange(View view) {
        // The field's hint names its change handler, which is invoked with no arguments.
        String methodName = ((FieldView2) view).getFormField().hint;
        FormUtils.invokeMethod(this, methodName);
    }

    /**
     * Проверка значения у поля ЖКУ.
     *
     * @param fieldName Наименование поля ЖКХ.
     * @return Возвращает true в случае правильно введенного значения.
     */
    public boolean checkZHKUField(String fieldName) {
        Map<String, BaseField> fieldList = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = fieldList.get(fieldName);
        boolean isValid = true;
        // An empty value counts as valid: it returns true with no message.
        if (!TextUtils.isEmpty(field.defaultValue)) {
            String cstrFieldName = field.name;
            isValid = FieldValidators.isValidIdentifier(cstrFieldName, field.defaultValue);
            if (!isValid) {
                String key = "zhkuWrongValueMessage".concat(fieldName);
                // The message resource is looked up by the name "zhkuWrongValueMessage" plus the
                // field name. getIdentifier returns 0 when there is none, so no snackbar appears,
                // but the value is still cleared.
                int resId = MBSClient.instance.getResources().getIdentifier(key, "string", MBSClient.instance.getPackageName());
                String errorMessage = null;

                if (resId > 0) {
                    errorMessage = ResourceStrings.getString(MBSClient.instance, resId);
                }

                if (errorMessage != null) {
                    DialogHelper.showSnackbar((AppCompatActivity) recyclerView.getContext(), errorMessage);
                }
                field.defaultValue = "";
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
                // Clearing the unique id must also hide and reset its dependent fields.
                if ("PlacementUniqueId".equals(fieldName)) {
                    setupUniqueIdDependentFields();
                }

                // The field's change handler is run again so that its dependants, such as the
                // build button state, follow the cleared value.
                String methodName = field.hint;
                if (!TextUtils.isEmpty(methodName)) {
                    FormUtils.invokeMethod(this, methodName);
                }
            }
        }

        return isValid;
    }

    @Override
    public void onLostFocus(View view) {

        FieldView2 fieldView = (FieldView2) view;
        // The placeholder names the lost-focus handler, for example checkZHKUField.
        String methodName = fieldView.getFormField().placeholder;
        try {
            // обработчик без параметров, если такой есть, иначе с именем поля
            getClass().getMethod(methodName);
            FormUtils.invokeMethod(this, methodName);
        } catch (Exception e) {
            FormUtils.invokeMethod(this, methodName, fieldView.getFormField().name);
        }
    }

    /**
     * Распределить данные по полям формы.
     */
    public void setupFormByData() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // Уникальный идентификатор помещения
        if (!TextUtils.isEmpty(fields.get("PlacementUniqueId").defaultValue)) {
            // When a unique id is loaded, the consumer type is inferred: a non-empty name gives
            // "2", otherwise "1".
            String consumerType = !TextUtils.isEmpty(fields.get("PhysicalPersonName").defaultValue) ?
                    "2" : "1";
            fields.get("ConsumerType").defaultValue = consumerType;
        }
        // Always called, so an empty unique id hides and resets its dependent fields at load time.
        setupUniqueIdDependentFields();


        boolean addDocumentId = !TextUtils.isEmpty(fields.get("DocumentId").defaultValue);
        boolean addZHKUId = !TextUtils.isEmpty(fields.get("ZHKUId").defaultValue);
        // The checkbox values come from whether the identifiers are already filled. The setup
        // calls that follow then apply visibility from them.
        fields.get("AddDocumentId").defaultValue = addDocumentId ? "1" : "0";
        fields.get("AddZHKUId").defaultValue = addZHKUId ? "1" : "0";
        setupDocumentId();
        setupZHKUId();

        // The button state is computed last, after all clearing above.
        onChangeGroundMainData();
    }

    @Override
    public void onAfterSync(View destView) {

    }

    /**
     * Обнулить дату.
     *
     * @param args Аргументы выбора даты.
     */
    @Override
    public void onClearDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = fields.get(fieldName);
        if (field != null) {
            // Stores null rather than "". TextUtils.isEmpty treats both as empty for the checks
            // elsewhere.
            field.defaultValue = null;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
        }
    }


    /**
     * Обработчик события выбор даты.
     *
     * @param args Аргументы.
     */
    @Override
    public void onSelectDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        // getLong returns 0 when "Date" is absent.
        long timeInMillis = args.getLong("Date");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = fields.get(fieldName);
        if (field != null) {
            // The millisecond string stored here is what onBuildGroundBtnClick parses with
            // Long.valueOf.
            field.defaultValue = String.valueOf(timeInMillis);
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
        }
    }
}
