package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import app.model.BankData;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditOffer.DocsBlock;
import com.valritix.mbcphone.structures.CreditOffer.RateScale;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.IssueCreditPetition.Attribute;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IssueCreditPetitionDocumentHolder implements IDocumentHolder<IssueCreditPetition> {

    private IssueCreditPetition document;
    private List<String> allowedBranchesIds;

    private static final String ATTRIBUTE_NAME_TEMPLATE = "ATTRIBUTE_PREFIX_%s";

    /**
     * Возвращает допустимое для заявления значение процентной ставки.
     * @param maxRate максимальная процентная ставка
     * @param indRate если false, возвращается пустая строка
     * @return Валидное значение процентной ставки (в виде строки) или пустая строка для сброса.
     */
    private String getValidRate(Float maxRate, boolean indRate) {

        String rate = "";

        // If indRate is false, the rate is always reset to "".
        if (indRate) {

            if (maxRate == null) {
                maxRate = 99.99F;
            }

            float value = 0;

            BaseAbstractField field = document.getMetaField("Rate");
            if (field != null && field.value != null) {
                value = FormUtils.parseFloatOrDefault(field.value.toString(), 0F);
            }

            // A stored rate above maxRate is clamped down to maxRate. A zero, negative or
            // unparsable rate becomes "", which clears the field. With maxRate null the cap is
            // 99.99.
            if (Float.compare(value, maxRate) > 0) {
                rate = String.valueOf(maxRate);
            } else if (value > 0) {
                rate = String.valueOf(value);
            }
        }

        return rate;
    }

    /**
     * Преобразует набор сумм, доступных в продукте, в валидную для документа сумму.
     * @param min минимальная сумма.
     * @param max максимальная сумма.
     * @return валидная сумма.
     */
    private Double getValidAmount(Double min, Double max) {
        double value = document.getDouble("Amount");

        // A value below min is raised to min. The max check is skipped in that case, so if min >
        // max the result is min.
        if (min != null && Double.compare(value, min) < 0) {
            value = min;
        } else if (max != null && Double.compare(value, max) > 0) {
            value = max;
        }

        return value;
    }

    /**
     * Вычисляет период размещения в указанных единицах продукта с учетом минимального и максимального периодов.
     * @param offerTimeUnit единицы времени продукта
     * @param min минимальное значение времени.
     * @param max максимальное значение времени.
     * @return период в единицах времени продукта, соответствующий округленному вверх сроку размещения в документе.
     */
    private int getPeriodInOfferTimeUnit(String offerTimeUnit, int min, int max) {
        int result = document.getIntValue("Period");
        String docTimeUnit = document.getStringValue("PeriodUnit");

        // If the units already match, the stored period is only clamped and never rescaled.
        // docTimeUnit must not be null, or equals throws.
        if (!docTimeUnit.equals(offerTimeUnit)) {

            // "1" - дни, "2" - месяцы, "3" - годы
            float coeff;

            switch (docTimeUnit) {
                case "2":
                    // Months are converted with a fixed 30 days each, not calendar months, so 12
                    // months become 360 days rather than 365.
                    coeff = "3".equals(offerTimeUnit) ? 1 / 12.f : 30;
                    break;
                case "3":
                    coeff = "2".equals(offerTimeUnit) ? 12 : 365;
                    break;
                case "1":
                default:
                    // An unknown document unit falls into this branch and is treated as days. When
                    // converting to years the result is ceil(days / 365), so any positive day
                    // count gives at least 1.
                    coeff = "3".equals(offerTimeUnit) ? 1 / 365.f : 1 / 30.f;
                    break;
            }
            // Worked example: 2 months into days gives ceil(2 * 30) = 60, and 45 days into months
            // gives ceil(45 / 30f) = ceil(1.5) = 2. Rounding up means a converted period never
            // comes out shorter than the one entered, before the min/max clamp.
            result = (int) Math.ceil(result * coeff);
        }

        // The min check runs first, so if min > max the result ends up at min.
        if (result < min) {
            result = min;
        } else if (result > max) {
            result = max;
        }

        return result;
    }

    /**
     * Заполняет список доп. атрибутов заявления из продукта.
     * ВАЖНО: Актуален для режима создания, при редактировании не имеет смысла, ничего не делает.
     * @param offer исходный продукт.
     */
    private void setupAttributes(String mode, CreditOffer offer) {
        // In EDIT mode the stored attributes are left untouched.
        if (!"EDIT".equals(mode)) {
            List<Attribute> attributes = new ArrayList<>(offer.features.size());
            for (SimpleDictItem dictItem : offer.features) {
                Attribute attribute = new Attribute();
                // Each attribute gets a fresh random id on every call. Ids are therefore not
                // stable across repeated creation and cannot be matched to earlier ones.
                attribute.id = String.format(ATTRIBUTE_NAME_TEMPLATE, UUID.randomUUID().toString());
                attribute.name = dictItem.key;
                attribute.value = dictItem.value;
                attributes.add(attribute);
            }
            document.setFieldValue(attributes, "Attributes");
        }
    }

    private void setupBranches(BankData bankData, Customer customer, CreditOffer offer) {
        // Допустимые для выпуска кредитов данного продукта отделения
        if (allowedBranchesIds == null) {
            allowedBranchesIds = new ArrayList<>();
        }
        // The list is reused between calls, so callers holding the reference from
        // getAllowedBranchesIds see it refilled in place.
        allowedBranchesIds.clear();
        // Текущее отделение документа
        String currentBranchId = document.branchBankRecordId;
        Branch currentBranch = null;
        // Перебираем отделения для нахождения подходящих и сохранения ссылки на текущее отделение
        for (Branch branch : customer.accounts) {
            String customerRecordId = customer.bankRecordId;
            String branchRecordId = branch.bankRecordId;
            // Проверяем доступность кредитов для клиента в данном отделении
            if (!PermissionChecker.getInstance().canUseCreditsFor(customerRecordId, branchRecordId)) {
                continue;
            }
            // Отделение может быть исключено из списка допустимых для продукта
            if (!offer.tags.isEmpty() && !offer.tags.contains(branchRecordId)) {
                continue;
            }
            // Это подходящее отделение
            allowedBranchesIds.add(branch.bankRecordId);
            // The current branch is kept only if it also passed both filters. Otherwise the first
            // allowed branch replaces it.
            if (branch.bankRecordId.equals(currentBranchId)) {
                currentBranch = branch;
            }
        }
        // Ссылка на текущее отделение не найдена, придется устанавливать по умолчанию,
        // выбираем первое из допустимых
        if (currentBranch == null) {
            // This assumes at least one allowed branch exists. If the loop accepted none, get(0)
            // throws IndexOutOfBoundsException. If findBranch returns null, the setValue calls
            // below throw NullPointerException.
            currentBranch = bankData.findBranch(allowedBranchesIds.get(0));
        }
        // Устанавливаем
        document.setFieldValue(currentBranch.bankRecordId, "BranchBankRecordID");
        document.setFieldValue(currentBranch.nameShort, "BranchName");
        document.setFieldValue(currentBranch.bic, "BIC");
    }

    /**
     * Заполняет поле, содержащее список блоков документов для заявления - для полей FinancialDocumentsBlocksList и CommonDocumentsBlocksList.
     * @param docsList список блоков документов из продукта.
     * @param fieldName имя поля для полей FinancialDocumentsBlocksList и CommonDocumentsBlocksList.
     * @param customerFormCode правовая форма.
     */
    private void setupCreditDocsBlockData(final Map<String, DocsBlock> docsList, String fieldName, String customerFormCode) {
        List<CreditDocs.Block> bocksList = (List<CreditDocs.Block>) document.getMetaField(fieldName).value;

        //если у продукта не заданы блоки документов
        if (docsList.isEmpty()) {
            //удаляем данные в блоках
            if (bocksList != null) {
                bocksList.clear();
            }
            return;
        }

        //если нет блоков для данной правовой формы
        Map<String, CreditOffer.DocsBlock> filtredDocBlocks = new LinkedHashMap<>(docsList.values().size());
        String okopfCode = document.getStringValue("OpfName");

        for (CreditOffer.DocsBlock block : docsList.values()) {
            if (IssueCreditPetitionFieldsListener.checkLegalFormsForCreditDocs(customerFormCode, okopfCode, block.items)) {
                // Blocks are keyed by title, so a later block with the same title replaces an
                // earlier one. LinkedHashMap keeps the offer order for the newly created blocks.
                filtredDocBlocks.put(block.id, block);
            }
        }

        // Unlike the empty-offer case, this branch replaces the field with a new empty list.
        if (filtredDocBlocks.isEmpty()) {
            //установка пустых данных для блоков
            document.setFieldValue(new ArrayList<>(), fieldName);
            return;
        }

        if (bocksList == null) {
            bocksList = new ArrayList<>(filtredDocBlocks.size());
        }

        //если при редактировании блоки не были ранее заполнены
        if (bocksList.isEmpty()) {
            for (CreditOffer.DocsBlock value : filtredDocBlocks.values()) {
                CreditDocs.Block block = new CreditDocs.Block();
                block.title = value.id;
                block.description = value.description;
                bocksList.add(block);
            }
        } else {
            //если ранее блоки были заполнены, оставляем только блоки, принадлежащие текущему продукту, а у оставшихся обновляем описание
            Iterator<CreditDocs.Block> it = bocksList.iterator();

            while (it.hasNext()) {
                CreditDocs.Block block = it.next();
                CreditOffer.DocsBlock sourceBlock = filtredDocBlocks.get(block.title);
                if (sourceBlock == null) {
                    //удаляем ненужные блоки
                    it.remove();
                } else {
                    //обновление описание блоков
                    block.description = sourceBlock.description;
                }
            }
        }

        //сохранение данных в поле
        document.setFieldValue(bocksList, fieldName);
    }

    /**
     * Заполняет список справочных данных для выбора значения из списка.
     * Если в списке выбора одно значение, то оно устанавливается вне зависимости от данных документа.
     * Если несколько значений, то в случае, когда сохранен код из предыдущего заявления, будет сохранен этот код (и соответствующий текст).
     * @param dictItems список значений.
     * @param fieldCode имя поля со значением (напр. ProvisionId).
     * @param fieldName имя поля для наименования (напр. ProvisionName).
     * @param empty если true, при нескольких значениях выбирается первое из списка
     */
    private void setupDictItem(List<SimpleDictItem> dictItems, String fieldCode, String fieldName, boolean empty) {
        String foundKey = "";
        String foundValue = "";

        if (dictItems != null && !dictItems.isEmpty()) {
            // A single choice is always applied, overriding whatever the document held.
            if (dictItems.size() == 1) {
                //если значение одно, то выбрано именно это значение
                foundKey = dictItems.get(0).key;
                foundValue = dictItems.get(0).value;
            } else if (empty || !TextUtils.isEmpty(document.getStringValue(fieldCode))) {
                //проверяем что в заявлении сохранено
                String initialKey = document.getStringValue(fieldCode);
                for (SimpleDictItem dictItem : dictItems) {
                    if (empty || initialKey.equals(dictItem.key)) {
                        foundKey = dictItem.key;
                        foundValue = dictItem.value;
                        break;
                    }
                }
            }
        }

        document.setFieldValue(foundKey, fieldCode);
        document.setFieldValue(foundValue, fieldName);
    }

    /**
     * Заполняет список дополнительных атрибутов заявления из продукта.
     * @param mode режим работы с заявлением.
     * @param offer Источник доп. атрибутов.
     */
    private void setupExtraAttributes(String mode, CreditOffer offer) {
        List<Attribute> extraAttributes;
        if ("EDIT".equals(mode)) {
            extraAttributes = (List<Attribute>) document.getMetaField("ExtraAttributes").value;
        } else {
            extraAttributes = new ArrayList<>(offer.extraAttributes.size());
        }

        if (extraAttributes == null) {
            extraAttributes = new ArrayList<>();
        }

        if ("EDIT".equals(mode)) {
            // Editing a petition that has no extra attributes leaves the field as it was.
            if (extraAttributes.isEmpty()) {
                return;
            }

            Map<String, CreditOffer.ExtraAttribute> map = new HashMap<>(offer.extraAttributes.size());
            for (CreditOffer.ExtraAttribute attribute : offer.extraAttributes) {
                map.put(attribute.key, attribute);
            }

            for (Attribute attr : extraAttributes) {
                // In EDIT mode the stored extra attributes are matched to the offer by id against
                // the offer key. Matches have their code and enabled flag refreshed. Attributes
                // the offer no longer has are kept unchanged, and new offer attributes are not
                // added.
                CreditOffer.ExtraAttribute extraAttr = map.get(attr.id);
                if (extraAttr != null) {
                    attr.code = extraAttr.value;
                    attr.enabled = extraAttr.required;
                }
            }
        } else {
            for (final CreditOffer.ExtraAttribute extraAttr : offer.extraAttributes) {
                final Attribute attribute = new Attribute();
                attribute.id = extraAttr.key;
                attribute.name = extraAttr.label;
                attribute.code = extraAttr.value;
                attribute.enabled = extraAttr.required;
                extraAttributes.add(attribute);
            }
        }

        document.setFieldValue(extraAttributes, "ExtraAttributes");
    }

    private void setupOtherCreditOrgsData(CreditOffer offer, String customerFormCode) {
        List<CreditDocs> dataList = (List<CreditDocs>) document.getMetaField("OtherCreditOrgBlocksList").value;

        // This only runs for a list that already exists and is non-empty. A missing or empty list
        // is left as is.
        if (dataList != null && !dataList.isEmpty()) {
            // в продукте нет блоков документов для подачи в другие банки
            if (offer.attachedDocs.isEmpty()) {
                dataList.clear();
                return;
            }

            Map<String, DocsBlock> docsList = offer.attachedDocs;
            Map<String, DocsBlock> fitleredList = new LinkedHashMap<>(docsList.values().size());
            String legalFormCode = document.getStringValue("OpfName");

            //отфильтровываем данные для указанной правовой формы
            for (DocsBlock block : docsList.values()) {
                if (IssueCreditPetitionFieldsListener.checkLegalFormsForCreditDocs(customerFormCode, legalFormCode, block.items)) {
                    fitleredList.put(block.id, block);
                }
            }

            // Данных для правовой формы нет
            if (fitleredList.isEmpty()) {
                // Each item's BlocksList is replaced with a new empty list, and the items
                // themselves are kept.
                for (CreditDocs item : dataList) {
                    item.setFieldValue(new ArrayList<>(), "BlocksList");
                }
                return;
            }

            // Заполняем blocksList данными для правовой формы
            for (CreditDocs item : dataList) {

                List<CreditDocs.Block> blocksList = (List<CreditDocs.Block>) item.getMetaField("BlocksList").value;

                if (blocksList == null) {
                    blocksList = new ArrayList<>(fitleredList.size());
                }

                // Данный элемент dataList ещё не имеет данных о блоках документов,
                // Создаем на основе данных из продукта
                if (blocksList.isEmpty()) {
                    for (DocsBlock block : fitleredList.values()) {
                        CreditDocs.Block newBlock = new CreditDocs.Block();
                        newBlock.title = block.id;
                        newBlock.description = block.description;
                        blocksList.add(newBlock);
                    }
                } else {
                    //если блоки были заполнены, оставляем только блоки, принадлежащие текущему продукту,
                    // а у оставшихся обновляем описание
                    Iterator<CreditDocs.Block> it = blocksList.iterator();

                    while (it.hasNext()) {
                        CreditDocs.Block block = it.next();
                        DocsBlock sourceBlock = fitleredList.get(block.title);
                        if (sourceBlock == null) {
                            //удаляем ненужные блоки
                            it.remove();
                        } else {
                            //обновление описание блоков
                            block.description = sourceBlock.description;
                        }
                    }
                }

                item.setFieldValue(blocksList, "BlocksList");
            }
        }
    }

    /**
     * Заполняет для документа данные об источнике получаемых от операции средств.
     * @param proceedsList список допустимых источников.
     */
    private void setupProceed(List<OrgProceeds> proceedsList) {
        String proceedId = "";
        String proceedFrom = "";
        String proceedTo = "";
        String proceedUnit = "";

        if (proceedsList != null && !proceedsList.isEmpty()) {
            if (proceedsList.size() == 1) {
                proceedId = proceedsList.get(0).id;
                proceedFrom = proceedsList.get(0).amountFrom;
                // ProceedTo is filled from dateTo and ProceedUnit from comment.
                proceedTo = proceedsList.get(0).dateTo;
                proceedUnit = proceedsList.get(0).comment;
            } else if (!TextUtils.isEmpty(document.getStringValue("ProceedId"))) {
                String initialId = document.getStringValue("ProceedId");
                for (OrgProceeds proceeds : proceedsList) {
                    if (initialId.equals(proceeds.id)) {
                        proceedId = proceeds.id;
                        proceedFrom = proceeds.amountFrom;
                        proceedTo = proceeds.dateTo;
                        proceedUnit = proceeds.comment;
                        break;
                    }
                }
            }
        }

        // Fields of the chosen entry may be null. They are normalised to "" so the document never
        // stores null here.
        if (proceedId == null) {
            proceedId = "";
        }
        if (proceedFrom == null) {
            proceedFrom = "";
        }
        if (proceedTo == null) {
            proceedTo = "";
        }
        if (proceedUnit == null) {
            proceedUnit = "";
        }

        document.setFieldValue(proceedId, "ProceedId");
        document.setFieldValue(proceedFrom, "ProceedFrom");
        document.setFieldValue(proceedTo, "ProceedTo");
        document.setFieldValue(proceedUnit, "ProceedUnit");
    }

    public IssueCreditPetition createDocument(String documentNumber, long documentDate, BankData bankData, String mode, IssueCreditPetition document, CreditOffer offer) {
        if (offer == null
                || document == null) {
            throw new IllegalArgumentException("Missing required data for new document!");
        }

        this.document = document;

        // This assumes the current customer is found. A null customer throws NullPointerException
        // on the next line.
        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
        this.document.setFieldValue(customer.bankRecordId, "CustomerBankRecordID");

        // Новое заявление
        if (!"EDIT".equals(mode)) {

            this.document.setFieldValue(0, "Status");
            this.document.setFieldValue(documentNumber == null ? "" : documentNumber, "DocumentNumber");
            this.document.setFieldValue(documentDate, "DocumentDate");
            this.document.setFieldValue("", "BranchName");
            this.document.setFieldValue("", "BIC");
            this.document.setFieldValue("", "Account");
            this.document.setFieldValue("", "GoalDesc");
            this.document.setFieldValue("", "ContactPersonName");
            this.document.setFieldValue("", "ContactPersonPhone");

            List<CreditDocs> otherCreditOrgBlocksList = new ArrayList<>();
            this.document.setFieldValue(otherCreditOrgBlocksList, "OtherCreditOrgBlocksList");
        } else {
            // In EDIT mode the other-credit-organisation blocks are refiltered against the offer,
            // using the OpfName already in the document.
            setupOtherCreditOrgsData(offer, customer.propertyType);
        }

        setupAttributes(mode, offer);
        setupExtraAttributes(mode, offer);

        String clientCategory = customer.propertyType;

        // This uses the OpfName still stored in the document, because the OpfName setup below runs
        // later.
        setupCreditDocsBlockData(offer.requiredDocs, "FinancialDocumentsBlocksList", clientCategory);
        setupCreditDocsBlockData(offer.optionalDocs, "CommonDocumentsBlocksList", clientCategory);

        this.document.setFieldValue(offer.id, "ProductId");
        this.document.setFieldValue(offer.code, "ProductName");

        // Заполнение списка допустимых отделений
        setupBranches(bankData, customer, offer);

        setupDictItem(offer.purposes, "GoalId", "GoalName", false);

        // A customer with a known legal form fixes OpfName and clears OpfId. Only a customer
        // without one chooses from the offer's list.
        if (TextUtils.isEmpty(customer.propertyType)) {
            setupDictItem(offer.ranges, "OpfId", "OpfName", false);
        } else {
            this.document.setFieldValue("", "OpfId");
            this.document.setFieldValue(customer.propertyType, "OpfName");
        }
        setupProceed(offer.orgProceeds);
        setupDictItem(offer.methods, "ProvisionId", "ProvisionName", false);

        return this.document;
    }

    public void setupDocumentForCalculatorForm(IssueCreditPetition document, CreditOffer offer) {
        if (offer == null
                || document == null) {
            throw new IllegalArgumentException("Missing required data!");
        }

        this.document = document;

        RateScale rate = offer.rateScale;
        // rate (offer.rateScale) must not be null.
        document.setFieldValue(getValidAmount(rate.minAmount, rate.maxAmount), "Amount");

        final String periodUnit = rate.unit;
        // graceDays and dayCount are passed as the min and max period, in the offer's unit.
        final int period = getPeriodInOfferTimeUnit(periodUnit, rate.graceDays, rate.dayCount);
        this.document.setFieldValue(period, "Period");
        this.document.setFieldValue(periodUnit, "PeriodUnit");

        setupDictItem(offer.purposes, "GoalId", "GoalName", false);
        setupDictItem(offer.ranges, "OpfId", "OpfName", false);
        setupProceed(offer.orgProceeds);
        setupDictItem(offer.methods, "ProvisionId", "ProvisionName", false);
        setupDictItem(offer.channels, "RepaymentId", "RepaymentName", true);

        // признак IndRate сохраняется, только если он разрешен продуктом
        final boolean indRate = offer.earlyRepayment && "1".equals(document.getStringValue("IndRate"));
        this.document.setFieldValue(indRate ? "1" : "0", "IndRate");
        this.document.setFieldValue(getValidRate(rate.maxRate, indRate), "Rate");
    }

    @Override
    public IssueCreditPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(IssueCreditPetition document) {
        this.document = document;
    }

    public List<String> getAllowedBranchesIds() {
        return allowedBranchesIds;
    }
}
