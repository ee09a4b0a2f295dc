package app.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import com.github.mikephil.charting.charts.PieChart;

import app.screens.BaseFragment;

import app.attachment.upload.BitmapSizer;
import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.bind.holder.ProfileHolder;
import app.chart.BaseChart;
import app.chart.RoundChart;
import app.chart.data.ChartEntry;
import app.chart.data.SliceData;
import app.chart.data.SliceDataSet;
import app.chart.highlight.Highlight;
import app.chart.highlight.Highlighter;
import app.chart.util.ChartUtils;
import app.chat2.ElbeTorCallback;
import app.collection.SmallMap;
import app.common.ExportCodeResources;
import app.config.SignInPresenter;
import app.config.SignInErrorHandler;
import app.config.SignInScreenState;
import app.config.SignInStage;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.AppUtils;
import app.document.actions.DateUtils;
import app.document.actions.SignatureUtils;
import app.image.bitmap.BitmapResource;
import app.image.bitmap.BufferedStream;
import app.image.bitmap.ResourceDecoder;
import app.image.cache.DigestHolder;
import app.image.cache.KeyLock;
import app.image.engine.CachePolicy;
import app.image.engine.DataKey;
import app.image.engine.FilterMergeState;
import app.image.engine.LoadCallback;
import app.image.engine.ResourceWrapper;
import app.image.fetch.DataFetcher;
import app.image.fetch.FetchCallback;
import app.image.load.CacheKey;
import app.image.load.DataOptions;
import app.image.load.DataSource;
import app.image.load.EncodeMode;
import app.image.load.HeaderParser;
import app.image.load.ResourceTransformer;
import app.image.model.AuthPresenter;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import app.image.pool.ArrayPool;
import app.image.pool.BitmapPool;
import app.image.pool.KeyPool;
import app.image.pool.LinkedEntry;
import app.image.pool.PoolKey;
import app.image.pool.PoolStrategy;
import app.image.pool.SizeKey;
import app.image.pooling.Pools;
import app.image.util.ErrorTrackingStream;
import app.image.util.SizedCache;
import app.image.util.Util;
import javax.inject.Provider;
import app.migration.PcKeyAuthType;
import app.model.localization.LocalizationLoader;
import app.model2.BannerController;
import app.model2.DictionaryRegistry;
import app.model2.NamedList;
import app.news.NewsPresenter;
import app.resources.ResourceIds;
import app.support.ObjectPool;
import app.format.DateFormatter;
import app.ui.screens.MainPageAdapter;
import app.util.DialogHelper;

import mbc.docs.sync.DocumentCallback;
import mbc.docs.sync.DocumentExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

/**
 * One class plays many roles. The constructor sets kind, which selects the role, and state and
 * delegate hold different types in each role. Every method casts them to the types its role needs,
 * so calling a method on an instance built for another role fails with ClassCastException or
 * NullPointerException.
 */
public final class AppServices implements DocumentCallback, ActionListener, FetchCallback, PoolStrategy, ResourceTransformer, ResourceDecoder, Highlighter {
    public int kind;
    public Object state;
    public Object delegate;

    /**
     * Kind 14. delegate is the adapter, and state is an AtomicBoolean that starts true.
     */
    public AppServices(MainPageAdapter adapter) {
        kind = 14;
        delegate = adapter;
        state = new AtomicBoolean(true);
    }

    /**
     * The two three-argument constructors set the same fields and differ only in argument order.
     * Swapping state and delegate at a call site goes unnoticed by the compiler.
     */
    public AppServices(int kind, Object delegate, Object state) {
        this.kind = kind;
        this.delegate = delegate;
        this.state = state;
    }

    public AppServices(Object state, Object delegate, int kind) {
        this.kind = kind;
        this.state = state;
        this.delegate = delegate;
    }

    /**
     * The argument is ignored, and this builds the same kind-11 instance as the no-argument
     * constructor.
     */
    public AppServices(Object o) {
        this();
    }

    /**
     * Kind 11. As a worked number, a 256 MiB heap gives 268435456 / 1024 * 0.125 = 32768. The
     * arithmetic runs in float before Math.round.
     */
    public AppServices() {
        kind = 11;
        // an eighth of the maximum heap, in kilobytes
        final int kb = Math.round((float) Runtime.getRuntime().maxMemory() / 1024 * 0.125f);
        delegate = new BitmapSizer(kb);
        state = "styles_preferences";
    }

    /**
     * Kind 24. state keeps the registry.
     */
    public AppServices(MultiModelLoaderFactory registry) {
        kind = 24;
        delegate = new androidx.lifecycle.z_2(1);
        state = registry;
    }

    /**
     * Wraps the pool in a new MultiModelLoaderFactory and continues as kind 24.
     */
    public AppServices(ObjectPool d) {
        this(new MultiModelLoaderFactory(d));
    }

    /**
     * Kind 29. The chart becomes state, which getHighlightByTouch reads, and delegate starts as an
     * empty list.
     */
    public AppServices(PieChart chart) {
        kind = 29;
        state = chart;
        delegate = new ArrayList();
    }

    /**
     * The argument becomes kind. 9 and every unlisted value get the document executor as delegate.
     * 12 leaves state and delegate null. 19 is the bitmap strategy over a nested kind-20 map. 20
     * is that grouped map, with a head sentinel as state and a key-to-entry HashMap as delegate.
     * 21 holds per-key lock records. 23 is the key hash cache, built with 1000. 28 pairs an
     * AtomicReference with a SmallMap.
     */
    public AppServices(int size) {
        this.kind = size;
        if (size != 9) {
            if (size != 12) {
                if (size == 23) {
                    state = new SizedCache(1000L);
                    delegate = Pools.create(10, new PermissionChecker(15, this));
                } else if (size != 28) {
                    if (size != 19) {
                        if (size != 20) {
                            if (size != 21) {
                                delegate = (DocumentExecutor) ((Provider) MBSClient.appComponent.documentExecutorProvider).get();
                            } else {
                                state = new HashMap<>();
                                delegate = new PermissionChecker(14);
                            }
                        } else {
                            state = new LinkedEntry(null);
                            delegate = new HashMap<>();
                        }
                    } else {
                        state = new KeyPool(0);
                        delegate = new AppServices(20);
                    }
                } else {
                    state = new AtomicReference();
                    delegate = new SmallMap();
                }
            }
        } else {
            delegate = (DocumentExecutor) ((Provider) MBSClient.appComponent.documentExecutorProvider).get();
        }
    }

    /**
     * delegate must be a DocumentExecutor, so kind 9 or an unlisted kind. With withLanguage false
     * the request carries an empty language, while the loader still receives the real one.
     */
    public final void requestLocalization(String language, String localizationId, String key, String dataType, boolean withLanguage) {
        String language2 = withLanguage ? language : "";
        LocalizationRequest localizationRequest = new LocalizationRequest(language2, localizationId);
        DocumentExecutor documentExecutor = (DocumentExecutor) delegate;
        documentExecutor.send(localizationRequest, new LocalizationLoader(this, localizationId, language, key, dataType));
    }

    /**
     * With no pool, a fresh array of exactly size bytes is made. Otherwise the array is taken from
     * the pool's byte[] arrays.
     */
    public final byte[] getByteArray(int size) {
        ArrayPool pool = (ArrayPool) delegate;
        return pool == null ? new byte[size] : (byte[]) pool.get(byte[].class, size);
    }

    /**
     * Keys are the given type codes, and labels are their full titles. With first set, a (null,
     * all) pair goes to index 0, so a null key stands for no filter and the list holds
     * values.length + 1 items.
     */
    public static ArrayList createLabeledPairs(Context context, String[] values, boolean first) {
        ArrayList list = new ArrayList(values.length);
        for (int i = 0; i < values.length; i++) {
            String name = AppUtils.getDocumentFullTitle(context, values[i]);
            list.add(Pair.create(values[i], name));
        }
        if (first) {
            String name = ResourceStrings.getString(context, ResourceIds.allLabel);
            list.add(0, Pair.create(null, name));
        }
        return list;
    }

    /**
     * The order here is the display order. Keys are the literal codes stored for the chosen mode.
     */
    public static ArrayList operationModes(Context context) {
        ArrayList list = new ArrayList(5);
        String name1 = ResourceStrings.getString(context, ResourceIds.operationModeStrictForm);
        String serv = ResourceStrings.getString(context, ResourceIds.operationModeServices);
        String onlineStores = ResourceStrings.getString(context, ResourceIds.operationModeOnlineStores);
        String exc = ResourceStrings.getString(context, ResourceIds.operationModeExciseGoods);
        String other = ResourceStrings.getString(context, ResourceIds.operationModeOther);
        list.add(new Pair("mode_bso", name1));
        list.add(new Pair("service_application", serv));
        list.add(new Pair("online_stores_only", onlineStores));
        list.add(new Pair("sale_of_excisable_goods", exc));
        list.add(new Pair("other", other));
        return list;
    }

    /**
     * Formats the statutory VAT rate, drops trailing zeros, and fills the ndsTmpl resource with
     * the result.
     */
    public static String ndsTemplateLabel(Context context) {
        String s = AmountFormat.formatAmount(AppUtils.getLawVatRate(), null, -1, -1);
        s = AmountFormat.trimTrailingZeros(s);
        return ResourceStrings.getFormattedString(context, ResourceIds.ndsTmpl, new Object[]{s});
    }

    /**
     * Returns the (code, label) pairs for a named picker in display order. An unknown name returns
     * null, not an empty list.
     */
    public static ArrayList entriesFor(Context context, String name) {
        ArrayList list = null;
        switch (name) {
            case "Months": {
                list = new ArrayList(12);
                for (int i = 1; i <= 12; i++) {
                    Pattern pattern = DateUtils.DATE_FULL_PATTERN;
                    // Keys are zero-padded, "01" to "12".
                    String key = i >= 10 ? String.valueOf(i) : DateFormatter.concat("0", i);
                    String label = AppUtils.monthName(context, i);
                    list.add(new Pair(key, label));
                }
                break;
            }
            case "HalfYears": {
                list = new ArrayList(2);
                list.add(new Pair("01", "01"));
                list.add(new Pair("02", "02"));
                break;
            }
            case "Quarters": {
                list = new ArrayList(4);
                for (int i = 1; i <= 4; i++) {
                    Pattern pattern = DateUtils.DATE_FULL_PATTERN;
                    String quarter;
                    // i never reaches 10 here, so keys are always "01" to "04".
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
                // With current year Y, the keys run Y+1, Y, ..., Y-8: ten entries, newest first.
                for (int i = yearNow + 1; i > yearNow - 9; i--) {
                    list.add(new Pair(String.valueOf(i), String.valueOf(i)));
                }
                break;
            }
            case "DaysOfMonths": {
                list = new ArrayList(31);
                // There are always 31 days, "01" to "31", whatever the month. The days are
                // formatted with AmountFormat.FORMAT_LOCALE rather than the device default.
                for (int i = 1; i < 32; i++) {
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
                // Only one base rate entry is offered. In a new-rate year it is "ndsFromSetting",
                // labelled with the law rate; otherwise it is nds20 or nds18. The BillNDS and
                // PaymentNDS lists follow the same rule.
                if (AppUtils.isNewVatRateYear()) {
                    list.add(new Pair("ndsFromSetting", ndsTemplateLabel(context)));
                } else {
                    list.add(AppUtils.isLawNds20Active() ? new Pair("nds20", nds20) : new Pair("nds18", nds18));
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
                if (AppUtils.isNewVatRateYear()) {
                    list.add(new Pair("ndsFromSetting", ndsTemplateLabel(context)));
                } else {
                    list.add(AppUtils.isLawNds20Active() ? new Pair("nds20", nds20) : new Pair("nds18", nds18));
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
                list.add(new Pair("МС", taxPeriodMonth));
                list.add(new Pair("ПЛ", taxPeriodHalfYear));
                list.add(new Pair("КВ", taxPeriodQuarter));
                list.add(new Pair("ГД", taxPeriodYear));
                // "0" means no period, and the empty key pairs with the date label.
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
                // Keys here are numeric codes: 6 for the rate from settings, 2 or 1 for the nds20
                // or nds18 entry, then 3, 4 and 5. These codes, not list positions, are what gets
                // stored.
                if (AppUtils.isNewVatRateYear()) {
                    list.add(new Pair(String.valueOf(6), ndsTemplateLabel(context)));
                } else {
                    list.add(AppUtils.isLawNds20Active() ? new Pair(String.valueOf(2), nds20) : new Pair(String.valueOf(1), nds18));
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
                // Code "1" carries the legal-entity label and "2" the physical-person label,
                // whatever the local variable names suggest.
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
                list.add(new Pair("EVERY_DAY", day));
                list.add(new Pair("EVERY_WEEK", week));
                list.add(new Pair("EVERY_MONTH", month));
                break;
            }
            case "OnlineCashPurpose": {
                list = new ArrayList(2);
                String title1 = ResourceStrings.getString(context, ResourceIds.onlineCashPurposeProducts);
                String title2 = ResourceStrings.getString(context, ResourceIds.onlineCashPurposeServices);
                list.add(new Pair("products", title1));
                list.add(new Pair("service", title2));
                break;
            }
            case "BusinessForm": {
                list = new ArrayList(2);
                String ie = ResourceStrings.getString(context, ResourceIds.businessFormIE);
                String ooo = ResourceStrings.getString(context, ResourceIds.businessFormLTD);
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

                // The empty key marks "all" and comes first. The SBP status and QR status lists
                // use the same convention.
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
                // "2" means all and is listed first, ahead of "1" and "0".
                list.add(new Pair("2", all));
                list.add(new Pair("1", withAmount));
                list.add(new Pair("0", withoutAmount));
                break;
            }
            case "CancellableDocumentTypes": {
                list = createLabeledPairs(context, AppUtils.getDefaultDocTypes(), false);
                break;
            }
            case "QrCodeStatuses": {
                list = new ArrayList();
                String qrStatusAll = ResourceStrings.getString(context, ResourceIds.allLabel);
                String qrStatusActive = ResourceStrings.getString(context, ResourceIds.qrStatusActive);
                String qrStatusPaid = ResourceStrings.getString(context, ResourceIds.qrStatusPaid);
                String qrStatusOverdue = ResourceStrings.getString(context, ResourceIds.qrStatusOverdue);
                String qrStatusNotActive = ResourceStrings.getString(context, ResourceIds.qrStatusNotActive);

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
                DictionaryRegistry dictionary = MBSClient.instance.pushController.getDictionary("OccDealType");
                String customerId = AccountUtils.getCustomerId();
                Pattern pattern = AppUtils.DEFAULT_PATTERN;
                NamedList namedList = new NamedList("OccDealType");
                // Without a statement for the customer, the query runs unfiltered. A null result
                // gives an empty list. Keys are bank record ids, labels are deal type names, and
                // every row must be an ExchangeDealType.
                FilterStatement$Statement statement = AppUtils.buildRecordStatement(customerId);
                if (statement != null) {
                    namedList.items.add(statement);
                }
                ArrayList res = MBSClient.instance.encryptedDatabase.searchDictionary(dictionary, namedList, null);
                list = new ArrayList();
                if (res != null) {
                    for (BaseDictionaryData entry : (ArrayList<BaseDictionaryData>) res) {
                        String name2 = ((ExchangeDealType) entry).name;
                        String recordEntry = entry.getBankRecordId();
                        list.add(new Pair(recordEntry, name2));
                    }
                }
                break;
            }
            case "RestrictionActionSign": {
                list = new ArrayList();
                String valid = ResourceStrings.getString(context, ResourceIds.restrictionsValid);
                String removed = ResourceStrings.getString(context, ResourceIds.restrictionsRemoved);
                String all = ResourceStrings.getString(context, ResourceIds.allLabel);
                list.add(new Pair("1", valid));
                list.add(new Pair("0", removed));
                // Here the empty "all" key comes last.
                list.add(new Pair("", all));
                break;
            }
            case "MarketPayments": {
                list = new ArrayList(3);
                String all = ResourceStrings.getString(context, ResourceIds.allLabel);
                String inflows = ResourceStrings.getString(context, ResourceIds.inflows);
                String outflows = ResourceStrings.getString(context, ResourceIds.outflows);
                String reimbursement = ResourceStrings.getString(context, ResourceIds.returns);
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
                list.add(new Pair("double", everyDay));
                list.add(new Pair("next", nextDay));
                break;
            }

            case "TaxPayType": {
                list = new ArrayList();
                String twoPayments = ResourceStrings.getString(context, ResourceIds.taxPeriodParamVariant2);
                String threePayments = ResourceStrings.getString(context, ResourceIds.taxPeriodParamVariant3);
                // Code "1" is the two-payment variant and "2" the three-payment one, so each code
                // is one less than its number of payments.
                list.add(new Pair("1", twoPayments));
                list.add(new Pair("2", threePayments));

                break;
            }
        }
        return list;
    }

    /**
     * Example: 100, 50 and ARGB_8888 give "[100x50], ARGB_8888".
     */
    public static String describeBitmap(int width, int height, Bitmap.Config config) {
        return "[" + width + "x" + height + "], " + config;
    }

    @Override
    public final String describeSize(int width, int height, Bitmap.Config config) {
        return describeBitmap(width, height, config);
    }

    /**
     * This is a lookup in the grouped map (kind 20). On a miss, the caller's key becomes owned by
     * a new entry. On a hit, the map already holds an equal key, so the caller's key is recycled
     * and must not be used after this call.
     */
    public final Object getAndRemove(PoolKey key) {
        LinkedEntry entry = (LinkedEntry) ((Map) delegate).get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            ((Map) delegate).put(key, entry);
        } else {
            key.recycle();
        }
        // unlink the entry and move it right after the head
        LinkedEntry prev = entry.prev;
        prev.next = entry.next;
        entry.next.prev = prev;
        // Entries right after the head are the most recently requested. evictLast starts from
        // head.prev, so it reaches them last.
        LinkedEntry next = (LinkedEntry) state;
        entry.prev = next;
        entry.next = next.next;
        entry.prev.next = entry;
        entry.next.prev = entry;
        // The value added last is returned first. An entry whose list is empty stays in the map
        // and the list, and null is returned, until evictLast drops it.
        ArrayList bucket = entry.values;
        int size = bucket != null ? bucket.size() : 0;
        Object val = null;
        if (size > 0) {
            ArrayList bucket2 = entry.values;
            int lastIndex = bucket2.size() - 1;
            val = bucket2.remove(lastIndex);
        }
        return val;
    }

    /**
     * This walks from the least recently requested group toward the head and returns the first
     * value found. It returns null once every group is empty. The list must stay circular through
     * the head sentinel, or this loop never ends.
     */
    public final Object evictLast() {
        LinkedEntry entry = ((LinkedEntry) state).prev;
        while (!entry.equals(((LinkedEntry) state))) {
            ArrayList list = entry.values;
            int listSize = list != null ? list.size() : 0;
            Object val = null;
            if (listSize > 0) {
                ArrayList l2 = entry.values;
                int lastIndex = l2.size() - 1;
                val = l2.remove(lastIndex);
            }
            if (val != null) {
                return val;
            } else {
                // the entry is empty: drop it from the list and the map
                LinkedEntry prev = entry.prev;
                prev.next = entry.next;
                entry.next.prev = prev;
                ((Map) delegate).remove(entry.key);
                ((PoolKey) entry.key).recycle();
                // After unlinking, entry.prev still points to the old predecessor, so the walk
                // continues from there.
                entry = entry.prev;
            }
        }
        return null;
    }

    /**
     * A new group is self-linked and then placed at the tail. Freshly added sizes are therefore
     * the first eviction candidates until a get moves them to the front. As in getAndRemove, a key
     * matching an existing group is recycled. Values are appended, and duplicates are kept.
     */
    public final void putEntry(PoolKey key, Object value) {
        LinkedEntry entry = (LinkedEntry) ((Map) delegate).get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            LinkedEntry origin1 = entry;
            origin1.next = entry;
            origin1.prev = entry;
            // link the new entry just before the head, at the tail of the list
            LinkedEntry origin_1_0 = entry;
            origin_1_0.prev = ((LinkedEntry) state).prev;
            origin_1_0.next = (LinkedEntry) state;
            ((LinkedEntry) state).prev = entry;
            origin_1_0.prev.next = entry;
            ((Map) delegate).put(key, entry);
        } else {
            key.recycle();
        }
        if (entry.values == null) {
            entry.values = new ArrayList();
        }
        entry.values.add(value);
    }

    @Override
    public final String describe(Bitmap bitmap) {
        return describeBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    /**
     * Kind 21. Each call must match an earlier acquire of the same key. A key missing from the map
     * fails the null check, and a count already at zero throws. When the count reaches zero, the
     * record leaves the map and is queued for reuse if fewer than 10 are waiting.
     */
    public final void releaseLock(String lockKey) {
        KeyLock lock;
        synchronized (this) {
            lock = (KeyLock) ((Map) state).get(lockKey);
            ExportCodeResources.checkNotNull(lock);
            if (lock.holders < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + lockKey + ", interestedThreads: " + lock.holders);
            }
            lock.holders--;
            if (lock.holders == 0) {
                KeyLock removed = (KeyLock) ((Map) state).remove(lockKey);
                // The map must have held this very record under the key. Any other record means
                // the counts and the map have drifted apart.
                if (!removed.equals(lock)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + lock + ", but actually removed: " + removed + ", safeKey: " + lockKey);
                }
                PermissionChecker permissionChecker = (PermissionChecker) delegate;
                synchronized ((Queue) permissionChecker.payload) {
                    if (((Queue) permissionChecker.payload).size() < 10) {
                        ((Queue) permissionChecker.payload).offer(removed);
                    }
                }
            }
        }
        // The underlying lock is released only after the monitor has been left, so this object's
        // monitor is not held during unlock.
        lock.lock.unlock();
    }

    /**
     * Kind 19. The key is width, height and config, so a bitmap is found again only for exactly
     * those three values. Keys come from the queue of recycled keys, or are created when that
     * queue is empty.
     */
    @Override
    public final void put(Bitmap bitmap) {
        final KeyPool ct = (KeyPool) state;
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap.Config config = bitmap.getConfig();
        PoolKey poolKey = (PoolKey) ((Queue) ct.queue).poll();
        if (poolKey == null) {
            poolKey = ct.create();
        }
        SizeKey key = (SizeKey) poolKey;
        key.width = width;
        key.height = height;
        key.config = config;
        ((AppServices) delegate).putEntry(key, bitmap);
    }

    @Override
    public final Bitmap get(int width, int height, Bitmap.Config config) {
        KeyPool ct = (KeyPool) state;
        PoolKey poolKey = (PoolKey) ((Queue) ct.queue).poll();
        if (poolKey == null) {
            poolKey = ct.create();
        }
        SizeKey key = (SizeKey) poolKey;
        key.width = width;
        key.height = height;
        key.config = config;
        return (Bitmap) ((AppServices) delegate).getAndRemove(key);
    }

    @Override
    public final Bitmap removeLast() {
        // This takes a bitmap from the least recently requested size group.
        return (Bitmap) ((AppServices) delegate).evictLast();
    }

    @Override
    public final int getSize(Bitmap bitmap) {
        return Util.getBitmapByteSize(bitmap);
    }

    /**
     * Touches farther from the center than the radius return null. State must be a PieChart here,
     * because it is cast to one whatever the instanceof test found.
     */
    @Override
    public final Highlight getHighlightByTouch(float x, float y) {
        float distance = ((RoundChart) state).distanceToCenter(x, y);
        float radius = ((RoundChart) state).getRadius();
        Highlight highlight = null;
        if (!(distance > radius)) {
            float angle = ((RoundChart) state).getAngleForPoint(x, y);
            BaseChart chart = (RoundChart) state;
            // While the Y animation runs, the angle is divided by its phase. For example, 90
            // degrees at phase 0.5 becomes 180.
            float scaledAngle = chart instanceof PieChart ? angle / chart.getAnimator().getPhaseY() : angle;
            PieChart pieChart = (PieChart) state;
            float rotated = scaledAngle - pieChart.getRotationAngle();
            DisplayMetrics metrics = ChartUtils.metrics;
            // This brings the angle into [0, 360) relative to the chart rotation. For example, 30
            // with a rotation of 270 gives -240, which becomes 120.
            while (rotated < 0.0F) {
                rotated += 360.0F;
            }
            float normalized = rotated % 360.0F;
            // index of the first slice whose end angle lies past the touch angle, or -1
            int index = 0;
            // l0 must hold ascending end angles. With {90, 200, 360}, a touch at 120 picks slice
            // 1. A touch at exactly 90 also picks slice 1, because the test is strict.
            while (true) {
                float[] l0 = pieChart.l0;
                if (index >= l0.length) {
                    index = -1;
                    break;
                }
                if (l0[index] > normalized) {
                    break;
                }
                index++;
            }
            // An index past the data set's entry count gives no highlight.
            if (index >= 0 && index < ((SliceDataSet) ((RoundChart) state).getData().getPrimaryDataSet()).entries.size()) {
                SliceDataSet dataSet = ((SliceData) ((PieChart) state).getData()).getDataSet();
                ChartEntry entry = dataSet.getEntry(index);
                highlight = new Highlight(index, entry.getValue(), x, y, 0, dataSet.axisDependency);
            }
            return highlight;
        }
        return highlight;
    }

    @Override
    public final void resetAnimation() {
        final BufferedStream stream = (BufferedStream) state;
        synchronized (stream) {
            stream.markLimit = stream.buffer.length;
        }
    }

    @Override
    public final void onCancel() {
        final BannerController p = (BannerController) delegate;
        p.dismissed = true;
        p.update();
    }

    @Override
    public final void onItemSelected(Object item) {
        CloseReason reason = (CloseReason) item;
        // Type 1 asks for a free-text reason before hiding the banner. If the fragment has no
        // activity, nothing happens and the banner stays. Any other type hides the banner at once
        // with the reason's own text.
        if (reason.type == 1) {
            BannerController pc = (BannerController) delegate;
            Banner finalCurrentBanner = (Banner) state;
            String finalCurrentText = reason.text;
            FragmentActivity activity = ((BaseFragment) pc.fragment).getActivity();
            if (activity != null) {
                Bundle args = app.util.DialogArgs.create(2, "Title", finalCurrentText);
                args.putString("Hint", activity.getString(ResourceIds.reason));
                DialogHelper.showTextInputDialog(activity, args,
                        new ElbeTorCallback(pc, finalCurrentBanner, finalCurrentText, 4), 250);
            }
        } else {
            ((BannerController) delegate).hideBanner((Banner) state, reason.text, null);
        }
    }

    /**
     * Generic erasure makes the cast a no-op, so a checked exception escapes without being
     * declared. The RuntimeException return type exists only so callers can write "throw
     * rethrowUnchecked(t)".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    @Override
    public final boolean saveImage(Object imageRef, File file, DataOptions format) {
        // imageRef must wrap a BitmapDrawable. Its bitmap is wrapped together with the pool held
        // in state so that the delegate encoder can save it.
        BitmapDrawable drawable = (BitmapDrawable) ((ResourceWrapper) imageRef).get();
        BitmapResource decoded = new BitmapResource(drawable.getBitmap(), (BitmapPool) state);
        ResourceTransformer transformer = (ResourceTransformer) delegate;
        return transformer.saveImage(decoded, file, format);
    }

    @Override
    public final void onDocument(BaseDocument document) {
        // Kind 1 handles signature method responses during sign-in. Every other kind treats the
        // document as a news read check, with state holding the news id.
        switch (kind) {
            case 1: {
                SignInErrorHandler handler = ((LoginRequestSender) delegate).session;
                // With no error handler, the response is dropped.
                if (handler != null) {
                    LoginStage stage = (LoginStage) state;
                    SignInPresenter lp = handler.loginPresenter;
                    GetSignatireMethodsResponse response = (GetSignatireMethodsResponse) document;
                    SignInStage nextStage;
                    // Only the method list differs between stages: confirm-auth takes
                    // confirmAuthMethods, and any other stage takes authMethods. Both end at
                    // LOADING_SIGNATURE_METHODS_STOP.
                    if (stage == LoginStage.CONFIRM_AUTH) {
                        lp.signatureMethods = SignatureUtils.filterVisible(response.confirmAuthMethods);
                        nextStage = SignInStage.LOADING_SIGNATURE_METHODS_STOP;
                    } else {
                        lp.signatureMethods = SignatureUtils.filterVisible(response.authMethods);
                        nextStage = SignInStage.LOADING_SIGNATURE_METHODS_STOP;
                    }
                    lp.stage = nextStage;
                    lp.notifyChanged();
                }
                return;
            }
            default: {
                NewsPresenter presenter = ((ProfileHolder) delegate).newsPresenter;
                if (presenter != null) {
                    NewsReadCheckResponse response = (NewsReadCheckResponse) document;
                    String newsId = (String) state;
                    // Only the first item with a matching id is marked read, and the list is
                    // re-requested only when no id matches.
                    Iterator iterator = presenter.newsList.iterator();
                    NewsResponse.News news;
                    do {
                        if (!iterator.hasNext()) {
                            // no loaded news item matches: request the news list again
                            String sessionId = presenter.session.sessionId;
                            ProfileHolder holder = presenter.holder;
                            BaseAuthDocument newsRequest = new NewsRequest();
                            newsRequest.userSessionId = sessionId;
                            holder.documentExecutor.execute(newsRequest, new MessageHeaderParser(3, holder));
                            return;
                        }
                        news = (NewsResponse.News) iterator.next();
                    } while (!news.id.equals(newsId));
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
                    SignInPresenter lp = handler.loginPresenter;
                    // Errors accumulate in lp.errors rather than replacing earlier ones, and the
                    // screen returns to the login form.
                    lp.errors.add(errorResponse);
                    lp.stage = SignInStage.ERROR;
                    lp.screenState = SignInScreenState.OPENED_LOGIN_FORM;
                    lp.notifyChanged();
                }
                return;
            }
            default: {
                NewsPresenter presenter = ((ProfileHolder) delegate).newsPresenter;
                if (presenter != null) {
                    // The message must be non-null. The error is posted to the presenter's
                    // handler, so it is handled on that handler's thread. With no handler, it is
                    // dropped.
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

    @Override
    public final void onResult(Object result) {
        // This callback acts only while its own load is still the current one, compared by
        // identity. A result from a replaced or cleared load is ignored.
        FilterMergeState mergeState = (FilterMergeState) this.delegate;
        AuthPresenter expected = (AuthPresenter) this.state;
        AuthPresenter current = mergeState.loadData;
        if (current != null && current == expected) {
            mergeState = (FilterMergeState) this.delegate;
            expected = (AuthPresenter) this.state;
            CachePolicy cachePolicy = mergeState.helper.cachePolicy;
            // A non-null result from a cacheable source is stored, and the job is rescheduled so
            // the result is written to the cache first. A null result, or one from a non-cacheable
            // source, goes straight to onDataReady.
            if (result != null && cachePolicy.isDataCacheable(expected.fetcher.getDataSource())) {
                mergeState.dataToCache = result;
                mergeState.callback.reschedule();
            } else {
                LoadCallback callback = mergeState.callback;
                CacheKey sourceKey = expected.sourceKey;
                DataFetcher fetcher = expected.fetcher;
                callback.onDataReady(sourceKey, result, fetcher, fetcher.getDataSource(), mergeState.originalKey);
            }
        }
    }

    @Override
    public final void onError(Exception e) {
        // This uses the same staleness check as onResult. Failures are reported against the
        // original key, not the source key.
        FilterMergeState state = (FilterMergeState) this.delegate;
        AuthPresenter expected = (AuthPresenter) this.state;
        AuthPresenter current = state.loadData;
        if (current != null && current == expected) {
            state = (FilterMergeState) this.delegate;
            expected = (AuthPresenter) this.state;
            DataKey originalKey = state.originalKey;
            DataFetcher fetcher = expected.fetcher;
            DataSource dataSource = fetcher.getDataSource();
            state.callback.onLoadFailed(originalKey, e, fetcher, dataSource);
        }
    }

    public final Bundle getArguments2() {
        return ((Fragment) state).getArguments();
    }

    /**
     * state must be an InputStream that has already been marked. The reset in finally rewinds it
     * even when parsing throws, so the next parser reads from the same start. If reset itself
     * throws, its exception replaces one thrown by parse.
     */
    public final int readFrom(HeaderParser imageHeaderParser) throws IOException {
        InputStream is = (InputStream) state;
        try {
            int result = imageHeaderParser.parse(is, (ArrayPool) delegate);
            return result;
        } finally {
            is.reset();
        }
    }

    @Override
    public final EncodeMode createDecoder(DataOptions options) {
        return ((ResourceTransformer) delegate).createDecoder(options);
    }

    // hex-encoded digest of the key, cached per key
    public final String computeHash(CacheKey key) {
        String safeKey;
        SizedCache cache = (SizedCache) state;
        synchronized (cache) {
            safeKey = (String) ((SizedCache) state).get(key);
        }
        // Kind 23. The cache is read and written under its own monitor, but the digest is computed
        // outside it. Two threads missing the same key both compute it, which is harmless because
        // they produce the same string. delegate must hand out DigestHolder instances, and each
        // one is returned in finally.
        if (safeKey == null) {
            Object pooled = ((ObjectPool) delegate).acquire();
            ExportCodeResources.checkNotNull(pooled);
            DigestHolder hasher = (DigestHolder) pooled;

            try {
                key.updateDigest(hasher.digest);
                byte[] digest = hasher.digest.digest();
                char[] chars = Util.HASH_CHARS;
                // HASH_CHARS is a single shared buffer, hence the lock. Its length must be exactly
                // twice the digest length. Otherwise the string keeps stale characters or the
                // indexing fails. Each byte gives two characters: 167 (0xA7) uses HEX_CHARS[10]
                // and then HEX_CHARS[7].
                synchronized (chars) {
                    for (int i = 0; i < digest.length; ++i) {
                        int b = digest[i] & 255;
                        chars[i * 2] = Util.HEX_CHARS[b >>> 4];
                        chars[i * 2 + 1] = Util.HEX_CHARS[b & 15];
                    }
                    safeKey = new String(chars);
                }
            } finally {
                ((ObjectPool) delegate).release(hasher);
            }
        }
        cache = (SizedCache) state;
        // The value is put back even after a cache hit.
        synchronized (cache) {
            ((SizedCache) state).put(key, safeKey);
            return safeKey;
        }
    }

    @Override
    public final void deliverBitmap(Bitmap bitmap, BitmapPool target) {
        try {
            ErrorTrackingStream stream = (ErrorTrackingStream) delegate;
            IOException ioe = stream.exception;
            if (ioe != null) {
                if (bitmap != null) {
                    target.put(bitmap);
                }
                throw ioe;
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 20: {
                // Kind 20. Groups are listed from most to least recently requested as {key:count},
                // for example "GroupedLinkedMap( {a:2}, {b:0} )". The trailing ", " is cut, and an
                // empty map prints two spaces between the parentheses.
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                LinkedEntry entry = ((LinkedEntry) state).next;
                boolean hadAtLeastOneItem = false;
                while (!entry.equals((LinkedEntry) state)) {
                    hadAtLeastOneItem = true;
                    sb.append('{').append(entry.key).append(':');
                    ArrayList list = entry.values;
                    sb.append(list != null ? list.size() : 0);
                    sb.append("}, ");
                    entry = entry.next;
                }
                if (hadAtLeastOneItem) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                return sb.append(" )").toString();
            }
            case 19:
                // Kind 19 prints its nested grouped map.
                return "AttributeStrategy:\n  " + (AppServices) delegate;
            default:
                return super.toString();
        }
    }
}
