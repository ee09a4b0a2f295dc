/*
 * Serves several unrelated callers from one class, where the kind field fixed by the constructor
 * decides how state and delegate are read. As a DocumentCallback, kind 1 turns a signature-methods
 * reply or error into the next sign-in step, and any other kind marks a news item read, refetches
 * the news list, or posts an error to the news presenter. parseDocument picks the reply class by
 * the same kind split, so parsing and dispatch stay in step. As an ActionListener it drives a
 * banner close-reason menu, with the controller in delegate and the shown Banner in state. Static
 * helpers build ordered (key, label) Pair lists for pickers, and requestLocalization sends a
 * localization request through the executor held in delegate.
 */
package app.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.util.AppViewUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.screen.model.docs.news.NewsReadCheckResponse;
import com.valritix.mbcphone.screen.model.docs.news.NewsRequest;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationRequest;
import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.CloseReason;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.FilterStatement$Statement;

import app.screens.BaseFragment;

import app.attachment.upload.BitmapSizer;
import app.attachment.upload.ResourceStrings;
import app.bind.holder.ProfileHolder;
import app.chat2.ElbeTorCallback;
import app.config.SignInPresenter;
import app.config.SignInErrorHandler;
import app.config.SignInScreenState;
import app.config.SignInStage;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.document.actions.DateUtils;
import app.attachment.upload.SignatureUtils;
import javax.inject.Provider;
import app.migration.PcKeyAuthType;
import app.model.localization.LocalizationLoader;
import app.model.BannerController;
import app.model.DictionaryRegistry;
import app.model.NamedList;
import app.news.NewsPresenter;
import app.resources.ResourceIds;
import app.format.DateFormatter;
import app.ui.screens.MainPageAdapter;
import app.util.DialogHelper;

import mbc.docs.sync.DocumentCallback;
import mbc.docs.sync.DocumentExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * One class plays many roles. The constructor sets kind, which selects the role, and state and
 * delegate hold different types in each role. Every method casts them to the types its role needs,
 * so calling a method on an instance built for another role fails with ClassCastException or
 * NullPointerException. (The merged original also held roles of the image-loading and chart
 * libraries: bitmap pools, cache keys and locks, fetch callbacks, pie-chart touch highlighting.
 * The libraries carry those themselves, so they are left out here.)
 */
public final class AppServices implements DocumentCallback, ActionListener {
    /**
     * Selects the role. onDocument, onError and parseDocument only distinguish 1 from every other
     * value, while the constructors set 11, 12 or 14 themselves or take the caller's value.
     */
    public int kind;
    /**
     * Role-specific payload, read according to the method that runs. It is read as the awaited
     * LoginStage in kind 1, as the news id in the news role, as the Banner by the menu callbacks,
     * and as a Fragment by getArguments2. Kind 11 puts a preference name here and kind 14 an
     * AtomicBoolean.
     */
    public Object state;
    /**
     * Object each role works through, cast by whichever method runs: a LoginRequestSender,
     * ProfileHolder, BannerController, DocumentExecutor, BitmapSizer or MainPageAdapter.
     */
    public Object delegate;

    /**
     * Kind 14 wraps the page adapter together with an AtomicBoolean that starts out true.
     */
    public AppServices(MainPageAdapter adapter) {
        kind = 14;
        delegate = adapter;
        state = new AtomicBoolean(true);
    }

    /**
     * General constructor. It and the next one set the same three fields and differ only in
     * parameter order, so a caller that mixes up the order stores state and delegate swapped. The
     * later casts then fail.
     */
    public AppServices(int kind, Object delegate, Object state) {
        this.kind = kind;
        this.delegate = delegate;
        this.state = state;
    }

    /**
     * Same as the previous constructor but with state first. The int is last so the two overloads
     * stay distinct for the compiler.
     */
    public AppServices(Object state, Object delegate, int kind) {
        this.kind = kind;
        this.state = state;
        this.delegate = delegate;
    }

    /**
     * Builds the same kind-11 instance as the no-argument constructor; the argument reaches no
     * field.
     */
    public AppServices(Object o) {
        this();
    }

    /**
     * Kind 11 pairs a BitmapSizer, given a memory budget in kilobytes, with a preference file name
     * kept in state.
     */
    public AppServices() {
        kind = 11;
        // an eighth of the maximum heap, in kilobytes
        final int kb = Math.round((float) Runtime.getRuntime().maxMemory() / 1024 * 0.125f);
        // Worked example: a 256 MiB maximum heap is 268435456 bytes, which is 262144 KB; times
        // 0.125 that rounds to a 32768 KB budget for the sizer.
        delegate = new BitmapSizer(kb);
        state = "styles_preferences";
    }

    /**
     * The argument becomes kind. Kind 12 leaves state and delegate null; every other kind gets the
     * document executor as delegate.
     */
    public AppServices(int size) {
        this.kind = size;
        if (size != 12) {
            // Resolved once, at construction, from the application component, so
            // MBSClient.appComponent must already be set by then. requestLocalization needs
            // exactly this executor.
            delegate = (DocumentExecutor) ((Provider) MBSClient.appComponent.documentExecutorProvider).get();
        }
    }

    /**
     * Sends a LocalizationRequest and hands the reply to a LocalizationLoader that keeps this
     * instance, the id, the language, the key and the data type. The cast works only on an
     * instance from AppServices(int) with a kind other than 12; any other instance throws
     * ClassCastException or NullPointerException here.
     */
    public final void requestLocalization(String language, String localizationId, String key, String dataType, boolean withLanguage) {
        // With withLanguage false the request carries an empty language. The loader still receives
        // the caller's language unchanged, so only the outgoing request differs.
        String requestLanguage = withLanguage ? language : "";
        LocalizationRequest localizationRequest = new LocalizationRequest(requestLanguage, localizationId);
        DocumentExecutor documentExecutor = (DocumentExecutor) delegate;
        documentExecutor.send(localizationRequest, new LocalizationLoader(this, localizationId, language, key, dataType));
    }

    /**
     * Maps each value to a Pair of the value and its full document title, keeping input order. An
     * empty array with first false yields an empty list. Example: values A and B with first true
     * give three entries: (null, all label), (A, title of A), (B, title of B).
     */
    public static ArrayList createLabeledPairs(Context context, String[] values, boolean first) {
        ArrayList list = new ArrayList(values.length);
        for (int i = 0; i < values.length; i++) {
            String name = DocumentUtils2.getDocumentFullTitle(context, values[i]);
            list.add(Pair.create(values[i], name));
        }
        if (first) {
            String name = ResourceStrings.getString(context, ResourceIds.allLabel);
            // Inserted after the loop so the titles keep their order behind it. Here a null key
            // marks the all choice, unlike most filters in entriesFor, which use an empty string.
            list.add(0, Pair.create(null, name));
        }
        return list;
    }

    /**
     * Returns five operation modes in fixed order, each keyed by its stored value and labelled
     * from resources for the given context. entriesFor returns this same list for OperationModes.
     */
    public static ArrayList operationModes(Context context) {
        ArrayList list = new ArrayList(5);
        String strictForm = ResourceStrings.getString(context, ResourceIds.operationModeStrictForm);
        String serv = ResourceStrings.getString(context, ResourceIds.operationModeServices);
        String onlineStores = ResourceStrings.getString(context, ResourceIds.operationModeOnlineStores);
        String exc = ResourceStrings.getString(context, ResourceIds.operationModeExciseGoods);
        String other = ResourceStrings.getString(context, ResourceIds.operationModeOther);
        list.add(new Pair("mode_bso", strictForm));
        list.add(new Pair("service_application", serv));
        list.add(new Pair("online_stores_only", onlineStores));
        list.add(new Pair("sale_of_excisable_goods", exc));
        list.add(new Pair("other", other));
        return list;
    }

    public static String ndsTemplateLabel(Context context) {
        // Formats the legal VAT rate with no currency and -1 for both remaining arguments, then
        // strips trailing zeros before it becomes the template's only argument.
        String s = AmountFormat.formatAmount(DocumentUtils2.getLawVatRate(), null, -1, -1);
        s = AmountFormat.trimTrailingZeros(s);
        return ResourceStrings.getFormattedString(context, ResourceIds.ndsTmpl, new Object[]{s});
    }

    /**
     * Returns picker entries for a dictionary name as Pairs of stored key and label, in display
     * order. The switch compares names with String.equals, so matching is case sensitive, and a
     * null name throws NullPointerException. An unknown name matches no case and returns null, not
     * an empty list. Every call builds a new list and resolves labels through the given context.
     */
    public static ArrayList entriesFor(Context context, String name) {
        ArrayList list = null;
        switch (name) {
            case "Months": {
                list = new ArrayList(12);
                for (int i = 1; i <= 12; i++) {
                    Pattern pattern = DateUtils.DATE_FULL_PATTERN;
                    // Keys are padded to two digits: month 3 becomes "03", while 10 to 12 stay as
                    // they are. The label is the month name for the same number.
                    String key = i >= 10 ? String.valueOf(i) : DateFormatter.concat("0", i);
                    String label = DocumentUtils2.monthName(context, i);
                    list.add(new Pair(key, label));
                }
                break;
            }
            case "HalfYears": {
                list = new ArrayList(2);
                // Half-year keys and labels are the same two-digit text.
                list.add(new Pair("01", "01"));
                list.add(new Pair("02", "02"));
                break;
            }
            case "Quarters": {
                list = new ArrayList(4);
                // Quarter keys and labels are the same two-digit text, "01" to "04".
                for (int i = 1; i <= 4; i++) {
                    Pattern pattern = DateUtils.DATE_FULL_PATTERN;
                    String quarter;
                    if (i >= 10) {
                        quarter = String.valueOf(i);
                    } else {
                        quarter = DateFormatter.concat("0", i);
                    }
                    list.add(new Pair(quarter, quarter));
                }
                break;
            }
            case "Years": {
                final int yearNow = Calendar.getInstance().get(Calendar.YEAR);
                list = new ArrayList(10);
                // Ten years counting down from next year. For current year Y the loop yields Y+1,
                // Y, and so on down to Y-8, and stops when i reaches Y-9. Each key and label is
                // the same text.
                for (int i = yearNow + 1; i > yearNow - 9; i--) {
                    list.add(new Pair(String.valueOf(i), String.valueOf(i)));
                }
                break;
            }
            case "DaysOfMonths": {
                list = new ArrayList(31);
                for (int i = 1; i < 32; i++) {
                    // Days 1 to 31 as two-digit text in the app's format locale, so 7 gives "07".
                    // Every list has all 31 days, whatever the month.
                    String x = String.format(AmountFormat.FORMAT_LOCALE, "%02d", i);
                    list.add(new Pair(x, x));
                }
                break;
            }
            case "ActOfAcceptanceNDS": {
                list = new ArrayList();
                String nds18 = ResourceStrings.getString(context, ResourceIds.nds18);
                String nds20 = ResourceStrings.getString(context, ResourceIds.nds20);
                String noNds = ResourceStrings.getString(context, ResourceIds.noNds);
                String otherNds = ResourceStrings.getString(context, ResourceIds.anotherNds);
                // The first entry depends on the rate period. In the new-rate year it is the
                // settings-driven template labelled by ndsTemplateLabel. Otherwise it is 20 or 18
                // percent, depending on whether the legal 20 percent rate is active. The no-VAT
                // and other choices always follow.
                if (DocumentUtils2.isNewVatRateYear()) {
                    list.add(new Pair("ndsFromSetting", ndsTemplateLabel(context)));
                } else {
                    list.add(DocumentUtils2.isLawNds20Active() ? new Pair("nds20", nds20) : new Pair("nds18", nds18));
                }
                list.add(new Pair("noNds", noNds));
                list.add(new Pair("otherNds", otherNds));
                break;
            }
            case "BillNDS": {
                list = new ArrayList();
                String nds18 = ResourceStrings.getString(context, ResourceIds.nds18);
                String nds20 = ResourceStrings.getString(context, ResourceIds.nds20);
                String nds10 = ResourceStrings.getString(context, ResourceIds.nds10);
                String noNds = ResourceStrings.getString(context, ResourceIds.noNds);
                String otherNds = ResourceStrings.getString(context, ResourceIds.anotherNds);
                // Same rule for the first entry as ActOfAcceptanceNDS, with a 10 percent option
                // inserted right after it, so there are four entries in every case.
                if (DocumentUtils2.isNewVatRateYear()) {
                    list.add(new Pair("ndsFromSetting", ndsTemplateLabel(context)));
                } else {
                    list.add(DocumentUtils2.isLawNds20Active() ? new Pair("nds20", nds20) : new Pair("nds18", nds18));
                }
                list.add(new Pair("nds10", nds10));
                list.add(new Pair("noNds", noNds));
                list.add(new Pair("otherNds", otherNds));
                break;
            }
            case "TaxPeriodParam": {
                list = new ArrayList(6);
                String taxPeriodMonth = ResourceStrings.getString(context, ResourceIds.taxPeriodMonth);
                String taxPeriodHalfYear = ResourceStrings.getString(context, ResourceIds.taxPeriodHalfYear);
                String taxPeriodQuarter = ResourceStrings.getString(context, ResourceIds.taxPeriodQuarter);
                String taxPeriodYear = ResourceStrings.getString(context, ResourceIds.taxPeriodYear);
                String taxPeriodWithoutPeriod = ResourceStrings.getString(context, ResourceIds.taxPeriodWithoutPeriod);
                String date = ResourceStrings.getString(context, ResourceIds.date);
                // The fixed period codes come first. The "0" key is the no-period choice, and the
                // empty key, placed last, is the date choice.
                list.add(new Pair("МС", taxPeriodMonth));
                list.add(new Pair("ПЛ", taxPeriodHalfYear));
                list.add(new Pair("КВ", taxPeriodQuarter));
                list.add(new Pair("ГД", taxPeriodYear));
                list.add(new Pair("0", taxPeriodWithoutPeriod));
                list.add(new Pair("", date));
                break;
            }
            case "PaymentNDS": {
                list = new ArrayList(4);
                String nds18 = ResourceStrings.getString(context, ResourceIds.nds18);
                String nds20 = ResourceStrings.getString(context, ResourceIds.nds20);
                String nds10 = ResourceStrings.getString(context, ResourceIds.nds10);
                String noNds = ResourceStrings.getString(context, ResourceIds.noNds);
                String otherNds = ResourceStrings.getString(context, ResourceIds.anotherNds);
                // Same first-entry rule as the other VAT lists, but with numeric codes as keys: 6
                // for the template rate, 2 for 20 percent or 1 for 18 percent. Then 3, 4 and 5
                // follow for 10 percent, no VAT and other VAT.
                if (DocumentUtils2.isNewVatRateYear()) {
                    list.add(new Pair(String.valueOf(6), ndsTemplateLabel(context)));
                } else {
                    list.add(DocumentUtils2.isLawNds20Active() ? new Pair(String.valueOf(2), nds20) : new Pair(String.valueOf(1), nds18));
                }
                list.add(new Pair(String.valueOf(3), nds10));
                list.add(new Pair(String.valueOf(4), noNds));
                list.add(new Pair(String.valueOf(5), otherNds));
                break;
            }
            case "OperationType": {
                list = new ArrayList();
                String debet = ResourceStrings.getString(context, ResourceIds.operationTypeDebet);
                String credit = ResourceStrings.getString(context, ResourceIds.operationTypeCredit);
                String notSpecified = ResourceStrings.getString(context, ResourceIds.operationTypeNotSpecified);
                // Codes 0, 1 and 2 equal each choice's position in the list.
                list.add(new Pair(String.valueOf(0), debet));
                list.add(new Pair(String.valueOf(1), credit));
                list.add(new Pair(String.valueOf(2), notSpecified));
                break;
            }
            case "CashDeskUse": {
                list = new ArrayList(8);
                String phys = ResourceStrings.getString(context, ResourceIds.cashDeskUseBankAgent);
                String jur = ResourceStrings.getString(context, ResourceIds.cashDeskUseBankSubagent);
                String cu = ResourceStrings.getString(context, ResourceIds.cashDeskUseAnotherAgent);
                String sell = ResourceStrings.getString(context, ResourceIds.cashDeskUseCommissionAgent);
                String cntr = ResourceStrings.getString(context, ResourceIds.cashDeskUseNotProvided);
                String account = ResourceStrings.getString(context, ResourceIds.cashDeskUsePaymentAgent);
                String prot = ResourceStrings.getString(context, ResourceIds.cashDeskUsePaymentSubagent);
                String front = ResourceStrings.getString(context, ResourceIds.cashDeskUseAttorney);

                // Eight agent roles, each keyed by its stored value and listed in the same order
                // as the resources read above.
                list.add(new Pair("bank_payment_agent", phys));
                list.add(new Pair("bank_payment_subagent", jur));
                list.add(new Pair("other_agent", cu));
                list.add(new Pair("commission_agent", sell));
                list.add(new Pair("not_provided", cntr));
                list.add(new Pair("payment_agent", account));
                list.add(new Pair("payment_subagent", prot));
                list.add(new Pair("attorney", front));
                break;
            }
            case "ZHKUConsumerType": {
                list = new ArrayList(2);
                String phys = ResourceStrings.getString(context, ResourceIds.zhkuConsumerTypeLegal);
                String jur = ResourceStrings.getString(context, ResourceIds.zhkuConsumerTypePhysical);
                // Key "1" carries the legal-consumer label and key "2" the physical-consumer
                // label, as the resource ids read above show.
                list.add(new Pair("1", phys));
                list.add(new Pair("2", jur));
                break;
            }
            case "UseCashDesk": {
                list = new ArrayList(4);
                String phys = ResourceStrings.getString(context, ResourceIds.useCashDeskCourierDelivery);
                String jur = ResourceStrings.getString(context, ResourceIds.useCashDeskTravelingStore);
                String cu = ResourceStrings.getString(context, ResourceIds.useCashDeskOfflineStore);
                String sell = ResourceStrings.getString(context, ResourceIds.useCashDeskOnlineStore);
                // Four ways of using the cash desk, keyed by stored value in the same order as
                // their labels.
                list.add(new Pair("trade", phys));
                list.add(new Pair("traveling", jur));
                list.add(new Pair("physical_point", cu));
                list.add(new Pair("online_store", sell));
                break;
            }
            case "PCKeyProtectionType": {
                list = new ArrayList();
                String withoutPassword = ResourceStrings.getString(context, ResourceIds.pckeyProtectionTypeWithoutPassword);
                String userPassword = ResourceStrings.getString(context, ResourceIds.pckeyProtectionTypeUserPassword);
                String fingerprint = ResourceStrings.getString(context, ResourceIds.pckeyProtectionTypeFingerprint);
                // Keys are the PcKeyAuthType constant names. The list therefore has two entries
                // when biometrics are unavailable and three otherwise.
                list.add(new Pair(PcKeyAuthType.WITHOUT_PASSWORD.name(), withoutPassword));
                list.add(new Pair(PcKeyAuthType.USER_PASSWORD.name(), userPassword));
                // Fingerprint protection is offered only when AppViewUtils.canUseBiometrics(context) returns true.
                if (AppViewUtils.canUseBiometrics(context)) {
                    list.add(new Pair(PcKeyAuthType.FINGERPRINT.name(), fingerprint));
                }
                break;
            }
            case "DistributionPeriod": {
                list = new ArrayList(4);
                String distributionPerDay = ResourceStrings.getString(context, ResourceIds.labelDistributionPerDay);
                String weeks = ResourceStrings.getString(context, ResourceIds.week);
                String months = ResourceStrings.getString(context, ResourceIds.month);
                String quarters = ResourceStrings.getString(context, ResourceIds.quarter);
                // Keys run from 0 to 3 in list order, from daily to quarterly.
                list.add(new Pair("0", distributionPerDay));
                list.add(new Pair("1", weeks));
                list.add(new Pair("2", months));
                list.add(new Pair("3", quarters));
                break;
            }
            case "DistributionFormat": {
                list = new ArrayList(3);
                String oneC = ResourceStrings.getString(context, ResourceIds.OneC);
                String xls = ResourceStrings.getString(context, ResourceIds.XLS);
                String pdf = ResourceStrings.getString(context, ResourceIds.PDF);
                // Keys 0 to 2 select the export format in list order.
                list.add(new Pair("0", oneC));
                list.add(new Pair("1", xls));
                list.add(new Pair("2", pdf));
                break;
            }
            case "OperationRegister": {
                list = new ArrayList(3);
                String day = ResourceStrings.getString(context, ResourceIds.operationsRegisterDay);
                String week = ResourceStrings.getString(context, ResourceIds.operationsRegisterWeek);
                String month = ResourceStrings.getString(context, ResourceIds.operationsRegisterMonth);
                // Keys are text constants for daily, weekly and monthly registers rather than
                // numbers.
                list.add(new Pair("EVERY_DAY", day));
                list.add(new Pair("EVERY_WEEK", week));
                list.add(new Pair("EVERY_MONTH", month));
                break;
            }
            case "OnlineCashPurpose": {
                list = new ArrayList(2);
                String productsTitle = ResourceStrings.getString(context, ResourceIds.onlineCashPurposeProducts);
                String servicesTitle = ResourceStrings.getString(context, ResourceIds.onlineCashPurposeServices);
                list.add(new Pair("products", productsTitle));
                list.add(new Pair("service", servicesTitle));
                break;
            }
            case "BusinessForm": {
                list = new ArrayList(2);
                String ie = ResourceStrings.getString(context, ResourceIds.businessFormIE);
                String ooo = ResourceStrings.getString(context, ResourceIds.businessFormLTD);
                // Two business forms keyed by text codes, each with its resource label.
                list.add(new Pair("PE", ie));
                list.add(new Pair("LLC", ooo));
                break;
            }
            case "OperationModes": {
                list = operationModes(context);
                break;
            }
            case "FilingDocumentType": {
                list = new ArrayList();
                String all = ResourceStrings.getString(context, ResourceIds.allLabel);
                String paymentOrder = ResourceStrings.getString(context, ResourceIds.paymentOrder);
                String paymentRequest = ResourceStrings.getString(context, ResourceIds.paymentRequest);
                String bankOrder = ResourceStrings.getString(context, ResourceIds.bankOrder);
                String collectionOrder = ResourceStrings.getString(context, ResourceIds.collectionOrder);

                // An empty key, placed first, stands for no filter by document type.
                list.add(new Pair("", all));
                list.add(new Pair("PAYMENT_ORDER", paymentOrder));
                list.add(new Pair("PAYMENT_REQUEST", paymentRequest));
                list.add(new Pair("BANK_ORDER", bankOrder));
                list.add(new Pair("COLLECTION_ORDER", collectionOrder));
                break;
            }
            case "SbpOperationStatuses": {
                list = new ArrayList();
                String all = ResourceStrings.getString(context, ResourceIds.allLabel);
                String sbpOperationStatusExecuted = ResourceStrings.getString(context, ResourceIds.sbpOperationStatusExecuted);
                String sbpOperationStatusDecline = ResourceStrings.getString(context, ResourceIds.sbpOperationStatusDeniedName);

                // As in the other status filters, the empty key comes first as the all choice,
                // followed by the executed and declined status codes.
                list.add(new Pair("", all));
                list.add(new Pair("RCVD", sbpOperationStatusExecuted));
                list.add(new Pair("RJCT", sbpOperationStatusDecline));
                break;
            }
            case "PushHistoryType": {
                list = new ArrayList();
                String all = ResourceStrings.getString(context, ResourceIds.allLabel);
                String inflows = ResourceStrings.getString(context, ResourceIds.inflows);
                String outflows = ResourceStrings.getString(context, ResourceIds.outflows);
                String info = ResourceStrings.getString(context, ResourceIds.informational);
                String doc = ResourceStrings.getString(context, ResourceIds.documentary);

                // This filter uses the literal key "all" for the unfiltered choice, not an empty
                // string.
                list.add(new Pair("all", all));
                list.add(new Pair("income", inflows));
                list.add(new Pair("outgo", outflows));
                list.add(new Pair("info", info));
                list.add(new Pair("doc", doc));
                break;
            }
            case "IndicationOfAmount": {
                list = new ArrayList();
                String all = ResourceStrings.getString(context, ResourceIds.allLabel);
                String withAmount = ResourceStrings.getString(context, ResourceIds.withAmount);
                String withoutAmount = ResourceStrings.getString(context, ResourceIds.withoutAmount);
                // Here the all choice is keyed 2 and comes first, followed by 1 for with amount
                // and 0 for without.
                list.add(new Pair("2", all));
                list.add(new Pair("1", withAmount));
                list.add(new Pair("0", withoutAmount));
                break;
            }
            case "CancellableDocumentTypes": {
                // Titles come from createLabeledPairs with no all entry, so each key is one of the
                // default document types.
                list = createLabeledPairs(context, DocumentUtils2.getDefaultDocTypes(), false);
                break;
            }
            case "QrCodeStatuses": {
                list = new ArrayList();
                String qrStatusAll = ResourceStrings.getString(context, ResourceIds.allLabel);
                String qrStatusActive = ResourceStrings.getString(context, ResourceIds.qrStatusActive);
                String qrStatusPaid = ResourceStrings.getString(context, ResourceIds.qrStatusPaid);
                String qrStatusOverdue = ResourceStrings.getString(context, ResourceIds.qrStatusOverdue);
                String qrStatusNotActive = ResourceStrings.getString(context, ResourceIds.qrStatusNotActive);

                // The empty key, placed first, is the all choice; status codes 1 to 4 follow.
                list.add(new Pair("", qrStatusAll));
                list.add(new Pair("1", qrStatusActive));
                list.add(new Pair("2", qrStatusPaid));
                list.add(new Pair("3", qrStatusOverdue));
                list.add(new Pair("4", qrStatusNotActive));
                break;
            }
            case "ProductAttributes": {
                list = new ArrayList(5);
                String pawnshop = ResourceStrings.getString(context, ResourceIds.productAttributesPawnshop);
                String markings = ResourceStrings.getString(context, ResourceIds.productAttributesMarked);
                String excisable = ResourceStrings.getString(context, ResourceIds.productAttributesExcise);
                String insurance = ResourceStrings.getString(context, ResourceIds.productAttributesInsurance);
                String notProvided = ResourceStrings.getString(context, ResourceIds.productAttributesNotProvide);
                list.add(new Pair("sign_pawnshop", pawnshop));
                list.add(new Pair("sign_markings", markings));
                list.add(new Pair("sign_excisable", excisable));
                list.add(new Pair("sign_insurance", insurance));
                list.add(new Pair("sign_notprovided", notProvided));
                break;
            }
            case "OccDealType": {
                // Reads the OccDealType dictionary from the encrypted database, narrowed by a
                // statement built from the current customer id. When no statement is built, the
                // NamedList goes to the search with no items.
                DictionaryRegistry dictionary = MBSClient.instance.pushController.getDictionary("OccDealType");
                String customerId = AccountUtils.getCurrentCustomerId();
                Pattern pattern = DocumentUtils2.voTemplatePattern;
                NamedList namedList = new NamedList("OccDealType");
                FilterStatement$Statement statement = DocumentUtils2.buildRecordStatement(customerId);
                if (statement != null) {
                    namedList.items.add(statement);
                }
                ArrayList res = MBSClient.instance.encryptedDatabase.searchDictionary(dictionary, namedList, null);
                list = new ArrayList();
                // A null search result leaves an empty list, so this case returns a list, never
                // null. Each row is cast to ExchangeDealType and keyed by its bank record id, with
                // its name as the label.
                if (res != null) {
                    for (BaseDictionaryData entry : (ArrayList<BaseDictionaryData>) res) {
                        String dealTypeName = ((ExchangeDealType) entry).name;
                        String recordEntry = entry.getBankRecordId();
                        list.add(new Pair(recordEntry, dealTypeName));
                    }
                }
                break;
            }
            case "RestrictionActionSign": {
                list = new ArrayList();
                String valid = ResourceStrings.getString(context, ResourceIds.restrictionsValid);
                String removed = ResourceStrings.getString(context, ResourceIds.restrictionsRemoved);
                String all = ResourceStrings.getString(context, ResourceIds.allLabel);
                // Unlike most filters here, the all choice with its empty key comes last.
                list.add(new Pair("1", valid));
                list.add(new Pair("0", removed));
                list.add(new Pair("", all));
                break;
            }
            case "MarketPayments": {
                list = new ArrayList(3);
                String all = ResourceStrings.getString(context, ResourceIds.allLabel);
                String inflows = ResourceStrings.getString(context, ResourceIds.inflows);
                String outflows = ResourceStrings.getString(context, ResourceIds.outflows);
                String reimbursement = ResourceStrings.getString(context, ResourceIds.returns);
                // Key 0 is all, then 1 to 3 stand for inflows, outflows and returns.
                list.add(new Pair("0", all));
                list.add(new Pair("1", inflows));
                list.add(new Pair("2", outflows));
                list.add(new Pair("3", reimbursement));
                break;
            }
            case "CashCalcType": {
                list = new ArrayList(2);
                String everyDay = ResourceStrings.getString(context, ResourceIds.cashCalcTypeEveryDay);
                String nextDay = ResourceStrings.getString(context, ResourceIds.cashCalcTypeNextDay);
                // Text keys select the cash calculation mode; there are two entries.
                list.add(new Pair("double", everyDay));
                list.add(new Pair("next", nextDay));
                break;
            }

            case "TaxPayType": {
                list = new ArrayList();
                String twoPayments = ResourceStrings.getString(context, ResourceIds.taxPeriodParamVariant2);
                String threePayments = ResourceStrings.getString(context, ResourceIds.taxPeriodParamVariant3);
                // Keys 1 and 2 choose the two-payment and three-payment variants.
                list.add(new Pair("1", twoPayments));
                list.add(new Pair("2", threePayments));

                break;
            }
        }
        return list;
    }

    @Override
    public final void onCancel() {
        final BannerController p = (BannerController) delegate;
        // the menu was closed without a choice, so rotation starts again
        p.running = true;
        p.scheduleRotation();
    }

    @Override
    public final void onItemSelected(Object item) {
        CloseReason reason = (CloseReason) item;
        // A memo flag of 1 (BannerConfigHandler keeps it in priority) asks for a free-text reason
        // before hiding the banner. If the fragment has no activity, nothing happens and the
        // banner stays. Any other reason hides the banner at once with the reason's own text.
        if (reason.priority == 1) {
            BannerController pc = (BannerController) delegate;
            Banner finalCurrentBanner = (Banner) state;
            String finalCurrentText = reason.name;
            // The controller's requestSender must be a BaseFragment. Its activity hosts the dialog
            // and supplies the localized hint.
            FragmentActivity activity = ((BaseFragment) pc.requestSender).getActivity();
            if (activity != null) {
                // Dialog arguments carry the reason's name as the title. The ElbeTorCallback
                // receives the controller, the banner and the same text, so any hiding on this
                // path happens in that callback rather than here.
                Bundle args = app.util.DialogArgs.create(2, "Title", finalCurrentText);
                args.putString("Hint", activity.getString(ResourceIds.reason));
                DialogHelper.showTextInputDialog(activity, args,
                        new ElbeTorCallback(pc, finalCurrentBanner, finalCurrentText, 4), 250);
            }
        } else {
            ((BannerController) delegate).hideBanner((Banner) state, reason.name, null);
        }
    }

    @Override
    public final void onDocument(BaseDocument document) {
        switch (kind) {
            case 1: {
                SignInErrorHandler handler = ((LoginRequestSender) delegate).session;
                // A null session drops the reply without touching the presenter.
                if (handler != null) {
                    LoginStage stage = (LoginStage) state;
                    SignInPresenter lp = handler.presenter;
                    GetSignatireMethodsResponse response = (GetSignatireMethodsResponse) document;
                    SignInStage nextStage;
                    // The CONFIRM_AUTH stage takes the confirmation methods, and any other stage
                    // takes the sign-in methods. Both lists are filtered for visibility, and both
                    // branches lead to LOADING_SIGNATURE_METHODS_STOP, so only the stored method
                    // list differs.
                    if (stage == LoginStage.CONFIRM_AUTH) {
                        lp.signatureMethods = SignatureUtils.filterVisible(response.confirmAuthMethods);
                        nextStage = SignInStage.LOADING_SIGNATURE_METHODS_STOP;
                    } else {
                        lp.signatureMethods = SignatureUtils.filterVisible(response.authMethods);
                        nextStage = SignInStage.LOADING_SIGNATURE_METHODS_STOP;
                    }
                    // The step is set before processNextStep, so the presenter continues from the
                    // stop stage with the new methods already in place.
                    lp.loginStep = nextStage;
                    lp.processNextStep();
                }
                return;
            }
            default: {
                NewsPresenter presenter = ((ProfileHolder) delegate).primary;
                // A null primary presenter drops the reply with no effect.
                if (presenter != null) {
                    NewsReadCheckResponse response = (NewsReadCheckResponse) document;
                    String newsId = (String) state;
                    Iterator iterator = presenter.pendingNews.iterator();
                    NewsResponse.News news;
                    // hasNext is checked before each next, so an empty pendingNews list goes
                    // straight to the refetch branch. The loop stops at the first item whose id
                    // equals the news id in state; equals is called on the item's id, so that id
                    // must be non-null.
                    do {
                        if (!iterator.hasNext()) {
                            // no loaded news item matches: request the news list again
                            String sessionId = presenter.session.sessionId;
                            ProfileHolder holder = presenter.newsService;
                            BaseAuthDocument newsRequest = new NewsRequest();
                            newsRequest.userSessionId = sessionId;
                            // The refetch goes through the holder's signer with the presenter's
                            // current session id, and a TaskAdapter of kind 3 wraps the same
                            // holder for the reply.
                            holder.signer.send(newsRequest, new TaskAdapter(3, holder));
                            return;
                        }
                        news = (NewsResponse.News) iterator.next();
                    } while (!news.id.equals(newsId));
                    // Only the first matching item is marked, with "1" as the read flag; later
                    // duplicates keep their old value.
                    news.read = "1";
                }
                return;
            }
        }
    }

    @Override
    public final void onError(DocumentError errorResponse) {
        switch (kind) {
            case 1: {
                SignInErrorHandler handler = ((LoginRequestSender) delegate).session;
                if (handler != null) {
                    SignInPresenter lp = handler.presenter;
                    // The error is queued first. Then the step and screen state are set to ERROR
                    // and to the open login form before processNextStep runs, so it sees all three
                    // changes.
                    lp.errors.add(errorResponse);
                    lp.loginStep = SignInStage.ERROR;
                    lp.loginState = SignInScreenState.OPENED_LOGIN_FORM;
                    lp.processNextStep();
                }
                return;
            }
            default: {
                NewsPresenter presenter = ((ProfileHolder) delegate).primary;
                if (presenter != null) {
                    // errorResponse.message must be non-null. Its text and code are posted to the
                    // presenter's Handler as a MultiTask, so they are handled on that handler's
                    // thread; a null handler drops them.
                    DocumentError.Message message = errorResponse.message;
                    String error = message.text;
                    String code = message.code;
                    Handler handler = presenter.handler;
                    if (handler != null) {
                        handler.post(new app.util.MultiTask(presenter, error, code, 4));
                    }
                }
                return;
            }
        }
    }

    @Override
    public final BaseDocument parseDocument(String documentData) {
        int kind = this.kind;
        BaseDocument document = null;
        switch (kind) {
            case 1:
                try {
                    document = (GetSignatireMethodsResponse) DocumentUtils.stringToXml(documentData, GetSignatireMethodsResponse.class);
                } catch (Exception e) {
                }
                return document;
            default:
                try {
                    document = (NewsReadCheckResponse) DocumentUtils.stringToXml(documentData, NewsReadCheckResponse.class);
                } catch (Exception e) {
                }
                return document;
        }
    }

    /**
     * Only meaningful when state holds a Fragment. Returns that fragment's arguments Bundle, which
     * is null if none were ever set.
     */
    public final Bundle getArguments2() {
        return ((Fragment) state).getArguments();
    }
}
