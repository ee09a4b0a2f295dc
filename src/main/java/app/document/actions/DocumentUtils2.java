/*
 * Static helpers for the document screens of a banking client. They turn document type codes,
 * categories, months and filing cards into localized strings, and fill typed values into masks for
 * phones, SNILS, accounts, ZHKU ids and dates. They also read law and VAT settings, write and
 * apply Bundle filters for account and branch pickers, and list the document types the current
 * customer's permissions allow. Most lookups read shared state from the MBSClient.instance
 * singleton: its session functionality settings, its push controller's dictionaries and bank data,
 * and PermissionChecker. getInputMask, getMaskFillChar and isMaskSeparatorAt define each mask that
 * formatByMask fills in. The build*Args methods write the Bundle keys that filterAccounts reads
 * back.
 */
package app.document.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import app.bank.SessionService;
import android.text.TextUtils;
import android.util.Pair;

import app.worker.WorkerController;
import app.util.AppViewUtils;

import app.attachment.upload.ResourceStrings;
import app.auth.AppServices;
import app.bank.PermissionChecker;
import app.model.AmountTotals;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FeatureScreen;
import app.model.FieldMatcher;
import app.model.FormatType;
import app.model.PayerType;
import app.model.PaymentType;
import app.model.Transfer2;
import app.model.TransferDirection;
import app.parse.FragmentStringUtils;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BasePayDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorrAccount;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.FilterStatement$Statement;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.PaySendType;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.widget.fields.model.ReportLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * Holds only static members, shared Pattern constants and helper methods, with no instance state.
 */
public abstract class DocumentUtils2 {
   /**
    * Matches a brace-wrapped token that starts with VO in any letter case. Group 1 is the whole
    * token including its braces. Because .* is greedy, a find() on text with several closing
    * braces runs to the last one.
    */
   public static final Pattern voTemplatePattern = Pattern.compile("^(?i)(\\{VO.*\\})");
   /**
    * Type codes for request-style documents; each one also appears in getDocumentFullTitle, where
    * it maps to a title string.
    */
   public static final String[] petitionDocTypes = new String[]{"CorpCardNew", "CorpCardBlock", "CorpCardUnblock", "CorpCardReissue", "CorpCardAbroadOperReq", "NewDepositPetition", "MinBalance", "CreditApplication", "CreditTerms", "AdditionalAcc", "DocFromBank", "ServiceConnection", "TariffConnection", "SystemFastPayQR", "SystemFastPay", "SystemFastPayBack", "ReferenceRequest", "OneTimeService", "ChangePURequest", "FastPaymentSystemStatement", "TradeAcquireStatement", "PhoneAcquireStatement", "OnlineCashStatement"};
   /**
    * Ten digits with an optional +7 in front, judged on the whole string under matches(). Both
    * 9001234567 and +79001234567 pass, while an eleven-digit number starting with 8 does not.
    */
   public static final Pattern russianPhonePattern = Pattern.compile("^(\\+7)?\\d{10}$");
   /**
    * Exactly eleven digits and nothing else.
    */
   public static final Pattern elevenDigitsPattern = Pattern.compile("^\\d{11}$");
   /**
    * The alternation splits the anchors, so find() hits a leading 0 or a trailing 00. Under
    * matches(), which every use in this class calls, only the strings 0 and 00 pass.
    */
   public static final Pattern zeroPeriodPattern = Pattern.compile("^0|00$");
   /**
    * The finished PHONE form that formatByMask builds, such as +7 (900) 123-45-67. The groups hold
    * +7, the three-digit code, then the blocks of three, two and two digits.
    */
   public static final Pattern formattedPhonePattern = Pattern.compile("^(\\+7) \\(([0-9]{3})\\) ([0-9]{3})-([0-9]{2})-([0-9]{2})$");
   /**
    * Accepts each partial state of a PHONE field while typing: empty, bare digits, 7 or +7
    * followed by digits, and each step of the masked form up to the full one. The ^ binds only to
    * the first alternative and the $ only to the last, so under matches() the whole text must
    * equal one alternative.
    */
   public static final Pattern phoneInputPattern = Pattern.compile("^|[0-9]{0,10}|7[0-9]{0,10}|\\+7[0-9]{0,10}|\\+{0,1}|\\+7 |\\+7 \\([0-9]{0,10}|\\+7 \\([0-9]{3}\\)[0-9]{0,7}|\\+7 \\([0-9]{3}\\) [0-9]{0,7}|\\+7 \\([0-9]{3}\\) [0-9]{3}-[0-9]{0,4}|\\+7 \\([0-9]{3}\\) [0-9]{3}-[0-9]{2}-[0-9]{0,2}$");
   /**
    * The finished ANY_PHONE form that fits the mask +_(___)_______. Group 1 is a single country
    * digit, group 2 three digits and group 3 seven digits, e.g. +1(234)5678901.
    */
   public static final Pattern formattedAnyPhonePattern = Pattern.compile("^\\+([0-9])\\(([0-9]{3})\\)([0-9]{7})$");
   /**
    * Partial ANY_PHONE input: up to eleven digits with or without a leading +, then + and a
    * country digit with an opened bracket, then a closed three-digit group followed by up to seven
    * digits.
    */
   public static final Pattern anyPhoneInputPattern = Pattern.compile("^|[0-9]{0,11}|\\+[0-9]{0,11}|\\+[0-9]\\([0-9]{0,11}|\\+[0-9]\\([0-9]{3}\\)[0-9]{0,7}$");
   /**
    * The finished SNILS form that formatByMask produces, e.g. 123 - 456 - 789 01, with the four
    * digit groups captured separately.
    */
   public static final Pattern formattedSnilsPattern = Pattern.compile("^([0-9]{3})\\s-\\s([0-9]{3})\\s-\\s([0-9]{3})\\s([0-9]{2})$");
   /**
    * Partial SNILS input in several spellings: bare digits, the spaced-dash form at each stage, a
    * dash-only form without spaces, and a space-only form.
    */
   public static final Pattern snilsInputPattern = Pattern.compile("^|[0-9]{0,11}|[0-9]{0,3}\\s-\\s[0-9]{0,4}|[0-9]{0,3}\\s-\\s[0-9]{0,3}\\s-\\s[0-9]{0,4}|[0-9]{0,3}\\s-\\s[0-9]{0,3}\\s-\\s[0-9]{0,3}\\s[0-9]{0,2}|[0-9]{0,3}-[0-9]{0,3}-[0-9]{0,3}[0-9]{0,2}|[0-9]{0,3}\\s[0-9]{0,3}\\s[0-9]{0,3}\\s[0-9]{0,2}|[0-9]{0,3}\\s-\\s[0-9]{0,3}\\s-\\s[0-9]{0,3}\\s[0-9]{0,2}$");

   /**
    * The error codes (each error's text field, e.g. "S103") joined with a newline between them and
    * none after the last. A null list gives an empty string.
    */
   public static String joinErrorMessages(ArrayList errorList) {
      StringBuilder builder = new StringBuilder();
      if (errorList != null) {
         Iterator iterator = errorList.iterator();

         while(iterator.hasNext()) {
            Errors error = (Errors)iterator.next();
            // The newline depends on what has been written so far. An entry whose text is empty at
            // the start adds nothing, and the next entry still gets no newline before it.
            if (builder.length() > 0) {
               builder.append("\n");
            }

            builder.append(error.text);
         }
      }

      return builder.toString();
   }

   /**
    * Finds the first OccDealType record for the current customer and, when given, the bank record
    * id. Each filter is left out when its input is missing or, for the customer, not found in bank
    * data. With both left out, the lookup runs with an empty filter list.
    */
   public static ExchangeDealType findExchangeDealType(String bankRecordId) {
      String customerId = AccountUtils.getCurrentCustomerId();
      ArrayList filters = new ArrayList();
      FilterStatement$Statement customerFilter = buildRecordStatement(customerId);
      if (customerFilter != null) {
         filters.add(customerFilter);
      }

      if (!TextUtils.isEmpty(bankRecordId)) {
         filters.add(new FilterStatement$Statement("BankRecordID", bankRecordId));
      }

      return (ExchangeDealType)MBSClient.instance.pushController.findFirstRecord("OccDealType", filters);
   }

   /**
    * Picks the hint shown beside the exchange rate from the deal type's rate type. dealType and
    * its rateType must be non-null, since a switch on a null enum throws NullPointerException. Any
    * other rate type gives an empty string.
    */
   public static String exchangeRateHint(ExchangeDealType dealType, String debitAccount, String creditAccount, PayerType payerType) {
      switch(dealType.rateType) {
      case RATE_FROM_DICTIONARY:
         // For dictionary rates, the hint asks for accounts until both debit and credit accounts
         // are filled and the payer type is not OTHER; after that it says the rate data is not
         // available.
         return !TextUtils.isEmpty(debitAccount) && !TextUtils.isEmpty(creditAccount) && payerType != PayerType.OTHER ? ResourceStrings.getString(MBSClient.instance, ResourceIds.exchangeRateHintDataNotAvailable) : ResourceStrings.getString(MBSClient.instance, ResourceIds.exchangeRateHintSpecifyAccounts);
      case BANK_RATE:
         // For bank rates, the hint depends on whether the deal type requires a comment.
         return dealType.isCommentRequired ? ResourceStrings.getString(MBSClient.instance, ResourceIds.exchangeRateHintCanSpecifyInComment) : ResourceStrings.getString(MBSClient.instance, ResourceIds.exchangeRateHintBankOnly);
      case SMART_FX:
         return ResourceStrings.getString(MBSClient.instance, ResourceIds.exchangeRateHintSmartFX);
      default:
         return "";
      }
   }

   /**
    * Upper-cases the text and looks it up by enum constant name, so any letter case works, e.g.
    * other gives OTHER. A null value, or a name with no matching constant, ends in the catch and
    * gives null instead of throwing.
    */
   public static PayerType parsePayerType(String value) {
      try {
         return PayerType.valueOf(value.toUpperCase());
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Maps a filing-card code to its description string. Only CARD1, CARD2, CARD11 and CARD12 have
    * one; any other code, null or empty gives an empty string.
    */
   public static String filingDescription(Context context, String filingCard) {
      if (TextUtils.isEmpty(filingCard)) {
         return "";
      }

      int stringId;
      switch(filingCard) {
      case "CARD1":
         stringId = ResourceIds.filingDesc1;
         break;
      case "CARD2":
         stringId = ResourceIds.filingDesc2;
         break;
      case "CARD11":
         stringId = ResourceIds.filingDesc11;
         break;
      case "CARD12":
         stringId = ResourceIds.filingDesc12;
         break;
      default:
         return "";
      }

      return ResourceStrings.getString(context, stringId);
   }

   /**
    * Uses the same four codes as filingDescription but maps them to type names; anything else
    * gives an empty string.
    */
   public static String filingTypeName(Context context, String filingCard) {
      if (TextUtils.isEmpty(filingCard)) {
         return "";
      }

      int stringId;
      switch(filingCard) {
      case "CARD1":
         stringId = ResourceIds.filingType1;
         break;
      case "CARD2":
         stringId = ResourceIds.filingType2;
         break;
      case "CARD11":
         stringId = ResourceIds.filingType11;
         break;
      case "CARD12":
         stringId = ResourceIds.filingType12;
         break;
      default:
         return "";
      }

      return ResourceStrings.getString(context, stringId);
   }

   /**
    * Queries the CorrAccounts dictionary by BIC and returns the account number of the first row. A
    * null or empty result gives an empty string.
    */
   public static String findCorrAccountName(String bic) {
      ArrayList filters = new ArrayList();
      filters.add(new FilterStatement$Statement("BIC", bic));
      ArrayList corrAccounts = MBSClient.instance.pushController.queryDictionary("CorrAccounts", filters);
      return corrAccounts != null && !corrAccounts.isEmpty() ? ((CorrAccount)corrAccounts.get(0)).accountNumber : "";
   }

   /**
    * Regroups text into blocks of four characters separated by single spaces. Null or empty input
    * comes back unchanged, as does anything shorter than four characters after the spaces are
    * stripped.
    */
   public static String formatWithSpaces(String value) {
      if (TextUtils.isEmpty(value)) {
         return value;
      }

      // Existing spaces are removed first, so already grouped text such as 1234 5678 regroups to
      // the same result.
      if (value.contains(" ")) {
         value = value.replaceAll(" ", "");
      }

      if (value.length() < 4) {
         return value;
      }

      StringBuilder builder = new StringBuilder(value);

      // a space goes after every group of four characters, but not before a lone last character
      for(int position = 4; position < builder.length(); position += 4) {
         int length = builder.length();
         int next = position + 1;
         // Each insert shifts later text by one, so position moves past the new space and the step
         // of four lands on the next block boundary. Example: 1234567890123 becomes 1234 5678
         // 90123, because at the third boundary only one character follows and no space is added.
         if (length > next) {
            builder.insert(position, " ");
            position = next;
         }
      }

      return builder.toString();
   }

   /**
    * Returns the placeholder mask for a format type, with _ where the user types and every other
    * character fixed. Types without a mask give null. isAccountLikeField lists exactly the eleven
    * types that get a non-null mask here.
    */
   public static String getInputMask(FormatType formatType) {
      String mask = null;
      switch(formatType) {
      case PHONE:
         mask = "+7 (___) ___-__-__";
         break;
      case ANY_PHONE:
         mask = "+_(___)_______";
         break;
      case SNILS:
         mask = "___ - ___ - ___ __";
         break;
      case ACCOUNT: {
         Pattern accountPattern = AccountUtils.MASKED_ACCOUNT_PATTERN;
         mask = "_____ ___ _ ___________";
         break;
      }
      case ACCOUNT_RUR:
         // The digits 810 at positions 6 to 8 are not inserted by formatByMask. For this type only
         // the fill char counts as a separator, so the input must already contain those digits.
         mask = "_____ 810 _ ___________";
         break;
      case ZHKU_DOCUMENT_ID:
      case ZHKU_ID:
      case ZHKU_ACCOUNT:
      case ZHKU_PLACEMENT_ID: {
         Pattern zhkuPattern = FieldValidators.DOCUMENT_ID_PATTERN;
         // The inner switch picks among the four ZHKU layouts. Each one uses the same single fixed
         // character that getMaskFillChar returns for these types.
         switch(formatType) {
         case ZHKU_DOCUMENT_ID:
            mask = "__________-__-____";
            break;
         case ZHKU_ID:
            mask = "__________-__";
            break;
         case ZHKU_ACCOUNT:
            mask = "__________";
            break;
         case ZHKU_PLACEMENT_ID:
            mask = "________-____-____-____-____________";
            break;
         default:
            break;
         }
         break;
      }
      case DATE:
      case TAX_DATE:
         mask = "__.__.____";
         break;
      default:
         break;
      }

      return mask;
   }

   /**
    * Maps 1 through 11 to their month names. Every other value, including 0, 12, negatives and
    * values above 12, falls to the default and gives the twelfth month's name.
    */
   public static String monthName(Context context, int month) {
      int stringId;
      switch(month) {
      case 1:
         stringId = ResourceIds.month01;
         break;
      case 2:
         stringId = ResourceIds.month02;
         break;
      case 3:
         stringId = ResourceIds.month03;
         break;
      case 4:
         stringId = ResourceIds.month04;
         break;
      case 5:
         stringId = ResourceIds.month05;
         break;
      case 6:
         stringId = ResourceIds.month06;
         break;
      case 7:
         stringId = ResourceIds.month07;
         break;
      case 8:
         stringId = ResourceIds.month08;
         break;
      case 9:
         stringId = ResourceIds.month09;
         break;
      case 10:
         stringId = ResourceIds.month10;
         break;
      case 11:
         stringId = ResourceIds.month11;
         break;
      default:
         stringId = ResourceIds.month12;
         break;
      }

      return ResourceStrings.getString(context, stringId);
   }

   /**
    * Gives the name for a document that a cancellation request refers to. Only the four listed
    * types have one; anything else gives an empty string.
    */
   public static String cancelDocumentName(Context context, String documentType) {
      if (TextUtils.isEmpty(documentType)) {
         return "";
      }

      int stringId;
      switch(documentType) {
      case "CancellationRequest":
         stringId = ResourceIds.cancelDocument;
         break;
      case "PaymentOrder":
         stringId = ResourceIds.paymentOrder;
         break;
      case "CurTransfer":
         stringId = ResourceIds.curTransfer;
         break;
      case "OnlineCurConv":
         stringId = ResourceIds.curConversionTitle;
         break;
      default:
         return "";
      }

      return ResourceStrings.getString(context, stringId);
   }

   /**
    * Once the fixed calendar date in isNewVatRateYear is reached, the law rate from settings
    * applies, or 22 when it is unset. Before that date, the rate is 20 when isLawNds20Active holds
    * and 18 otherwise. Example: before the date with that law active, the result is 20.0.
    */
   public static double getVatRate() {
      return isNewVatRateYear() ? getLawVatRate() : (isLawNds20Active() ? 20.0D : 18.0D);
   }

   /**
    * Maps a VAT type number to a code. 0, 1 and 3 have codes, while 2 and any other value fall to
    * the shared default and give an empty string.
    */
   public static String vatCodeName(int vatType) {
      String code = "";
      switch(vatType) {
      case 0:
         code = "VatManualAll";
         break;
      case 1:
         code = "Vat1";
         break;
      case 2:
      default:
         break;
      case 3:
         code = "VatZero";
      }

      return code;
   }

   /**
    * Type 3, the one that vatCodeName calls VatZero, selects the payment-ground text without VAT;
    * every other type uses the VAT template string.
    */
   public static String paymentGroundText(Context context, int vatType) {
      int stringId = ResourceIds.paymentGroundNdsTmpl;
      if (vatType == 3) {
         stringId = ResourceIds.paymentGroundWithoutNds;
      }

      return ResourceStrings.getString(context, stringId);
   }

   /**
    * Looks up an NDSCalculationType record by SystemName when one is given. Only when that is null
    * or empty does it fall back to the Type column, matched against the number written as a
    * decimal string, e.g. 2 as "2".
    */
   public static NDSCalculationType findNdsCalculationType(int type, String systemName) {
      WorkerController dictionaries = MBSClient.instance.pushController;
      return !TextUtils.isEmpty(systemName) ? (NDSCalculationType)dictionaries.findRecord("NDSCalculationType", "SystemName", systemName) : (NDSCalculationType)dictionaries.findRecord("NDSCalculationType", "Type", String.valueOf(type));
   }

   /**
    * Reads the rate from the Law settings section. When parseDoubleOrDefault yields its null
    * default, 22.0 is returned, so an unset setting still gives a number.
    */
   public static double getLawVatRate() {
      Double rate = FormUtils.parseDoubleOrDefault(MBSClient.instance.sessionManager.getFunctionalitySettings().getSetting("Law", ConfigKey.LAW_CC_NDS.toString()), (Double)null);
      return rate == null ? 22.0D : rate.doubleValue();
   }

   /**
    * Reads the amount from the field where each supported type keeps it; any other document type
    * gives 0.0. The cast follows getDocumentType, so a document whose type code disagrees with its
    * class throws ClassCastException.
    */
   public static Double getDocumentAmount(BasePayDocument document) {
      Double amount = 0.0D;
      String documentType = document.getDocumentType();
      switch(documentType) {
      case "PaymentOrder":
         amount = ((PaymentOrder)document).amount;
         break;
      case "CurTransfer":
         amount = ((CurTransfer)document).getDoubleValue("AmountTrans");
         break;
      case "OnlineCurConv":
         amount = ((CurConversion)document).getAmount("AmountDebet");
         break;
      default:
         break;
      }

      return amount;
   }

   /**
    * Payment orders return the RUR numeric code without reading a field. Currency transfers and
    * conversions read their own currency field, and any other type gives an empty string.
    */
   public static String getDocumentCurrency(BasePayDocument document) {
      String documentType = document.getDocumentType();
      String fieldName;
      switch(documentType) {
      case "PaymentOrder":
         return Currency.RUR.numericCode;
      case "CurTransfer":
         fieldName = "CurrTransCode";
         break;
      case "OnlineCurConv":
         fieldName = "CurrCodeDebet";
         break;
      default:
         return "";
      }

      return document.getStringValue(fieldName);
   }

   /**
    * Builds filter arguments for the payment-order account picker, read by filterAccounts. It
    * excludes statuses 0 and 5, keeps RUR and sets SHOW_ISLAM_BANKING_DATA. Account type names
    * come from the PaymentOrder settings as a comma list, lowercased and split without trimming,
    * e.g. a,B gives a and b. With no setting the key is left out, and filterAccounts then applies
    * no type filter.
    */
   public static Bundle buildAccountSelectionArgs() {
      Bundle args = new Bundle();
      args.putIntArray("EXCLUDE_STATUSES", new int[]{0, 5});
      args.putStringArray("CurrenciesCodes", new String[]{"RUR"});
      args.putBoolean("SHOW_ISLAM_BANKING_DATA", true);
      String accountTypes = MBSClient.instance.sessionManager.getFunctionalitySettings().getSetting("PaymentOrder", ConfigKey.PAYMENT_ORDER_ACCOUNT_TYPE.toString());
      String[] accountTypeNames;
      if (TextUtils.isEmpty(accountTypes)) {
         accountTypeNames = null;
      } else {
         accountTypeNames = accountTypes.toLowerCase().split(",");
      }

      if (accountTypeNames != null) {
         args.putStringArray("ACCOUNTS_TYPES_NAMES", accountTypeNames);
      }

      return args;
   }

   /**
    * Reads the SMS code length from the SMSCrypto settings through getIntSetting, passing 1 as the
    * first argument. When no settings object exists, null is passed in place of the setting.
    */
   public static int getSmsCodeLength() {
      FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
      return FragmentStringUtils.getIntSetting(1, settings != null ? settings.getSetting("SMSCrypto", ConfigKey.SMS_AUTH_SMS_LENGTH.toString()) : null);
   }

   /**
    * Does the same read for the SMS password lifetime, with 0 as the first argument to
    * getIntSetting.
    */
   public static int getSmsTimeToLive() {
      FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
      return FragmentStringUtils.getIntSetting(0, settings != null ? settings.getSetting("SMSCrypto", ConfigKey.SMS_PASS_TIME_TO_LIVE.toString()) : null);
   }

   /**
    * Fixed filter for the default account picker. Statuses 0 and 5 are excluded, both rouble codes
    * are accepted, and only the type name р/с is kept; that name is already lowercase, as
    * filterAccounts needs.
    */
   public static Bundle buildDefaultAccountArgs() {
      Bundle args = new Bundle();
      args.putIntArray("EXCLUDE_STATUSES", new int[]{0, 5});
      args.putStringArray("CurrenciesCodes", new String[]{"RUR", "RUB"});
      args.putStringArray("ACCOUNTS_TYPES_NAMES", new String[]{"р/с"});
      return args;
   }

   /**
    * Null or empty gives an empty string, but any other unlisted type falls to the all label.
    */
   public static String getFastPaymentTypeName(Context context, String documentType) {
      if (TextUtils.isEmpty(documentType)) {
         return "";
      }

      int stringId;
      switch(documentType) {
      case "SystemFastB2BPay":
         stringId = ResourceIds.typeB2B;
         break;
      case "SystemFastPayQR":
         stringId = ResourceIds.qrC2B;
         break;
      case "SystemFastPayBack":
         stringId = ResourceIds.refundB2C;
         break;
      case "SystemFastPayB2BQR":
         stringId = ResourceIds.qrB2B;
         break;
      case "SystemFastPay":
         stringId = ResourceIds.typeB2C;
         break;
      default:
         stringId = ResourceIds.allLabel;
         break;
      }

      return ResourceStrings.getString(context, stringId);
   }

   /**
    * Gives the title for a document list screen. documentType must be non-null, since a switch on
    * a null String throws NullPointerException. An unlisted type returns null rather than an empty
    * string.
    */
   public static String getDocumentListTitle(Context context, String documentType) {
      int stringId;
      switch(documentType) {
      case "OnlineCashStatement":
         stringId = ResourceIds.onlineCashPayments;
         break;
      case "CancellationRequest":
         stringId = ResourceIds.cancellationRequest;
         break;
      case "Template":
         stringId = ResourceIds.templates;
         break;
      case "ChangePURequest":
         stringId = ResourceIds.boxedProductConnecting;
         break;
      case "FreeDocFromBank":
         stringId = ResourceIds.freeDocumentFromBankTitle;
         break;
      case "Correspondent":
         stringId = ResourceIds.contractors;
         break;
      case "PaymentOrder":
         stringId = ResourceIds.paymentOrders;
         break;
      case "CurTransfer":
         stringId = ResourceIds.curTransfers;
         break;
      case "FastPaymentSystemStatement":
         stringId = ResourceIds.marketSbpConnectTo;
         break;
      case "Goods":
         stringId = ResourceIds.groupGoods;
         break;
      case "ActWorkComplete":
         stringId = ResourceIds.groupActOfAcceptance;
         break;
      case "PhoneAcquireStatement":
         stringId = ResourceIds.mobileAcquiring;
         break;
      case "ServiceConnection":
         stringId = ResourceIds.enableServicePetitionFullTitle;
         break;
      case "TariffConnection":
         stringId = ResourceIds.enableTariffPetitionFullTitle;
         break;
      case "OutgoingInvoice":
         stringId = ResourceIds.groupBill;
         break;
      case "FreeDocToBank":
         stringId = ResourceIds.freeDocumentToBankTitle;
         break;
      case "OneTimeService":
         stringId = ResourceIds.oneTimeServiceTitle;
         break;
      case "OnlineCurConv":
         stringId = ResourceIds.curConversionTitle;
         break;
      case "StatementOper":
         stringId = ResourceIds.operations;
         break;
      case "TradeAcquireStatement":
         stringId = ResourceIds.merchantAcquiring;
         break;
      default:
         return null;
      }

      return ResourceStrings.getString(context, stringId);
   }

   /**
    * Returns the single fixed character of the account, ZHKU and date masks, written as its char
    * code and cast on return. formatByMask inserts this character and isMaskSeparatorAt tests for
    * it. Phone, SNILS and mask-less types give null.
    */
   public static Character getMaskFillChar(FormatType formatType) {
      int separator;
      switch(formatType) {
      case ACCOUNT:
      case ACCOUNT_RUR: {
         Pattern accountPattern = AccountUtils.MASKED_ACCOUNT_PATTERN;
         separator = 32;
         break;
      }
      case ZHKU_DOCUMENT_ID:
      case ZHKU_ID:
      case ZHKU_ACCOUNT:
      case ZHKU_PLACEMENT_ID:
         separator = 45;
         break;
      case DATE:
      case TAX_DATE:
         separator = 46;
         break;
      default:
         return null;
      }

      return (char)separator;
   }

   /**
    * Shows only the last four characters behind a *** prefix, e.g. 12345678 becomes *** 5678.
    * Null, empty and strings shorter than four come back unchanged.
    */
   public static String maskLastFourDigits(String value) {
      return !TextUtils.isEmpty(value) && value.length() >= 4 ? String.format("*** %s", value.substring(value.length() - 4)) : value;
   }

   /**
    * Adds the type when its flag in the cancellationRequest settings section is missing or equal
    * to 1; any other value leaves it out. getFunctionalitySettings must return a settings object
    * here.
    */
   public static void addIfEnabled(String documentType, ArrayList documentTypes) {
      String enabled = MBSClient.instance.sessionManager.getFunctionalitySettings().getSetting("cancellationRequest", documentType);
      if (enabled == null || "1".equals(enabled)) {
         documentTypes.add(documentType);
      }

   }

   /**
    * Scans the named dictionary's key/value pairs in order and returns the value of the first pair
    * whose key equals key. No match gives null.
    */
   public static String findReferenceValue(String dictionaryName, String key) {
      for (Pair pair : (ArrayList<Pair>)AppServices.entriesFor(MBSClient.instance, dictionaryName)) {
         if (((String)pair.first).equals(key)) {
            return (String)pair.second;
         }
      }

      return null;
   }

   /**
    * Builds the parameters for an exchange deal request. The empty strings set first are
    * overwritten for every field except contractDate and contractNumber. Those two stay empty, and
    * the rest carry the arguments as passed, null included. dealId takes the current customer id,
    * status the payer type and accountType the direction.
    */
   public static ExchangeDealParams buildExchangeDealParams(String dealType, String currencySell, String currencyBuy, String rateType, Double rateValue, Double amount, TransferDirection direction, PayerType payerType) {
      ExchangeDealParams params = new ExchangeDealParams();
      params.dealId = "";
      params.dealType = "";
      params.currencySell = "";
      params.contractDate = "";
      params.contractNumber = "";
      params.currencyBuy = "";
      params.rateType = "";
      params.dealId = AccountUtils.getCurrentCustomerId();
      params.currencySell = currencySell;
      params.status = payerType;
      params.dealType = dealType;
      params.currencyBuy = currencyBuy;
      params.rateType = rateType;
      // FROM_CREDIT drops the rate and FROM_DEBIT drops the amount. Any other direction, null
      // included, keeps both.
      params.rateValue = direction == TransferDirection.FROM_CREDIT ? null : rateValue;
      params.amount = direction == TransferDirection.FROM_DEBIT ? null : amount;
      params.accountType = direction;
      return params;
   }

   /**
    * Under the 58N law, only first and second count: 2 when both are empty, 1 otherwise. Without
    * that law, only value counts: 2 when it is longer than two characters, e.g. 123, else 1. The
    * arguments each branch reads must be non-null.
    */
   public static String resolveTypeCode(String value, String first, String second) {
      if (isLaw58NActive()) {
         return first.isEmpty() && second.isEmpty() ? "2" : "1";
      } else {
         return value.length() > 2 ? "2" : "1";
      }
   }

   /**
    * Adds up each attachment's FileSize meta field, counting 0 where getDoubleOrDefault falls
    * back; null or empty lists give 0. Example: sizes 1024 and an unset one total 1024.0.
    */
   public static double sumAttachmentSizes(List attachments) {
      if (attachments != null && !attachments.isEmpty()) {
         double total = 0.0D;

         for(Iterator iterator = attachments.iterator(); iterator.hasNext(); ) {
            DocumentAttachment attachment = (DocumentAttachment)iterator.next();
            total += attachment.getMetaField("FileSize").getDoubleOrDefault(0.0D);
         }

         return total;
      }

      return 0.0D;
   }

   /**
    * Runs the same search as findReferenceValue, fixed to the TaxPeriodParam dictionary.
    */
   public static String findTaxPeriodValue(String key) {
      for (Pair pair : (ArrayList<Pair>)AppServices.entriesFor(MBSClient.instance, "TaxPeriodParam")) {
         if (((String)pair.first).equals(key)) {
            return (String)pair.second;
         }
      }

      return null;
   }

   /**
    * Sums the amount of each report line. The addition sits in the loop's update clause, so the
    * loop body is empty. Null or empty lists give 0.0, and lines of 10.5 and 4.5 give 15.0.
    */
   public static double sumFieldAmounts(List lines) {
      double total = 0.0D;
      if (lines != null && !lines.isEmpty()) {
         for(Iterator iterator = lines.iterator(); iterator.hasNext(); total += ((ReportLine)iterator.next()).amount) {
         }
      }

      return total;
   }

   /**
    * True for a non-empty value that is exactly 0 or 00, or that DateUtils.isValidDate accepts.
    */
   public static boolean isZeroOrPhone(String value) {
      return !TextUtils.isEmpty(value) && (zeroPeriodPattern.matcher(value).matches() || DateUtils.isValidDate(value));
   }

   /**
    * Flattens groups into one list, each group followed directly by its items, e.g. G1 with a and
    * b, then G2 with none, becomes G1, a, b, G2. Null input gives null, and an empty list gives a
    * new empty list.
    */
   public static ArrayList flattenDocuments(List groups) {
      if (groups == null) {
         return null;
      } else if (groups.isEmpty()) {
         return new ArrayList(0);
      } else {
         ArrayList result = new ArrayList();

         for(Iterator iterator = groups.iterator(); iterator.hasNext(); ) {
            AmountTotals group = (AmountTotals)iterator.next();
            result.add(group);
            List items = group.items;
            if (items != null) {
               result.addAll(items);
            }

            // The input groups are changed in place: after the copy each group's items are set to
            // null. A second call on the same groups therefore returns only the group rows.
            group.items = null;
         }

         return result;
      }
   }

   /**
    * Reports whether the bank card in the push controller's bank data has no bank system, the same
    * test that isLawNds20Active branches on.
    */
   public static boolean isSessionRemote() {
      return ((BankData)MBSClient.instance.pushController.bankData).card.hasNoBankSystem();
   }

   /**
    * Resolves the exchange account for a deal, and an empty value gives null. For transfers to
    * another bank no lookup is made: a new rouble account is returned with only its type and
    * currency codes set. Otherwise the first ExchangeAccounts record is returned that matches
    * fieldName against value, plus the deal type id and the payment type name.
    */
   public static ExchangeAccount findExchangeAccount(String value, String fieldName, String dealTypeId, PaymentType paymentType) {
      if (TextUtils.isEmpty(value)) {
         return null;
      } else {
         if (paymentType == PaymentType.TRANSFER_TO_ANOTHER_BANK) {
            ExchangeAccount account = new ExchangeAccount();
            account.accountType = PaymentType.TRANSFER_TO_ANOTHER_BANK;
            Currency currency = Currency.RUR;
            account.currCodeIso = currency.isoCode;
            account.currCode = currency.numericCode;
            return account;
         } else {
            ArrayList filters = new ArrayList(3);
            filters.add(new FilterStatement$Statement(fieldName, value));
            filters.add(new FilterStatement$Statement("DealTypeID", dealTypeId));
            filters.add(new FilterStatement$Statement("Type", paymentType.toString()));
            return (ExchangeAccount)MBSClient.instance.pushController.findFirstRecord("ExchangeAccounts", filters);
         }
      }
   }

   /**
    * True for exactly the eleven format types that getInputMask gives a mask, which are the ones
    * formatByMask can format.
    */
   public static boolean isAccountLikeField(FormatType formatType) {
      return formatType == FormatType.ACCOUNT || formatType == FormatType.ZHKU_DOCUMENT_ID || formatType == FormatType.ZHKU_ID || formatType == FormatType.ZHKU_ACCOUNT || formatType == FormatType.ZHKU_PLACEMENT_ID || formatType == FormatType.SNILS || formatType == FormatType.DATE || formatType == FormatType.PHONE || formatType == FormatType.ANY_PHONE || formatType == FormatType.ACCOUNT_RUR || formatType == FormatType.TAX_DATE;
   }

   /**
    * True when any entry of the named dictionary satisfies a FieldMatcher built from value and 1.
    * A null dictionary gives false.
    */
   public static boolean hasMatchingAccount(String value, String dictionaryName) {
      Collection items = AppServices.entriesFor(MBSClient.instance, dictionaryName);
      return items != null && items.stream().anyMatch(new FieldMatcher(value, 1));
   }

   /**
    * True unless settingEquals finds the DocFromBank manual contract input setting equal to 1. The
    * settings object is passed on as is, null included.
    */
   public static boolean isDocFromBankContractEnabled() {
      FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
      return !FragmentStringUtils.settingEquals(ConfigKey.DOC_FROM_BANK_CONTRACT_MANUAL_INPUT, settings, "DocFromBank", "1");
   }

   /**
    * Only text of the form +7 followed by ten digits is reformatted through formatByMask, e.g.
    * +79001234567 becomes +7 (900) 123-45-67. Anything else, such as 89001234567, an already
    * formatted number or null, is returned unchanged.
    */
   public static String normalizePhone(String phone) {
      return phone != null && phone.startsWith("+7") && !TextUtils.isEmpty(phone) && russianPhonePattern.matcher(phone).matches() ? formatByMask(FormatType.PHONE, phone) : phone;
   }

   /**
    * True when the customer has an account of type р/с, in RUR or RUB and not in status 5, whose
    * owner passes at least one of the four SBP permission checks for QR, payment and their B2B
    * forms. The type name is compared without regard to case.
    */
   public static boolean hasFxPermittedAccount(PermissionChecker checker, BankData bankData, String customerId) {
      Iterator iterator = bankData.getFilteredAccounts(customerId, new String[]{"RUR", "RUB"}, new int[]{5}, (int[])null).iterator();

      while(iterator.hasNext()) {
         Account account = (Account)iterator.next();
         if (!"р/с".equalsIgnoreCase(account.currencyCode)) {
            continue;
         }

         String owner = account.accountOwner;
         if (checker.canUseSbpQrFor(customerId, owner) || checker.canUseSbpPaymentFor(customerId, owner) || checker.canUseSbpQrB2bFor(customerId, owner) || checker.canUseSbpPaymentB2bFor(customerId, owner)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Fills a value into its type's mask by inserting each fixed character the input lacks, up to
    * the last fixed character, then cuts anything past the mask length. Account types first drop
    * all non-digits; other types keep the text as typed. Empty input or a type without a mask
    * gives null. Example for PHONE: 9001234567 gains +7, a space and ( in front, then ) and a
    * space after 900, and dashes at 12 and 15, giving +7 (900) 123-45-67.
    */
   public static String formatByMask(FormatType formatType, String value) {
      Character fillChar = getMaskFillChar(formatType);
      String mask = getInputMask(formatType);
      if (!TextUtils.isEmpty(value) && (fillChar != null || formatType == FormatType.PHONE || formatType == FormatType.ANY_PHONE || formatType == FormatType.SNILS) && mask != null) {
         // A TAX_DATE of 0 or 00 is returned as is instead of being fitted to the date mask.
         if (formatType == FormatType.TAX_DATE && zeroPeriodPattern.matcher(value).matches()) {
            return value;
         }

         StringBuilder builder;
         if (formatType != FormatType.ACCOUNT && formatType != FormatType.ACCOUNT_RUR) {
            builder = new StringBuilder(value);
         } else {
            builder = new StringBuilder(value.replaceAll("\\D", ""));
         }

         String inputMask = getInputMask(formatType);
         // Only fixed characters up to the last one are ever inserted; digits after it just fill
         // the tail. For phone and SNILS every non-_ character counts, and for the others only the
         // fill char. That makes the last one index 11 in the account mask and 5 in the date mask.
         int lastSeparatorIndex = -1;
         switch(formatType) {
         case PHONE:
         case ANY_PHONE:
         case SNILS:
            for(int index = 0; index < inputMask.length(); ++index) {
               if (isMaskSeparatorAt(formatType, index)) {
                  lastSeparatorIndex = index;
               }
            }
            break;
         default: {
            Character separator = getMaskFillChar(formatType);
            if (inputMask != null && separator != null) {
               lastSeparatorIndex = inputMask.lastIndexOf(separator.charValue());
            }
            break;
         }
         }

         // The loop reads builder.length() on each pass, so inserted characters extend it, and it
         // stops when the input runs out. A short input therefore gets no trailing fixed
         // character: DATE 0101 becomes 01.01 with no dot after it.
         for(int position = 0; position < builder.length() && position < lastSeparatorIndex + 1; ++position) {
            // A PHONE value of exactly 8 becomes 7 before the checks, so typing 8 alone yields +7.
            if (formatType == FormatType.PHONE && value.equals("8") && position == 0) {
               builder.deleteCharAt(position);
               builder.insert(position, "7");
            }

            boolean isSeparator = isMaskSeparatorAt(formatType, position);
            char expected;
            if (formatType != FormatType.PHONE && formatType != FormatType.ANY_PHONE && formatType != FormatType.SNILS) {
               expected = fillChar;
            } else {
               // Phone and SNILS compare against the mask character at this position, since their
               // masks hold several different fixed characters; the other types have a single fill
               // char.
               expected = mask.charAt(position);
            }

            if (isSeparator && builder.charAt(position) != expected) {
               builder.insert(position, expected);
            }
         }

         // Input longer than the mask is cut to the mask length. For example, 21 account digits
         // keep only the first 20 once the 3 spaces are in.
         if (builder.length() > mask.length()) {
            builder.delete(mask.length(), builder.length());
         }

         return builder.toString();
      }

      return null;
   }

   // true where the mask holds a fixed character rather than an input placeholder
   public static boolean isMaskSeparatorAt(FormatType formatType, int position) {
      String mask = getInputMask(formatType);
      switch(formatType) {
      case PHONE:
      case ANY_PHONE:
      case SNILS: {
         Character maskChar;
         // Positions past the end of the mask are never fixed.
         if (position < mask.length()) {
            maskChar = mask.charAt(position);
         } else {
            maskChar = null;
         }

         return maskChar != null && maskChar.charValue() != '_';
      }
      default: {
         Character separator = getMaskFillChar(formatType);
         // For the other types a position is fixed only when it holds the fill char, so the 810 in
         // the ACCOUNT_RUR mask counts as input.
         return mask != null && separator != null && position < mask.length() && mask.charAt(position) == separator.charValue();
      }
      }
   }

   /**
    * Builds picker filters for a one-time service, read by filterAccounts. The service's tags
    * become the accepted currency codes, and the given account ids narrow the list. Status 0 is
    * excluded unless the service is required, and only the given branch is kept. Null or empty
    * tags and null ids leave their keys out, which filterAccounts treats as no filter.
    */
   public static Bundle buildOneTimeServiceArgs(String branchId, int[] accountIds, OneTimeServiceType serviceType) {
      Bundle args = new Bundle();
      List tags = serviceType.tags;
      String[] currencyCodes;
      if (tags != null && !tags.isEmpty()) {
         currencyCodes = (String[])serviceType.tags.toArray(new String[0]);
      } else {
         currencyCodes = null;
      }

      if (currencyCodes != null) {
         args.putStringArray("CurrenciesCodes", currencyCodes);
      }

      if (accountIds != null) {
         args.putIntArray("AccountsIds", accountIds);
      }

      if (!serviceType.required) {
         args.putIntArray("EXCLUDE_STATUSES", new int[]{0});
      }

      args.putStringArray("BRANCHES_IDS", new String[]{branchId});
      return args;
   }

   /**
    * True when DateUtils.getCalendarFieldDiff from the server's day start to the 58N date in the
    * Law settings is zero or more. A setting that converts to null gives false.
    */
   public static boolean isLaw58NActive() {
      Long lawDate = FormUtils.objectToLongOrDefault(MBSClient.instance.sessionManager.getFunctionalitySettings().getSetting("Law", ConfigKey.LAW_58N.toString()), (Long)null);
      return lawDate != null && DateUtils.getCalendarFieldDiff(DateUtils.getServerDayStartMillis(), lawDate) >= 0;
   }

   /**
    * Follows the same shape as buildOneTimeServiceArgs, but the excluded statuses follow isPaid
    * and isSigned. Neither set gives 0 and 2, signed only gives 0, and paid only gives 2. With
    * both set, the key is left out and no status is excluded.
    */
   public static Bundle buildReferenceArgs(String branchId, int[] accountIds, ReferenceParams params) {
      Bundle args = new Bundle();
      List names = params.attachmentNames;
      String[] currencyCodes;
      if (names != null && !names.isEmpty()) {
         currencyCodes = (String[])params.attachmentNames.toArray(new String[0]);
      } else {
         currencyCodes = null;
      }

      if (currencyCodes != null) {
         args.putStringArray("CurrenciesCodes", currencyCodes);
      }

      if (accountIds != null) {
         args.putIntArray("AccountsIds", accountIds);
      }

      boolean isPaid = params.isPaid;
      if (!isPaid && !params.isSigned) {
         args.putIntArray("EXCLUDE_STATUSES", new int[]{0, 2});
      } else if (!isPaid) {
         args.putIntArray("EXCLUDE_STATUSES", new int[]{0});
      } else if (!params.isSigned) {
         args.putIntArray("EXCLUDE_STATUSES", new int[]{2});
      }

      args.putStringArray("BRANCHES_IDS", new String[]{branchId});
      return args;
   }

   public static boolean isLawNds20Active() {
      MBSClient client = MBSClient.instance;
      BankData bankData = (BankData)client.pushController.bankData;
      FunctionalitySettings settings = client.sessionManager.getFunctionalitySettings();
      Long lawDate = FormUtils.parseLongOrDefault(settings.getSetting("Law", ConfigKey.LAW_CC_NDS20.toString()), (Long)null);
      Double vatRate = FormUtils.parseDoubleOrDefault(settings.getSetting("Law", ConfigKey.LAW_X64_NDS20.toString()), (Double)null);
      // When the bank card has no bank system set, the configured rate must equal exactly 20.0. Otherwise
      // the law start date must be today or earlier in server days. A missing setting gives false.
      return bankData.card.hasNoBankSystem() ? vatRate != null && vatRate.compareTo(Double.valueOf(20.0D)) == 0
            : lawDate != null && DateUtils.getCalendarFieldDiff(DateUtils.getServerDayStartMillis().longValue(), lawDate.longValue()) >= 0;
   }

   /**
    * For cards whose IsDigital value is 1, returns the category name from the CorpCard settings,
    * which may itself be null; other cards give null.
    */
   public static String getDigitalCategoryName(CorpCard card) {
      return card.getIntValue("IsDigital") == 1 ? MBSClient.instance.sessionManager.getFunctionalitySettings().getSetting("CorpCard", ConfigKey.CORP_CARD_CATEGORY_NAME_DIGITAL.toString()) : null;
   }

   /**
    * Builds a fixed calendar date from the current instant by replacing its year, month and day
    * fields. The Calendar constants 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and month index 0
    * is January. The result is true when getCalendarFieldDiff from now to that date is zero or
    * more, the same test isLaw58NActive applies to its law date.
    */
   public static boolean isNewVatRateYear() {
      Calendar startDate = Calendar.getInstance();
      startDate.set(1, 2026);
      startDate.set(2, 0);
      startDate.set(5, 1);
      return DateUtils.getCalendarFieldDiff(Calendar.getInstance().getTimeInMillis(), startDate.getTimeInMillis()) >= 0;
   }

   /**
    * Joins the non-empty parts with single spaces, skipping null or empty ones, e.g. A, null, C
    * gives A C and three empty parts give an empty string.
    */
   public static String joinNameParts(String first, String second, String third) {
      String result = first;
      if (TextUtils.isEmpty(first)) {
         result = "";
      }

      if (!TextUtils.isEmpty(second)) {
         if (TextUtils.isEmpty(result)) {
            result = second;
         } else {
            result = result + " " + second;
         }
      }

      if (!TextUtils.isEmpty(third)) {
         if (TextUtils.isEmpty(result)) {
            result = third;
         } else {
            result = result + " " + third;
         }
      }

      return result;
   }

   /**
    * Turns each language into a Transfer2 row whose generic fields carry the language data. number
    * holds the hash, date the id and sum the name, and payer holds the short name. receiver holds
    * the system name, or the short name when that is null, and purpose holds the international
    * name. languages and each languageDefault must be non-null.
    */
   public static ArrayList buildLanguageItems(String selectedLanguageId, List languages) {
      ArrayList items = new ArrayList();
      Iterator iterator = languages.iterator();

      while(iterator.hasNext()) {
         LocalizationResponse.Language language = (LocalizationResponse.Language)iterator.next();
         Transfer2 item = new Transfer2();
         item.number = language.languageHash;
         item.date = language.languageId;
         language.languageDefault.equals("1");
         item.sum = language.languageName;
         String shortName = language.languageShortName;
         item.payer = shortName;
         String systemName = language.languageSystem;
         if (systemName != null) {
            shortName = systemName;
         }

         item.receiver = shortName;
         item.purpose = language.languageInternationalName;
         boolean selected;
         // A non-empty selected id marks only the languages with that id. With none given, every
         // language whose default flag is 1 is marked, so several rows can be marked.
         if (!TextUtils.isEmpty(selectedLanguageId)) {
            selected = language.languageId.equals(selectedLanguageId);
         } else {
            selected = language.languageDefault.equals("1");
         }

         item.signed = selected;
         items.add(item);
      }

      return items;
   }

   /**
    * Builds the card type icon from cardType at the configured width and height. When cardType is
    * empty or the scaled drawable comes back null, the theme's default card icon is loaded
    * instead.
    */
   public static Drawable getCardTypeIcon(Context context, String cardType) {
      int width = context.getResources().getDimensionPixelSize(DimenRes.card_type_icon_width);
      int height = context.getResources().getDimensionPixelSize(DimenRes.card_type_icon_height);
      Drawable icon;
      if (!TextUtils.isEmpty(cardType)) {
         icon = AppViewUtils.createScaledDataUriDrawable(width, cardType, height, false);
      } else {
         icon = null;
      }

      return icon == null ? ThemeUtils.loadDrawable(context, ResourceIds.key_cardTypeDefaultIcon, Drawables.ic_card, false, false) : icon;
   }

   /**
    * Joins the parts with dots and parses only a result of exactly ten characters, a two-digit day
    * and month with a four-digit year. Unpadded parts such as 1 and 2 give eight or nine
    * characters and return null without parsing.
    */
   public static Long parseDotDate(String day, String month, String year) {
      String date = day + "." + month + "." + year;
      return date.length() == 10 ? DateUtils.parseToMillis(date, "dd.MM.yyyy") : null;
   }

   /**
    * Maps a document category to its label regardless of letter case, so drafts and DRAFTS give
    * the same label. Empty or unlisted categories give the emptyString resource.
    */
   public static String getStatusLabel(Context context, String category) {
      if (TextUtils.isEmpty(category)) {
         return ResourceStrings.getString(context, ResourceIds.emptyString);
      }

      String upperCategory = category.toUpperCase();
      int stringId;
      switch(upperCategory) {
      case "ALL":
         stringId = ResourceIds.allLabel;
         break;
      case "NEW":
         stringId = ResourceIds.documentsCategoryName_NEW;
         break;
      case "REJECTED":
         stringId = ResourceIds.documentsCategoryName_REJECTED;
         break;
      case "COMPLETE":
         stringId = ResourceIds.documentsCategoryName_COMPLETE;
         break;
      case "DRAFTS":
         stringId = ResourceIds.documentsCategoryName_DRAFTS;
         break;
      case "IN_PROCESS":
         stringId = ResourceIds.documentsCategoryName_IN_PROCESS;
         break;
      default:
         stringId = ResourceIds.emptyString;
         break;
      }

      return ResourceStrings.getString(context, stringId);
   }

   // drops the leading group header of the new page when it repeats the last group header already shown
   public static void dropLeadingDuplicate(List existingItems, List newItems) {
      if (existingItems != null && !existingItems.isEmpty() && newItems != null && !newItems.isEmpty()) {
         Object firstNew = newItems.get(0);
         // isAssignableFrom is called on the item's own class. It passes when that class is
         // AmountTotals or one of its supertypes, and fails for a subclass of AmountTotals.
         if (firstNew != null && firstNew.getClass().isAssignableFrom(AmountTotals.class)) {
            int index = existingItems.size() - 1;
            Object lastGroup;

            // Walks back from the end to the last group row already shown. If there is none,
            // lastGroup stays null and nothing is removed.
            while(true) {
               if (index < 0) {
                  lastGroup = null;
                  break;
               }

               lastGroup = existingItems.get(index);
               if (lastGroup != null && lastGroup.getClass().isAssignableFrom(AmountTotals.class)) {
                  break;
               }

               --index;
            }

            // Equality is AmountTotals.equals, and at most the first new item is removed.
            if (firstNew.equals(lastGroup)) {
               newItems.remove(0);
            }
         }
      }

   }

   /**
    * The error messages shown to the user, joined like joinErrorMessages joins the codes.
    */
   public static String joinErrorTexts(ArrayList errorList) {
      StringBuilder builder = new StringBuilder();
      if (errorList != null) {
         Iterator iterator = errorList.iterator();

         while(iterator.hasNext()) {
            Errors error = (Errors)iterator.next();
            // As in joinErrorMessages, a message that is empty at the start adds no newline.
            if (builder.length() > 0) {
               builder.append("\n");
            }

            builder.append(error.message);
         }
      }

      return builder.toString();
   }

   /**
    * Returns the bank data's accounts narrowed by the picker arguments the build*Args methods
    * write. getFilteredAccounts applies customer, currencies, excluded statuses and ids. The loop
    * then drops accounts without the advanced permission, unless NEED_INFO_ACCOUNTS is set, and
    * without corp or digital card permission when ONLY_WITH_CORP_CARDS_LICENSE is set. It also
    * drops accounts with an unlisted type name or outside BRANCHES_IDS. Null args means the
    * current customer with only the permission check.
    */
   public static ArrayList filterAccounts(BankData bankData, Bundle args) {
      String[] branchIds = null;
      String customerId;
      if (args != null && args.containsKey("CustomerBankRecordId")) {
         // A present key keeps its value, even when empty, and does not fall back to the current
         // customer; only a missing key falls back.
         customerId = args.getString("CustomerBankRecordId", "");
      } else {
         customerId = null;
      }

      // AccountID, when present, replaces AccountsIds as a one-element id list.
      ArrayList accounts = bankData.getFilteredAccounts(customerId == null ? AccountUtils.getCurrentCustomerId() : customerId,
            args != null && args.containsKey("CurrenciesCodes") ? args.getStringArray("CurrenciesCodes") : null,
            args != null && args.containsKey("EXCLUDE_STATUSES") ? args.getIntArray("EXCLUDE_STATUSES") : null,
            args != null ? (args.containsKey("AccountID") ? new int[]{args.getInt("AccountID")} : args.getIntArray("AccountsIds")) : null);
      boolean needInfoAccounts = args != null && args.getBoolean("NEED_INFO_ACCOUNTS", false);
      boolean onlyWithCorpCards = args != null && args.getBoolean("ONLY_WITH_CORP_CARDS_LICENSE", false);
      String[] accountTypeNames;
      if (args != null) {
         accountTypeNames = args.getStringArray("ACCOUNTS_TYPES_NAMES");
      } else {
         accountTypeNames = null;
      }

      // Sorted because the keep test uses Arrays.binarySearch, which needs sorted input; a result
      // above -1 means the name was found.
      if (accountTypeNames != null) {
         Arrays.sort(accountTypeNames);
      }

      if (args != null && args.containsKey("BRANCHES_IDS")) {
         branchIds = args.getStringArray("BRANCHES_IDS");
      }

      if (branchIds != null) {
         Arrays.sort(branchIds);
      }

      ListIterator iterator = accounts.listIterator();

      while(iterator.hasNext()) {
         Account account = (Account)iterator.next();
         String typeName = account.currencyCode;
         // The account's type name is lowercased but the listed names are not, so listed names
         // must already be lowercase to match. A null type name becomes empty.
         String lowerTypeName = typeName != null ? typeName.toLowerCase() : "";
         boolean keep = (PermissionChecker.getInstance().canUseAdvancedFor(account.accountNumber, account.accountOwner) || needInfoAccounts)
               && (!onlyWithCorpCards || PermissionChecker.getInstance().canUseCorpCardsFor(account.accountNumber, account.accountOwner) || PermissionChecker.getInstance().canUseDigitalCardsFor(account.accountNumber, account.accountOwner))
               && (accountTypeNames == null || Arrays.binarySearch(accountTypeNames, lowerTypeName) > -1)
               && (branchIds == null || Arrays.binarySearch(branchIds, account.accountOwner) > -1);
         if (!keep) {
            // ListIterator.remove drops the account during iteration without a
            // ConcurrentModificationException.
            iterator.remove();
         }
      }

      return accounts;
   }

   /**
    * Returns the customer's branches that pass every requested license filter; a flag left unset,
    * or null args, skips that filter. With OnlyBranchesWithLicenseToBank, payload's N check with
    * FREE_DOC_TO_BANK runs after checkLicense. BankRecordIDs, when given, keeps only the listed
    * branches.
    */
   public static ArrayList filterBranches(BankData bankData, Bundle args) {
      String customerId;
      if (args != null && args.containsKey("CustomerBankRecordId")) {
         // A present key whose value is null passes null on to findCustomer, unlike
         // filterAccounts, which gets an empty string.
         customerId = args.getString("CustomerBankRecordId");
      } else {
         customerId = AccountUtils.getCurrentCustomerId();
      }

      Customer customer = bankData.findCustomer(customerId);
      boolean onlyAdvanced = args != null && args.getBoolean("OnlyBranchesWithLicenseAdvanced", false);
      boolean onlyToBank = args != null && args.getBoolean("OnlyBranchesWithLicenseToBank", false);
      boolean onlyWithCorpCards = args != null && args.getBoolean("ONLY_WITH_CORP_CARDS_LICENSE", false);
      boolean onlyWithReferences = args != null && args.getBoolean("onlyWithReferencesLicense", false);
      boolean onlyWithOneTimeService = args != null && args.getBoolean("onlyWithOneTimeServiceLicense", false);
      List bankRecordIds;
      if (args != null) {
         bankRecordIds = args.getStringArrayList("BankRecordIDs");
      } else {
         bankRecordIds = null;
      }

      ArrayList branches;
      if (customer != null) {
         // Removal below works on a copy, so the customer's stored list keeps all its branches.
         // An unknown customer gives an empty list.
         branches = new ArrayList(customer.accounts);
      } else {
         branches = new ArrayList(0);
      }

      ListIterator iterator = branches.listIterator();
      PermissionChecker checker = PermissionChecker.getInstance();

      while(iterator.hasNext()) {
         Branch branch = (Branch)iterator.next();
         boolean keep = false;
         // A branch that fails the advanced filter is dropped without running the later checks.
         if (!onlyAdvanced || checker.canUseAdvancedFor(customerId, branch.bankRecordId)) {
            boolean toBankAllowed = true;
            if (onlyToBank) {
               String branchId = branch.bankRecordId;
               checker.checkLicense();
               toBankAllowed = ((SessionService)checker.payload).N(customerId, branchId, FeatureScreen.FREE_DOC_TO_BANK);
            }

            keep = toBankAllowed
                  && (!onlyWithCorpCards || checker.canUseCorpCardsFor(customerId, branch.bankRecordId) || checker.canUseDigitalCardsFor(customerId, branch.bankRecordId))
                  && (!onlyWithReferences || checker.canUseReferencesFor(customerId, branch.bankRecordId))
                  && (!onlyWithOneTimeService || checker.canUseServiceManagementOneTimeFor(customerId, branch.bankRecordId))
                  && (bankRecordIds == null || bankRecordIds.contains(branch.bankRecordId));
         }

         if (!keep) {
            iterator.remove();
         }
      }

      return branches;
   }

   /**
    * Builds a statement from the customer's documentId, found in the push controller's bank data.
    * An empty id or an unfound customer gives null, which findExchangeDealType skips.
    */
   public static FilterStatement$Statement buildRecordStatement(String customerId) {
      if (TextUtils.isEmpty(customerId)) {
         return null;
      } else {
         BaseStructure customer = ((BankData)MBSClient.instance.pushController.bankData).findCustomer(customerId);
         return customer != null ? new FilterStatement$Statement(String.valueOf(customer.documentId)) : null;
      }
   }

   /**
    * Returns null until the push side is ready. When the PaySendType dictionary has records, the
    * one flagged IsDefault 1 wins. Only if none is found and sendTypeId is non-empty is a send
    * type looked up by that id.
    */
   public static PaySendType getPaySendType(String sendTypeId) {
      PaySendType sendType = null;
      if (!MBSClient.instance.isPushReady()) {
         return null;
      } else {
         WorkerController dictionaries = MBSClient.instance.pushController;
         if (dictionaries.hasRecords("PaySendType")) {
            sendType = (PaySendType)dictionaries.findRecord("PaySendType", "IsDefault", "1");
         }

         return (PaySendType)(sendType == null && !TextUtils.isEmpty(sendTypeId) ? MBSClient.instance.pushController.findSendType(sendTypeId) : sendType);
      }
   }

   /**
    * The Account field gets the account-not-selected text; any other field name, null included,
    * gets the generic not-specified text.
    */
   public static String getAccountSourceLabel(String fieldName) {
      int stringId;
      MBSClient client;
      if ("Account".equals(fieldName)) {
         stringId = ResourceIds.accountNotSelected;
         client = MBSClient.instance;
      } else {
         stringId = ResourceIds.dictItemNotSpecified;
         client = MBSClient.instance;
      }

      return ResourceStrings.getString(client, stringId);
   }

   /**
    * Takes the agreement text from the given settings section and key, or the defaultTextId string
    * when that is empty. It then places the text into the docSignAgreementTextTmpl template.
    */
   public static String buildDocSignAgreementText(String section, ConfigKey key, int defaultTextId) {
      String configured = MBSClient.instance.sessionManager.getFunctionalitySettings().getSetting(section, key.toString());
      String text = configured;
      if (TextUtils.isEmpty(configured)) {
         text = ResourceStrings.getString(MBSClient.instance, defaultTextId);
      }

      return ResourceStrings.formatString(MBSClient.instance, ResourceIds.docSignAgreementTextTmpl, text);
   }

   /**
    * Gives the full title for a document type; null, empty or unlisted types give an empty string.
    * Several types share a string with getDocumentListTitle, e.g. OnlineCurConv.
    */
   public static String getDocumentFullTitle(Context context, String documentType) {
      if (TextUtils.isEmpty(documentType)) {
         return "";
      }

      int stringId;
      switch(documentType) {
      case "DocFromBank":
         stringId = ResourceIds.docFromBankFullTitle;
         break;
      case "NewDepositPetition":
         stringId = ResourceIds.issueDepositPetitionFullTitle;
         break;
      case "SystemFastB2BPay":
         stringId = ResourceIds.transferViaSbpB2B;
         break;
      case "OnlineCashStatement":
         stringId = ResourceIds.onlineCashPayments;
         break;
      case "CancellationRequest":
         stringId = ResourceIds.cancellationRequest;
         break;
      case "ChangePURequest":
         stringId = ResourceIds.product;
         break;
      case "CorpCardAbroadOperReq":
         stringId = ResourceIds.usingAbroadCardPetitionFullTitle;
         break;
      case "SystemFastPayQR":
         stringId = ResourceIds.applicationForFormationQRFullTitle;
         break;
      case "CorpCardReissue":
         stringId = ResourceIds.reissueCorpCardPetitionFullTitle;
         break;
      case "CorpCardNew":
         stringId = ResourceIds.issueCorpCardPetitionTitle;
         break;
      case "ReferenceRequest":
         stringId = ResourceIds.referencePetitionTitle;
         break;
      case "PaymentOrder":
         stringId = ResourceIds.paymentOrder;
         break;
      case "CurTransfer":
         stringId = ResourceIds.curTransfer;
         break;
      case "FastPaymentSystemStatement":
         stringId = ResourceIds.marketSbpConnectTo;
         break;
      case "SystemFastPayBack":
         stringId = ResourceIds.refundViaSbp;
         break;
      case "PhoneAcquireStatement":
         stringId = ResourceIds.mobileAcquiring;
         break;
      case "ServiceConnection":
         stringId = ResourceIds.enableServicePetitionFullTitle;
         break;
      case "TariffConnection":
         stringId = ResourceIds.enableTariffPetitionFullTitle;
         break;
      case "MinBalance":
         stringId = ResourceIds.issueNSOPetitionFullTitle;
         break;
      case "OneTimeService":
         stringId = ResourceIds.oneTimeServiceTitle;
         break;
      case "OnlineCurConv":
         stringId = ResourceIds.curConversionTitle;
         break;
      case "CreditApplication":
         stringId = ResourceIds.issueCreditPetitionFullTitle;
         break;
      case "CreditTerms":
         stringId = ResourceIds.termsOfCredit;
         break;
      case "SystemFastPayB2BQR":
         stringId = ResourceIds.applicationForCreationQRB2BFullTitle;
         break;
      case "CorpCardBlock":
         stringId = ResourceIds.blockCorpCardPetitionFullTitle;
         break;
      case "RegenReqPcKey":
         stringId = ResourceIds.reissuePCKeyPetitionTitle;
         break;
      case "TradeAcquireStatement":
         stringId = ResourceIds.merchantAcquiring;
         break;
      case "AdditionalAcc":
         stringId = ResourceIds.additionalAccountPetition;
         break;
      case "SystemFastPay":
         stringId = ResourceIds.transferViaSbp;
         break;
      case "CorpCardUnblock":
         stringId = ResourceIds.unblockCorpCardPetitionFullTitle;
         break;
      default:
         return "";
      }

      return ResourceStrings.getString(context, stringId);
   }

   /**
    * Starts from getDocTypes for MyDocsToBank and always drops CurTransfer and RegenReqPcKey. It
    * drops PaymentOrder when getAvailableRurAccounts, given statuses 0 and 5, returns nothing.
    * CancellationRequest stays only when getDefaultDocTypes is non-empty, the advanced permission
    * holds and payload's O check for CANCELLATION_REQUEST passes.
    */
   public static ArrayList getAvailableDocTypes() {
      boolean hasRurAccounts = ((BankData)MBSClient.instance.pushController.bankData).getAvailableRurAccounts(AccountUtils.getCurrentCustomerId(), new int[]{0, 5}).size() > 0;
      boolean advanced = PermissionChecker.getInstance().canUseAdvanced(AccountUtils.getCurrentCustomerId());
      PermissionChecker checker = PermissionChecker.getInstance();
      String customerId = AccountUtils.getCurrentCustomerId();
      checker.checkLicense();
      boolean cancellationAllowed = ((SessionService)checker.payload).O(customerId, FeatureScreen.CANCELLATION_REQUEST);
      ArrayList docTypes = new ArrayList(Arrays.asList(getDocTypes("MyDocsToBank")));
      docTypes.remove("CurTransfer");
      if (!hasRurAccounts) {
         docTypes.remove("PaymentOrder");
      }

      // getDefaultDocTypes runs first on each call with its own permission checks; only whether
      // its result is empty matters here.
      if (getDefaultDocTypes().length == 0 || !advanced || !cancellationAllowed) {
         docTypes.remove("CancellationRequest");
      }

      docTypes.remove("RegenReqPcKey");
      return docTypes;
   }

   /**
    * Lists the document types the current customer's permissions allow for a section, in the order
    * they are added. All permission checks run first, whatever the section. Only MyDocsToBank gets
    * the main block, where PaymentOrder is always added. The offer, SBP connection, acquiring and
    * online cash types at the end are added for any section.
    */
   public static String[] getDocTypes(String section) {
      String customerId = AccountUtils.getCurrentCustomerId();
      PermissionChecker checker = PermissionChecker.getInstance();
      checker.checkLicense();
      // checkLicense runs before payload is read here, as it does in filterBranches and
      // getAvailableDocTypes.
      boolean cancellation = ((SessionService)checker.payload).O(customerId, FeatureScreen.CANCELLATION_REQUEST);
      boolean curTransfer = PermissionChecker.getInstance().hasAnyCurTransfer(customerId);
      boolean onlineCurConv = PermissionChecker.getInstance().hasAnyCurConversion(customerId) && PermissionChecker.getInstance().canUseCurConversionDeals(customerId);
      boolean corpCards = PermissionChecker.getInstance().canUseCorpCards(customerId);
      PermissionChecker corpCardsChecker = PermissionChecker.getInstance();
      // The payload is cast and queried only when canUseAdvanced passes, because &&
      // short-circuits. The same pattern is used for offer, PC key reissue, market SBP, both
      // acquiring kinds and online cash.
      boolean corpCardsCreate = corpCardsChecker.canUseAdvanced(customerId) && ((SessionService)corpCardsChecker.payload).O(customerId, FeatureScreen.CORP_CARDS_CREATE);
      boolean digitalCards = PermissionChecker.getInstance().canUseDigitalCards(customerId);
      boolean deposits = PermissionChecker.getInstance().canUseDeposit(customerId);
      boolean nso = PermissionChecker.getInstance().canUseNso(customerId);
      PermissionChecker.getInstance().canUseCredits(customerId);
      boolean additionalAccounts = PermissionChecker.getInstance().canUseAdditionalAccounts(customerId);
      PermissionChecker offerChecker = PermissionChecker.getInstance();
      boolean offer = offerChecker.canUseAdvanced(customerId) && ((SessionService)offerChecker.payload).O(customerId, FeatureScreen.OFFER);
      boolean tariffs = PermissionChecker.getInstance().canUseTariffs(customerId);
      boolean services = PermissionChecker.getInstance().canUseServiceManagement(customerId);
      boolean sbpQr = PermissionChecker.getInstance().canUseSbpQr(customerId);
      boolean sbpPayment = PermissionChecker.getInstance().canUseSbpPayment(customerId);
      boolean sbpRefund = PermissionChecker.getInstance().canUseSbpBackPayment(customerId);
      boolean references = PermissionChecker.getInstance().canUseReferences(customerId);
      boolean oneTimeService = PermissionChecker.getInstance().canUseServiceManagementOneTime(customerId);
      PermissionChecker pcKeyChecker = PermissionChecker.getInstance();
      boolean pcKeyReissue = pcKeyChecker.canUseAdvanced(customerId) && ((SessionService)pcKeyChecker.payload).O(customerId, FeatureScreen.PC_REISSUE_KEY);
      boolean sbpQrB2b = PermissionChecker.getInstance().canUseSbpQrB2b(customerId);
      boolean sbpPaymentB2b = PermissionChecker.getInstance().canUseSbpPaymentB2b(customerId);
      boolean boxedProducts = PermissionChecker.getInstance().canUseBoxedProducts(customerId);
      PermissionChecker marketSbpChecker = PermissionChecker.getInstance();
      boolean marketSbp = marketSbpChecker.canUseAdvanced(customerId) && ((SessionService)marketSbpChecker.payload).O(customerId, FeatureScreen.MARKET_SBP_REQUEST);
      PermissionChecker merchantChecker = PermissionChecker.getInstance();
      boolean merchantAcquiring = merchantChecker.canUseAdvanced(customerId) && ((SessionService)merchantChecker.payload).O(customerId, FeatureScreen.MERCHANT_ACQUIRING);
      PermissionChecker mobileChecker = PermissionChecker.getInstance();
      boolean mobileAcquiring = mobileChecker.canUseAdvanced(customerId) && ((SessionService)mobileChecker.payload).O(customerId, FeatureScreen.MOBILE_ACQUIRING);
      PermissionChecker onlineCashChecker = PermissionChecker.getInstance();
      boolean onlineCash = onlineCashChecker.canUseAdvanced(customerId) && ((SessionService)onlineCashChecker.payload).O(customerId, FeatureScreen.ONLINE_CASH);
      ArrayList docTypes = new ArrayList(4);
      if (section.equals("MyDocsToBank")) {
         if (cancellation) {
            docTypes.add("CancellationRequest");
         }

         if (curTransfer) {
            docTypes.add("CurTransfer");
         }

         if (onlineCurConv) {
            docTypes.add("OnlineCurConv");
         }

         // Block, unblock, reissue and abroad-use requests need corp or digital card permission,
         // while CorpCardNew needs the separate create check.
         if (corpCards || digitalCards) {
            docTypes.add("CorpCardBlock");
            docTypes.add("CorpCardUnblock");
            docTypes.add("CorpCardReissue");
            docTypes.add("CorpCardAbroadOperReq");
         }

         if (corpCardsCreate) {
            docTypes.add("CorpCardNew");
         }

         if (deposits) {
            docTypes.add("NewDepositPetition");
         }

         if (nso) {
            docTypes.add("MinBalance");
         }

         if (additionalAccounts) {
            docTypes.add("AdditionalAcc");
         }

         if (tariffs) {
            docTypes.add("TariffConnection");
         }

         if (services) {
            docTypes.add("ServiceConnection");
         }

         docTypes.add("PaymentOrder");
         if (sbpQr) {
            docTypes.add("SystemFastPayQR");
         }

         if (sbpQrB2b) {
            docTypes.add("SystemFastPayB2BQR");
         }

         if (sbpPayment) {
            docTypes.add("SystemFastPay");
         }

         if (sbpRefund) {
            docTypes.add("SystemFastPayBack");
         }

         if (sbpPaymentB2b) {
            docTypes.add("SystemFastB2BPay");
         }

         if (references) {
            docTypes.add("ReferenceRequest");
         }

         if (oneTimeService) {
            docTypes.add("OneTimeService");
         }

         if (pcKeyReissue) {
            docTypes.add("RegenReqPcKey");
         }

         if (boxedProducts) {
            docTypes.add("ChangePURequest");
         }
      }

      if (offer) {
         docTypes.add("DocFromBank");
      }

      if (marketSbp) {
         docTypes.add("FastPaymentSystemStatement");
      }

      if (merchantAcquiring) {
         docTypes.add("TradeAcquireStatement");
      }

      if (mobileAcquiring) {
         docTypes.add("PhoneAcquireStatement");
      }

      if (onlineCash) {
         docTypes.add("OnlineCashStatement");
      }

      return (String[])docTypes.toArray(new String[0]);
   }

   /**
    * Lists the types for which the customer has the permission and addIfEnabled finds the
    * cancellationRequest flag missing or 1. The current customer must exist in bank data, since
    * its bankRecordId is read directly. Corp-card permission alone adds all five corp-card types
    * here, CorpCardNew included.
    */
   public static String[] getDefaultDocTypes() {
      BankData bankData = (BankData)MBSClient.instance.pushController.bankData;
      Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
      // Rouble presence here counts any RUR account, with no status or id filter.
      boolean hasRurAccounts = !bankData.getFilteredAccounts(customer.bankRecordId, new String[]{"RUR"}, (int[])null, (int[])null).isEmpty();
      boolean curTransfer = PermissionChecker.getInstance().hasAnyCurTransfer(customer.bankRecordId);
      boolean curConversion = PermissionChecker.getInstance().hasAnyCurConversion(customer.bankRecordId);
      boolean corpCards = PermissionChecker.getInstance().canUseCorpCards(customer.bankRecordId);
      boolean deposits = PermissionChecker.getInstance().canUseDeposit(customer.bankRecordId);
      boolean nso = PermissionChecker.getInstance().canUseNso(customer.bankRecordId);
      PermissionChecker.getInstance().canUseCredits(customer.bankRecordId);
      boolean additionalAccounts = PermissionChecker.getInstance().canUseAdditionalAccounts(customer.bankRecordId);
      boolean tariffs = PermissionChecker.getInstance().canUseTariffs(customer.bankRecordId);
      boolean services = PermissionChecker.getInstance().canUseServiceManagement(customer.bankRecordId);
      boolean references = PermissionChecker.getInstance().canUseReferences(customer.bankRecordId);
      boolean oneTimeService = PermissionChecker.getInstance().canUseServiceManagementOneTime(customer.bankRecordId);
      ArrayList docTypes = new ArrayList(3);
      if (hasRurAccounts) {
         addIfEnabled("PaymentOrder", docTypes);
      }

      if (curTransfer) {
         addIfEnabled("CurTransfer", docTypes);
      }

      if (curConversion) {
         addIfEnabled("OnlineCurConv", docTypes);
      }

      if (corpCards) {
         addIfEnabled("CorpCardNew", docTypes);
         addIfEnabled("CorpCardBlock", docTypes);
         addIfEnabled("CorpCardUnblock", docTypes);
         addIfEnabled("CorpCardReissue", docTypes);
         addIfEnabled("CorpCardAbroadOperReq", docTypes);
      }

      if (deposits) {
         addIfEnabled("NewDepositPetition", docTypes);
      }

      if (nso) {
         addIfEnabled("MinBalance", docTypes);
      }

      if (additionalAccounts) {
         addIfEnabled("AdditionalAcc", docTypes);
      }

      if (tariffs) {
         addIfEnabled("TariffConnection", docTypes);
      }

      if (services) {
         addIfEnabled("ServiceConnection", docTypes);
      }

      if (references) {
         addIfEnabled("ReferenceRequest", docTypes);
      }

      if (oneTimeService) {
         addIfEnabled("OneTimeService", docTypes);
      }

      return (String[])docTypes.toArray(new String[0]);
   }
}
