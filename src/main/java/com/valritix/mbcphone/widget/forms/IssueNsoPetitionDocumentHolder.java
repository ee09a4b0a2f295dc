/*
 * Prepares an NSO petition document from a source document and a selected investment offer, and
 * works out which branches the customer may choose. A new document gets the customer, number and
 * date, and its branch, account and comment fields are cleared. In an edited document, a past
 * placement start is moved to today while the period is kept. Offer values are then written to
 * document fields, the matching rate scale is applied, and the comment and contact fields are
 * enabled or cleared. getAllowedBranchesIds returns null until createDocument has run
 * setupBranches.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueNsoPetition;

import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.model.BankData;

import java.util.ArrayList;
import java.util.List;

public class IssueNsoPetitionDocumentHolder implements IDocumentHolder<IssueNsoPetition> {
    private IssueNsoPetition document;
    /**
     * Filled by setupBranches and null until the first createDocument. After that, the same list
     * is cleared and refilled on each call, so a caller holding it sees the new ids.
     */
    private List<String> allowedBranchesIds;

    private void setupBranches(BankData bankData, InvestmentOffer selectedOffer) {
        List<Branch> permittedBranches = new ArrayList<>(selectedOffer.tags.size());
        List<String> offerTags = selectedOffer.tags;

        if (allowedBranchesIds == null) {
            allowedBranchesIds = new ArrayList<>(offerTags.size());
        }

        allowedBranchesIds.clear();

        for (Branch branch : bankData.branches) {
            String customerBankRecordId = document.customerBankRecordId;
            String branchBankRecordId = branch.bankRecordId;

            // A branch the permission checker rejects for this customer is skipped, whatever the
            // offer allows.
            if (!PermissionChecker.getInstance().canUseNsoFor(customerBankRecordId, branchBankRecordId)) {
                continue;
            }

            // Пустой список отделений в предложении не ограничивает выбор
            if (offerTags.isEmpty() || offerTags.contains(branchBankRecordId)) {
                permittedBranches.add(branch);
                allowedBranchesIds.add(branchBankRecordId);
            }
        }

        // Exactly one permitted branch is preselected; with none or several, the branch fields
        // keep their values.
        if (permittedBranches.size() == 1) {
            Branch branch = permittedBranches.get(0);

            document.setFieldValue(branch.bankRecordId, "BranchBankRecordID");
            document.setFieldValue(branch.nameShort, "BranchName");
        }
    }

    // region DocumentHolder
    @Override
    public void setDocument(IssueNsoPetition document) {
        this.document = document;
    }

    @Override
    public IssueNsoPetition getDocument() {
        return document;
    }

    public List<String> getAllowedBranchesIds() {
        return allowedBranchesIds;
    }

    public IssueNsoPetition createDocument(String documentNumber,
                                           long documentDate,
                                           BankData bankData,
                                           String action,
                                           IssueNsoPetition sourceDocument,
                                           InvestmentOffer selectedOffer) {
        // Both the offer and the source document are required. The source document itself is
        // modified and returned.
        if (selectedOffer == null || sourceDocument == null) {
            throw new IllegalArgumentException("Missing required data for new document!");
        }

        document = sourceDocument;

        // Any action other than "EDIT" is handled as creating a new document.
        if (!"EDIT".equals(action)) {
            document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");

            document.setFieldValue(0, "Status");

            // Номер документа
            document.setFieldValue(documentNumber == null ? "" : documentNumber, "DocumentNumber");

            // Дата документа
            document.setFieldValue(documentDate, "DocumentDate");

            // Branch, BIC, account and comment are reset for a new document.
            document.setFieldValue("", "BranchName");
            document.setFieldValue("", "BIC");
            document.setFieldValue("", "Account");

            document.setFieldValue("", "Comment");
        } else {
            // Если у редактируемого документа дата начала периода размещения меньше текущей,
            // то устанавливаем ее в текущий день и пересчитываем конечную дату периода, сохраняя
            // сам период.
            Long placementPeriodStartDate = document.getLongValue("PlacementPeriodStartDate");
            Long placementPeriodEndDate = document.getLongValue("PlacementPeriodEndDate");
            int placementPeriodValue = document.getIntValue("PlacementPeriod");
            long todayMillis = DateUtils.getTodayMillis();

            // A missing start date counts as past. Example: a period of 30 days gives an end date
            // of today plus 30 * 86400000 = 2,592,000,000 ms.
            if (placementPeriodStartDate == null || placementPeriodStartDate < todayMillis) {
                document.setFieldValue("1", "IsPlacementDatesChanged");
                document.setFieldValue(todayMillis, "PlacementPeriodStartDate");

                if (placementPeriodValue <= 0 && placementPeriodEndDate != null) {
                    // Период не задан - вычисляем его по дате окончания
                    placementPeriodValue = (int)DateUtils.getDaysBetween(todayMillis, placementPeriodEndDate);
                }

                // The long literal keeps the multiplication in long arithmetic, so large day
                // counts do not overflow int. A period that is not positive clears the end date
                // and stores an empty period.
                Long endDate = placementPeriodValue > 0
                        ? todayMillis + placementPeriodValue * 86400000L
                        : null;

                document.setFieldValue(
                        placementPeriodValue > 0 ? placementPeriodValue : "", "PlacementPeriod");
                document.setFieldValue(endDate, "PlacementPeriodEndDate");
            }
        }

        // The offer's properties are written to the document fields named here, replacing the
        // source document's values for both new and edited documents.
        document.setFieldValue(selectedOffer.offerId, "ProductId");

        document.setFieldValue(selectedOffer.currencyCode, "ProductName");

        document.setFieldValue(selectedOffer.instrumentType, "ProductDesc");

        document.setFieldValue(selectedOffer.isFixedRate, "PlacementPeriodEditable");

        // isCapitalized and the flags below are stored as "1" or "0" strings, while
        // PlacementPeriodEditable receives the boolean itself.
        document.setFieldValue(selectedOffer.isCapitalized ? "1" : "0", "EarlyTermination");

        document.setFieldValue(selectedOffer.minimumAmount, "InterestRate");

        document.setFieldValue(selectedOffer.maximumAmount, "ExpectedIncome");

        document.setFieldValue(selectedOffer.startDate, "BankAgreementType");

        document.setFieldValue(selectedOffer.endDate, "BankAgreementTerms");

        document.setFieldValue(selectedOffer.issuerName, "BankAgreementContent");

        if (selectedOffer.isComplete()) {
            // Ищем в шкале ставок предложения элемент, соответствующий предложению
            InvestmentOffer.RateScale selectedRateScale = null;

            // The scale whose rateId equals the offer's note is chosen, and the first match wins.
            for (InvestmentOffer.RateScale rateScale : selectedOffer.rateScales) {
                if (selectedOffer.note.equals(rateScale.rateId)) {
                    selectedRateScale = rateScale;
                    break;
                }
            }

            // An offer that reports itself complete but has no matching scale is rejected.
            if (selectedRateScale == null) {
                throw new IllegalArgumentException("Not found rate scale in offer!");
            }

            // Периодичность выплаты процентов
            document.setFieldValue(selectedRateScale.label, "PaymentPeriodicity");

            // Код периодичности выплаты процентов
            document.setFieldValue(selectedRateScale.currency, "PaymentPeriodicityId");

            if (selectedRateScale.maxTerm == null) {
                // Без максимального срока дата окончания периода размещения очищается
                document.setFieldValue("", "PlacementPeriodEndDate");
            }
        }

        // Разрешено ли указание комментария
        document.setFieldValue(selectedOffer.hasPenalty ? "1" : "0", "CommentAllowed");

        if (!selectedOffer.hasPenalty) {
            // При запрете пользователю заполнять поле "Комментарий" сбрасываем его содержимое.
            document.setFieldValue("", "Comment");
        }

        // Разрешено ли указывать контактное лицо клиента
        document.setFieldValue(
                selectedOffer.isAutoRenewable ? "1" : "0", "SpecifyContactPersonAllowed");

        if (!selectedOffer.isAutoRenewable) {
            // Если пользователю не разрешено указание контактного лица клиента по
            // выбранному депозиту, то сбрасываем ранее заполненные поля.
            document.setFieldValue("", "ContactPersonName");
            document.setFieldValue("", "ContactPersonPhone");
        }

        // Branches are set up last, after CustomerBankRecordID has been set for new documents,
        // because the permission check reads that field.
        setupBranches(bankData, selectedOffer);
        return document;
    }
    // endregion DocumentHolder
}
