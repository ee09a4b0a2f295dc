/*
 * Converts document form metadata and bank records into widget view models, and converts some of
 * them back. buildFieldModel turns one CustomField into a BaseField, choosing its format and
 * widget from the field type and the editable and switch flags. buildGroupedFieldModels groups
 * fields by mask under the field whose name equals that mask. Account ids and numbers become
 * AmountInfo models found in the BankData held by MBSClient.instance, with placeholders when
 * nothing matches. Attachment and document-block lists map to ReportLine and DocumentInfo models
 * and back through the same meta-field keys, and applyFieldValues writes edited values into the
 * original CustomField objects in place.
 */
package app.widget.mapping;

import android.text.TextUtils;
import android.util.Pair;

import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.FieldType;
import app.model.FormatType;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.widget.fields.model.AmountInfo;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DocsTemplateField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.Orientation;
import com.valritix.mbcphone.widget.fields.model.ReportLine;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so its methods share no state and can be called in any
 * order.
 */
public abstract class FieldModelMapper {

    public static BaseField buildFieldModel(CustomField field, boolean editable, boolean allowSwitchDictionary) {
        // Only an editable DBO_CONTRACT field without dictionary switching counts as a contract;
        // for it the hint is also copied into format, and an empty hint is replaced by the label
        // from getAccountSourceLabel.
        final boolean contract = field.fieldType == FieldType.DBO_CONTRACT && editable && !allowSwitchDictionary;
        String defaultValue = contract && TextUtils.isEmpty(field.hint) ?
            DocumentUtils2.getAccountSourceLabel("ContractBindingInfo") : field.hint;

        final BaseField out = new BaseField();
        out.name = field.name;
        out.format = contract ? field.hint : "";
        out.defaultValue = defaultValue;

        // Source and model names do not line up one to one: label goes to code, pattern to
        // linkText (only when editable), and regex to hintText.
        out.code = field.label;
        out.linkText = editable ? field.pattern : "";
        out.hintText = field.regex;

        FormatType format;
        // For example, a TEXT field with a non-empty errorMessage that is required and editable
        // becomes MASKED_INPUT, while the same field shown read-only stays STRING.
        switch (field.fieldType) {
            case AMOUNT:   format = FormatType.AMOUNT; break;
            case DATE:     format = FormatType.DATE;   break;
            case TEXT: {
                String error = field.errorMessage;
                boolean isMaskedInput = !TextUtils.isEmpty(error) && field.required && editable;
                format = isMaskedInput ? FormatType.MASKED_INPUT : FormatType.STRING;
                break;
            }
            default:       format = FormatType.STRING; break;
        }
        out.layoutParams = format;

        WidgetType widget;
        // Only required and editable fields get input widgets; everything else is plain TEXT
        // unless it is a checkbox. An optional editable DATE field therefore shows as TEXT, not
        // SELECT_DATE.
        if (field.required && editable) {
            switch (field.fieldType) {
                case DATE:       widget = WidgetType.SELECT_DATE; break;
                case DBO_CONTRACT: // fall through...
                case CURRENCY: // fall through...
                case SPINNER:    widget = WidgetType.DICTIONARY;  break;
                case CHECKBOX:   widget = WidgetType.CHECKBOX;    break;
                default:         widget = WidgetType.EDIT_TEXT;   break;
            }
        } else {
            widget = field.fieldType == FieldType.CHECKBOX ? WidgetType.CHECKBOX : WidgetType.TEXT;
        }
        out.type = widget;
        out.required = editable && field.required;

        out.action = field.errorMessage;
        // iconUrl and color take the current string references, so clearing defaultValue or format
        // later, as buildGroupedFieldModels does for hidden leaves, leaves these two unchanged.
        out.iconUrl = out.defaultValue;
        out.color = out.format;

        // The default branch is written first but still only catches widgets other than EDIT_TEXT
        // and DICTIONARY.
        switch (widget) {
            default: break;
            case EDIT_TEXT: {
                out.readOnly = field.required;
                if (field.fieldType == FieldType.TEXT) {
                    out.maxLength = 2000;
                }
                break;
            }
            case DICTIONARY: {
                out.type = WidgetType.DICTIONARY;
                // value holds the dictionary key: "Currency" for currency fields, otherwise
                // "ContractBindingInfo"; a SPINNER field has it replaced with "listprop" below.
                out.value = field.fieldType == FieldType.CURRENCY ? "Currency" : "ContractBindingInfo";
                out.collapsible = field.fieldType == FieldType.DBO_CONTRACT
                                 || field.fieldType == FieldType.CURRENCY;
                // A contract field that allows dictionary switching becomes read-only with a
                // 2000-character cap; without switching, readOnly is left as it is.
                if (field.fieldType == FieldType.DBO_CONTRACT && allowSwitchDictionary) {
                    out.readOnly = true;
                    out.maxLength = 2000;
                }
                if (field.fieldType == FieldType.SPINNER) {
                    out.value = "listprop";
                    out.readOnly = false;
                    out.collapsible = true;
                }
                break;
            }
        }

        return out;
    }

    /**
     * Fields with a non-empty mask become members of the group keyed by that mask, and all others
     * are top-level. Each top-level field, in DEFAULT_ORDER, yields a model, followed by a
     * container of the members whose mask equals its name. Groups whose mask matches no top-level
     * name never reach the output. For example, fields A, B (mask "A") and C (mask "Z") give [A,
     * container A{B}].
     */
    public static ArrayList buildGroupedFieldModels(List fields, boolean editable, boolean allowSwitchDictionary) {
        final ArrayList out = new ArrayList(fields != null ? fields.size() : 0);
        if (fields == null || fields.isEmpty()) return out;

        // Pair serves as two buckets: first collects top-level fields, second maps each mask to
        // its member fields in input order.
        final Pair<List<CustomField>, Map<String, List>> groups = new Pair<> (
            new ArrayList<CustomField>(),
            new HashMap<String, List> () );

        // подготавливаем полученные поля - некоторые из них могут объединиться

        for (Object obj : fields) {
            final CustomField field = (CustomField) obj;
            final List storage;
            if (!TextUtils.isEmpty(field.mask)) {
                if (!groups.second.containsKey(field.mask)) {
                    groups.second.put(field.mask, new ArrayList());
                }
                storage = groups.second.get(field.mask);
            } else {
                storage = groups.first;
            }
            storage.add(field);
        }

        // Only top-level fields are sorted here; each group's members are sorted when their
        // container is built.
        Collections.sort(groups.first, CustomField.DEFAULT_ORDER);

        for (CustomField field : groups.first) {
            final BaseField model = buildFieldModel(field, editable, allowSwitchDictionary);
            out.add(model);
            if (!groups.second.containsKey(field.name)) continue;

            final List fieldElems = groups.second.get(field.name);
            Collections.sort(fieldElems, CustomField.DEFAULT_ORDER);

            final FieldContainer container = new FieldContainer(field.name);
            container.orientation = Orientation.VERTICAL;
            // The container is hidden only when its parent is a checkbox whose default value is
            // not "1"; for example, a parent checkbox with hint "0" hides it and clears every
            // member's defaultValue and format.
            container.visible = model.type != WidgetType.CHECKBOX || "1".equals(model.defaultValue);

            for (Object entry : fieldElems) {
                final CustomField subField = (CustomField) entry;
                final BaseField leaf = buildFieldModel(subField, editable, allowSwitchDictionary);
                // Если поле является скрытым, то сбрасываем ему значения ...
                if (!container.visible) {
                    leaf.defaultValue = "";
                    leaf.format = "";
                }
                leaf.container = container;
                container.addChild(leaf);
            }

            // The container is appended directly after its parent model, so consumers can rely on
            // that adjacency.
            out.add(container);
        }

        return out;
    }

    /**
     * title receives branchName, which toAccountNumbers reads back as the account number. Balance
     * and currency code are filled only when FormUtils.isAccountBalanceShown() returns true.
     */
    public static AmountInfo toAccountModel(Account account) {
        final AmountInfo look = new AmountInfo();
        look.count = account.documentId;
        look.title = account.branchName;
        look.hint  = TextUtils.isEmpty(account.description) ?
            AccountUtils.shortenAccountNumber(account.branchName) : account.description;

        if (FormUtils.isAccountBalanceShown()) {
            look.amount = account.incomingAmount;
            look.code   = account.currency.isoCode;
        }
        return look;
    }

    /**
     * Looks the id up in the shared BankData; if no account is found, returns a placeholder whose
     * count is the id and whose hint is its decimal text, with title left unset.
     */
    public static AmountInfo toAccountModel(int accountId) {
        final BankData bankData = (BankData) MBSClient.instance.dataManager.bankData;
        final Account account = bankData.findAccountById(accountId);
        final AmountInfo account_look = account != null ? toAccountModel(account) : null;
        if (account_look != null) {
            return account_look;
        }
        final AmountInfo fake = new AmountInfo();
        fake.count = accountId;
        fake.hint = String.valueOf(accountId);
        return fake;
    }

    /**
     * Searches only within the current customer. The placeholder keeps the raw number in title so
     * toAccountNumbers still returns it.
     */
    private static AmountInfo toAccountModel(String number) {
        final BankData bankData = (BankData) MBSClient.instance.dataManager.bankData;
        final String customerId = AccountUtils.getCurrentCustomerId();
        final Account account = bankData.findAccountInCustomer(number, customerId);
        final AmountInfo account_look = account != null ? toAccountModel(account) : null;
        if (account_look != null) {
            return account_look;
        }
        final AmountInfo fake = new AmountInfo();
        fake.title = number;
        fake.hint = AccountUtils.shortenAccountNumber(number);
        return fake;
    }

    /**
     * Each entry must be a String account number; the result keeps input order, with one model per
     * entry, placeholders included.
     */
    public static ArrayList toAccountModels(List account_ids) {
        final ArrayList accounts = new ArrayList(account_ids != null ? account_ids.size() : 0);
        if (account_ids == null || account_ids.isEmpty()) return accounts;

        for (Object obj : account_ids) {
            final String number = (String) obj;
            final AmountInfo look = toAccountModel(number);
            accounts.add(look);
        }

        return accounts;
    }

    public static ArrayList toAccountNumbers(List account_models) {
        final ArrayList accounts = new ArrayList(account_models != null ? account_models.size() : 0);
        if (account_models == null || account_models.isEmpty()) return accounts;

        for (Object obj : account_models) {
            final AmountInfo account_similar = (AmountInfo) obj;
            // Only the title is read back. It holds the account number (Account.branchName) for
            // found accounts and the raw number for placeholders.
            accounts.add(account_similar.title);
        }

        return accounts;
    }

    /**
     * Reads the eight meta fields that toAttachments writes, using the same keys. String values
     * fall back to null, FileSize falls back to 0, and CommentVisible falls back to "1", so the
     * comment is visible unless the flag holds some other value.
     */
    public static ArrayList toAttachmentModels(List attachments) {
        final ArrayList out = new ArrayList(attachments != null ? attachments.size() : 0);
        if (attachments == null || attachments.isEmpty()) return out;

        for (Object obj : attachments) {
            final DocumentAttachment attachment = (DocumentAttachment) obj;
            final String attach_id   = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, null);
            final String attach_key  = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentTempID").value, null);
            final String attach_tag  = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, null);
            final String attach_kind = FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, null);
            final double attach_size = attachment.getMetaField("FileSize").getDoubleOrDefault(0d);
            final String attach_sign = FormUtils.toStringOrDefault(attachment.getMetaField("CRC").value, null);
            final String attach_like = FormUtils.toStringOrDefault(attachment.getMetaField("Comment").value, null);
            final String visibility_flag = FormUtils.toStringOrDefault(attachment.getMetaField("CommentVisible").value, "1");

            final ReportLine model = new ReportLine(attach_tag, attach_kind, attach_size, attach_key);
            model.label = attach_id;
            model.subtitle = attach_sign;
            model.details = attach_like;
            model.visible = "1".equals(visibility_flag);

            out.add(model);
        }

        return out;
    }

    /**
     * offer_blocks is keyed by block title and must be non-null whenever blocks has entries, since
     * it is queried for every block.
     */
    public static ArrayList toCreditDocsModels(List blocks, Map offer_blocks) {
        final ArrayList out = new ArrayList(blocks != null ? blocks.size() : 0);
        if (blocks == null || blocks.isEmpty()) return out;

        for (Object entry : blocks) {
            final CreditDocs.Block config = (CreditDocs.Block) entry;
            final DocumentInfo model = new DocumentInfo();
            model.name = config.title;
            model.code = config.description;
            model.attachments = FieldModelMapper.toAttachmentModels(config.attachments);
            final CreditOffer.DocsBlock offer = (CreditOffer.DocsBlock) offer_blocks.get(config.title);
            if (offer != null) {
                model.description = offer.code;
                model.required = offer.required;
                model.type = offer.description;
                // For example, sortOrder 2.5 gives 2560; the cast drops any fractional part, so
                // 0.0009 gives 0.
                model.timestamp = (long) (offer.sortOrder * 1024.0);

                final List offer_templates = offer.templates;
                final ArrayList<DocsTemplateField> all_templates = new ArrayList<>(offer_templates != null ? offer_templates.size() : 0);
                model.lines = all_templates;

                if (offer_templates != null) {
                    for (final CreditOffer.DocsBlock.Template template : (List<CreditOffer.DocsBlock.Template>) offer_templates) {
                        all_templates.add(new DocsTemplateField(template.id, template.name, template.type));
                    }
                }
            } else {
                // Without a matching offer, lines is still an empty list rather than null, and
                // description, required, type and timestamp are not set.
                model.lines = new ArrayList<DocsTemplateField>(0);
            }

            out.add(model);
        }

        return out;
    }

    /**
     * Sorts the caller's list in place by ServiceDocsBlock.DEFAULT_ORDER before mapping, so the
     * argument's order changes too.
     */
    public static ArrayList toServiceDocsModels(List blocks) {
        final ArrayList out = new ArrayList(blocks != null ? blocks.size() : 0);
        if (blocks == null || blocks.isEmpty()) return out;

        Collections.sort(blocks, ServiceDocsBlock.DEFAULT_ORDER);
        for (Object obj : blocks) {
            final ServiceDocsBlock config = (ServiceDocsBlock) obj;
            final DocumentInfo model = new DocumentInfo();
            model.name = config.blockName;
            model.code = config.blockTitle;
            model.attachments = FieldModelMapper.toAttachmentModels(config.attachments);
            model.required = config.required;
            model.type = config.blockDescription;

            final List<ServiceDocsBlock.Template> origins = config.templates;

            final ArrayList<DocsTemplateField> all_templates = new ArrayList<>(origins != null ? origins.size() : 0);
            model.lines = all_templates;

            if (origins != null) {
                for (final ServiceDocsBlock.Template origin : origins) {
                    // Constructor arguments here are name, type and text, unlike the id, name and
                    // type used for credit templates.
                    all_templates.add(new DocsTemplateField(origin.templateName, origin.templateType, origin.templateText));
                }
            }

            out.add(model);
        }

        return out;
    }

    /**
     * Only name, code and attachments are written back; required, type, timestamp and template
     * lines stay in the models.
     */
    public static ArrayList toCreditDocsBlocks(List models) {
        ArrayList blocks = new ArrayList(models != null ? models.size() : 0);
        if (models == null || models.isEmpty()) return blocks;

        for (Object obj : models) {
            final DocumentInfo model = (DocumentInfo) obj;
            final CreditDocs.Block entry = new CreditDocs.Block();
            entry.title = model.name;
            entry.description = model.code;
            entry.attachments = FieldModelMapper.toAttachments(model.attachments);
            blocks.add(entry);
        }

        return blocks;
    }

    /**
     * The block is rebuilt from name and code only, plus converted attachments.
     */
    public static ArrayList toServiceDocsBlocks(List models) {
        final ArrayList out = new ArrayList(models != null ? models.size() : 0);
        if (models == null || models.isEmpty()) return out;

        for (Object obj : models) {
            final DocumentInfo model = (DocumentInfo) obj;
            final ServiceDocsBlock entry = new ServiceDocsBlock(model.name, model.code);
            entry.attachments = FieldModelMapper.toAttachments(model.attachments);
            out.add(entry);
        }

        return out;
    }

    /**
     * Reverses toAttachmentModels under the same keys, passing the value first and the key second;
     * the visible flag is stored as "1" or "0".
     */
    public static ArrayList toAttachments(List models) {
        final ArrayList out = new ArrayList(models != null ? models.size() : 0);
        if (models == null || models.isEmpty()) return out;

        for (Object obj : models) {
            final ReportLine model = (ReportLine) obj;
            final DocumentAttachment entry = new DocumentAttachment();
            entry.setFieldValue(model.label,  "AttachmentID");
            entry.setFieldValue(model.key,    "AttachmentTempID");
            entry.setFieldValue(model.tag,    "FileName");
            entry.setFieldValue(model.kind,   "FilePath");
            entry.setFieldValue(model.amount, "FileSize");
            entry.setFieldValue(model.subtitle, "CRC");
            entry.setFieldValue(model.details, "Comment");
            entry.setFieldValue(model.visible ? "1" : "0", "CommentVisible");
            out.add(entry);
        }

        return out;
    }

    /**
     * Перенаполнение исходной записи данными, навеянными пользователем.
     * Обратите внимание - метод не создает новой записи полей и операций над ней,
     * а меняет значения в уже существующих объектах.
     *
     * @param fields  Исходные метданные хранения поля документа
     * @param values  Модель со значениями, заполненными пользователем
     */
    public static void applyFieldValues(List fields, Map values) {
        if (fields == null || fields.isEmpty()) return;
        for (Object obj : fields) {
            final CustomField     field = (CustomField) obj;
            // values is keyed by field name; a field with no entry keeps its current hint.
            final BaseField model = (BaseField)  values.get(field.name);
            if (model != null ) {
                // An editable contract field stores the format, and every other field stores the
                // default value. This mirrors which value buildFieldModel puts where. An empty
                // format keeps the field's own value.
                field.hint = field.fieldType == FieldType.DBO_CONTRACT && !model.readOnly
                           ? (!TextUtils.isEmpty(model.format) ? model.format : field.hint) : model.defaultValue;
            }
        }
    }
}
