/*
 * Builds and holds the MarketSbpRequest behind the request form. For "EDIT", createDocument keeps
 * the given source as it is. For "NEW", or when no source is given, it starts a blank request. Any
 * other action makes a fresh request with metadata loaded and the source's fields copied over.
 * Every action then takes the agreement flag, info text, offer link and allowed accounts from the
 * form parameters. Every action except "EDIT" also overwrites status, number, date, customer,
 * organisation, account, market, tariff and officials data from the current customer and the
 * parameters. The result is kept in the holder, and setupAccount writes into that kept document.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.FormParams;

import java.util.ArrayList;
import java.util.List;

public class MarketSbpRequestDocumentHolder implements IDocumentHolder<MarketSbpRequest> {

  /**
   * Assigned in createDocument before setupAccount runs, because setupAccount writes through this
   * field and not through the local document.
   */
  private MarketSbpRequest document;

  /**
   * Looks up the account by code, then stores its bankRecordId as AccountId and its branchName as
   * Account.
   */
  private void setupAccount(BankData bankData, String accountId) {
    Account account = bankData.findAccountByCode(accountId);
    document.setFieldValue(account.bankRecordId, "AccountId");
    document.setFieldValue(account.branchName, "Account");
  }

  public MarketSbpRequest createDocument(MarketSbpRequest src, FormParams params, String senderOfficialsFieldName,
      BankData bankData, String documentNumber, long documentDate, String actionId) {
    MarketSbpRequest doc = src;
    // True for every action except "EDIT", including "NEW" and copy-style actions.
    boolean isCreating = !"EDIT".equals(actionId);
    if (isCreating) {
      // A copy starts from a new request with metadata loaded, then copies the source's fields
      // over one by one. Fields the common block below sets again end up with the parameter values
      // rather than the copied ones.
      if (!"NEW".equals(actionId) && src != null) {
        doc = new MarketSbpRequest(0);
        doc.loadMetadata("MarketSbpRequest");

        doc.setFieldValue(src.getStringValue("CustomerBankRecordID"), "CustomerBankRecordID");
        doc.setFieldValue(src.getStringValue("BranchBankRecordID"), "BranchBankRecordID");
        doc.setFieldValue(src.getLongValue("OperationDate"), "OperationDate");
        doc.setFieldValue(src.getLongValue("BankAcceptDate"), "BankAcceptDate");
        doc.setFieldValue(src.getStringValue("Status"), "Status");
        doc.setFieldValue(src.getStringValue("DocumentDate"), "DocumentDate");
        doc.setFieldValue(src.getStringValue("AgreementFlag"), "AgreementFlag");
        doc.setFieldValue(src.getStringValue("MarketId"), "MarketId");
        doc.setFieldValue(src.getStringValue("AccountId"), "AccountId");
        doc.setFieldValue(src.getStringValue("OrgINN"), "OrgINN");
        doc.setFieldValue(src.getStringValue("OrgKPP"), "OrgKPP");
        doc.setFieldValue(src.getStringValue("OrgInternationalName"), "OrgInternationalName");
        doc.setFieldValue(src.getStringValue("OrgName"), "OrgName");
        doc.setFieldValue(src.getStringValue("OrgLegalAddress"), "OrgLegalAddress");
        doc.setFieldValue(src.getStringValue("Account"), "Account");
        doc.setFieldValue(src.getStringValue("OrgEmail"), "OrgEmail");
        doc.setFieldValue(src.getStringValue("MarketName"), "MarketName");
        doc.setFieldValue(src.getStringValue("MssCategory"), "MssCategory");
        doc.setFieldValue(src.getStringValue("MarketMCCCode"), "MarketMCCCode");
        doc.setFieldValue(src.getStringValue("FastPaymentSystemTariffId"), "FastPaymentSystemTariffId");
        doc.setFieldValue(src.getStringValue("Tariff"), "Tariff");
        doc.setFieldValue(src.getStringValue("SenderOfficials"), "SenderOfficials");
        doc.setFieldValue(src.getStringValue("DutiesOfficials"), "DutiesOfficials");
        doc.setFieldValue(src.getStringValue("PhoneOfficials"), "PhoneOfficials");
        doc.setFieldValue(src.getStringValue("EmailOfficials"), "EmailOfficials");
        doc.setFieldValue(src.getStringValue("InfoText"), "InfoText");
        doc.setFieldValue(src.getStringValue("OfferLink"), "OfferLink");
        doc.setFieldValue(src.getMetaField("AllowedAccountIds").value != null ? new ArrayList<String>((List<String>) src.getMetaField("AllowedAccountIds").value) : null, "AllowedAccountIds");
      } else {
        doc = new MarketSbpRequest();
      }
    }

    // This must come before the setupAccount calls below, which write into the held document.
    document = doc;
    // These four values are set for every action, so even an edited request takes its info text,
    // offer link and allowed accounts from the current parameters.
    doc.setFieldValue("1", "AgreementFlag");
    doc.setFieldValue(params.informationText, "InfoText");
    doc.setFieldValue(params.termsLink, "OfferLink");
    doc.setFieldValue(params.accountIds, "AllowedAccountIds");
    if (!"EDIT".equals(actionId)) {
      // For new and copied requests, the status resets to 0 and the number falls back to "" when
      // none is given. This block overwrites copied values such as Status, OrgName, MarketName,
      // Tariff and the officials. BranchBankRecordID, OperationDate, BankAcceptDate and
      // FastPaymentSystemTariffId keep the copied values.
      doc.setFieldValue(0, "Status");
      String docNumber = documentNumber != null ? documentNumber : "";
      doc.setFieldValue(docNumber, "DocumentNumber");
      doc.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
      doc.setFieldValue(documentDate, "DocumentDate");

      Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
      doc.setFieldValue(customer.shortName, "OrgName");
      doc.setFieldValue(customer.inn, "OrgINN");
      doc.setFieldValue(customer.kpp, "OrgKPP");
      doc.setFieldValue(customer.shortNameInt, "OrgInternationalName");

      // Takes the customer's address of type "juridical" and stores that address's addressType
      // value as the legal address.
      doc.setFieldValue(customer.findAddress("juridical").addressType, "OrgLegalAddress");

      doc.setFieldValue(params.orgEmail, "OrgEmail");

      String accountId = params.defaultAccountId;
      ArrayList<String> allowedAccountsIds = params.accountIds;
      // A single allowed account takes precedence over the default account, which is otherwise
      // used only when it is non-empty, and if it is empty no account is set.
      if (allowedAccountsIds != null && allowedAccountsIds.size() == 1) {
        // For example, allowed IDs ["A"] with default "B" set account "A". Two allowed IDs with an
        // empty default leave the account fields as they were, which on a copy means the source's
        // values.
        accountId = allowedAccountsIds.get(0);
        setupAccount(bankData, accountId);
     } else if (!TextUtils.isEmpty(accountId)) {
          setupAccount(bankData, accountId);
      }

      // MarketId receives the senderOfficialsFieldName argument as given.
      doc.setFieldValue(senderOfficialsFieldName, "MarketId");
      doc.setFieldValue(params.marketName, "MarketName");
      doc.setFieldValue(params.mssCategory, "MssCategory");
      doc.setFieldValue(params.marketMccCode, "MarketMCCCode");

      doc.setFieldValue(params.tariff, "Tariff");

      doc.setFieldValue(params.nameOfficials, "SenderOfficials");
      doc.setFieldValue(params.dutiesOfficials, "DutiesOfficials");
      doc.setFieldValue(params.phoneOfficials, "PhoneOfficials");
      doc.setFieldValue(params.emailOfficials, "EmailOfficials");
    }
    return doc;
  }

  @Override
  public MarketSbpRequest getDocument() {
    return document;
  }

  /**
   * Replaces the held document directly, without running any of the setup in createDocument.
   */
  @Override
  public void setDocument(MarketSbpRequest document) {
    this.document = document;
  }

}
