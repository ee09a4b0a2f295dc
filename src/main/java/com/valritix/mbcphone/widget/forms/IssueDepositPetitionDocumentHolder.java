/*
 * Fills an IssueDepositPetition from an existing document and an InvestmentOffer, then works out
 * which branches may receive it. createDocument takes origDoc and goes one of two ways. For any
 * action other than "EDIT", it resets the customer, status, number, date and bank/account fields.
 * For "EDIT", it moves the placement period to start today when the stored start is missing or
 * already past. Both paths then copy offer values into fields, pick a rate scale for complete
 * offers, switch the comment and contact-person fields, and finally call setupBranches. The filled
 * document and the allowed branch ids are kept as state, read later through getDocument and
 * getAllowedBranchesIds.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueDepositPetition;

import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.model.BankData;

import java.util.ArrayList;
import java.util.List;

public class IssueDepositPetitionDocumentHolder implements IDocumentHolder<IssueDepositPetition> {
    private IssueDepositPetition document;
    private List<String> allowedBranchesIds;

    /**
     * Changes and returns origDoc itself rather than a copy. A null offer or origDoc throws before
     * anything is written. A complete offer with no matching rate scale throws only after many
     * fields are already set.
     */
    public IssueDepositPetition createDocument(String docNumber, long docDateMillis, BankData bankData, String action,
                                               IssueDepositPetition origDoc, InvestmentOffer offer) {
        if (offer == null || origDoc == null) {
            throw new IllegalArgumentException("Missing required data for new document!");
        }
        document = origDoc;
        // A null action, or any value other than exactly "EDIT", takes the new-document path.
        boolean createByOffer = !"EDIT".equals(action);
        if (createByOffer) {
            document.setFieldValue(AccountUtils.getCurrentCustomerId(),    "CustomerBankRecordID");
            document.setFieldValue(0,                                      "Status");
            // A null docNumber is stored as an empty string.
            document.setFieldValue(docNumber != null ? docNumber : "",     "DocumentNumber");
            document.setFieldValue(docDateMillis,                          "DocumentDate");
            document.setFieldValue("",                                     "BranchName");
            document.setFieldValue("",                                     "BIC");
            document.setFieldValue("",                                     "Account");
            document.setFieldValue("",                                     "Comment");
            document.setFieldValue("0",                                    "SourceBankAnother");
            
            document.setFieldValue("0",                                    "RefundBankAnother");
            document.setFieldValue("",                                     "RefundBankBIC");
            document.setFieldValue("",                                     "RefundBankName");
            document.setFieldValue("",                                     "RefundAccount");
            
            document.setFieldValue("0",                                    "InterestBankAnother");
            document.setFieldValue("",                                     "InterestBankBIC");
            document.setFieldValue("",                                     "InterestBankName");
            document.setFieldValue("",                                     "InterestAccount");
        }
        else {
            // Если дата начала размещения меньше текущей даты
            // и период размещения больше нуля или установлена дата окончания,
            // то пересчитать период размещения согласно текущей даты.
            final Long origPlacementStartDate = document.getLongValue("PlacementPeriodStartDate");
            final Long origPlacementEndDate   = document.getLongValue("PlacementPeriodEndDate");
            final int origPlacementPeriod = document.getIntValue("PlacementPeriod");
            
            final long currentDate = DateUtils.getTodayMillis();
            // A start date of today or later leaves all placement fields unchanged; a missing or
            // past start is moved to today.
            if (origPlacementStartDate == null || origPlacementStartDate < currentDate) {
                document.setFieldValue("1",              "IsPlacementDatesChanged");
                document.setFieldValue(currentDate,      "PlacementPeriodStartDate");
                int placementPeriod = origPlacementPeriod;
                // The stored end date is used to derive a period only when the stored period is
                // not positive.
                if (placementPeriod <= 0 && origPlacementEndDate != null) {
                    placementPeriod = (int) DateUtils.getDaysBetween(currentDate, origPlacementEndDate);
                }
                Long placementEndDate = null;
                if (placementPeriod > 0) {
                    // 86400000 ms per day
                    placementEndDate = placementPeriod * 86400000L + currentDate;
                }
                // With no positive period, PlacementPeriod becomes "" and the end date null.
                document.setFieldValue(placementPeriod > 0 ? placementPeriod : "", "PlacementPeriod");
                document.setFieldValue(placementEndDate,                            "PlacementPeriodEndDate");
            }
        }
        document.setFieldValue(offer.offerId,                       "ProductId");
        document.setFieldValue(offer.currencyCode,                  "ProductName");
        document.setFieldValue(offer.instrumentType,                "ProductDesc");
        document.setFieldValue(offer.isFixedRate,                   "PlacementPeriodEditable");
        document.setFieldValue(offer.isRevocable  ?"1":"0",        "Replenishment");
        document.setFieldValue(offer.isPartialAllowed?"1":"0",     "PartialWithdrawal");
        document.setFieldValue(offer.isCapitalized?"1":"0",         "EarlyTermination");
        document.setFieldValue(offer.minimumAmount,                 "InterestRate");
        document.setFieldValue(offer.maximumAmount,                "ExpectedIncome");
        document.setFieldValue(offer.startDate,                     "BankAgreementType");
        document.setFieldValue(offer.endDate,                       "BankAgreementTerms");
        document.setFieldValue(offer.issuerName,                    "BankAgreementContent");
        if (offer.isComplete()) {
            InvestmentOffer.RateScale rateScale = null;
            // The first scale whose rateId equals offer.note is used.
            for (InvestmentOffer.RateScale r : offer.rateScales) {
                if (offer.note.equals(r.rateId)) {
                    rateScale = r;
                    break;
                }
            }
            if (rateScale == null)
                throw new IllegalArgumentException("Not found rate scale in offer!");
            document.setFieldValue(rateScale.isCapitalizable ? "1" : "0", "Capitalization");
            document.setFieldValue(rateScale.label,                        "PaymentPeriodicity");
            document.setFieldValue(rateScale.currency,                     "PaymentPeriodicityId");
            // A scale without maxTerm clears the end date to "", overriding any value computed in
            // the EDIT path.
            if (rateScale.maxTerm == null) {
                document.setFieldValue("",                                  "PlacementPeriodEndDate");
            }
        }
        document.setFieldValue(offer.hasPenalty ? "1" : "0",   "CommentAllowed");
        // Comment is blanked only when the penalty flag is false; otherwise its current value is
        // kept.
        if (!offer.hasPenalty) document.setFieldValue("", "Comment");
        document.setFieldValue(offer.isAutoRenewable ? "1" :"0",  "SpecifyContactPersonAllowed");
        if (!offer.isAutoRenewable) {
            document.setFieldValue("", "ContactPersonName");
            document.setFieldValue("", "ContactPersonPhone");
        }
        // Runs last, so a single matching branch overwrites the BranchName that was blanked
        // earlier.
        setupBranches(bankData, offer);
        return document;
    }

    @Override
    public IssueDepositPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(IssueDepositPetition document) {
        this.document = document;
    }

    /**
     * Returns the same list instance that setupBranches clears and refills, so holders of it see
     * later updates. It is null before the first createDocument.
     */
    public List<String> getAllowedBranchesIds() {
        return allowedBranchesIds;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    private void setupBranches(BankData bankData, InvestmentOffer offer) {
        // по клиенту находим подразделения, для которых разрешено оформлять заявки на вклады:
        final List<Branch> allowedBranches = new ArrayList<>(offer.tags.size());
        final List<String> allowedTags = offer.tags;
        if (this.allowedBranchesIds == null) this.allowedBranchesIds = new ArrayList<>(allowedTags.size());
        // Clearing instead of reallocating keeps a previously returned reference valid.
        this.allowedBranchesIds.clear();
        for (Branch branch : bankData.branches) {
            final String customerBankRecordID = document.customerBankRecordId;
            final String branchId = branch.bankRecordId;
            if (PermissionChecker.getInstance().canUseDepositFor(customerBankRecordID, branchId)
                    && (allowedTags.isEmpty() || allowedTags.contains(branchId))) {
                allowedBranches.add(branch);
                allowedBranchesIds.add(branchId);
            }
        }
        // Если найдено только одно подразделение, то подразделение для получения по умолчанию
        if (allowedBranches.size() == 1) {
            final Branch branch = allowedBranches.get(0);
            document.setFieldValue(branch.bankRecordId, "BranchBankRecordID");
            document.setFieldValue(branch.nameShort,    "BranchName");
        }
    }

}
