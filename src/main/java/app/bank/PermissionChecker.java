/*
 * Answers feature-permission questions for customers and accounts, and also serves as a document
 * callback, view binder, hex-to-Base64 converter and account-details opener, depending on kind.
 * The permission methods cast payload to SessionService and pass a customer number, an account
 * owner or an account, together with a FeatureScreen or ShortcutType value, to its N, O or S
 * methods. Most of them go through checkLicense first. For the other kinds, parseDocument turns
 * XML text into a typed response, and onDocument or onError then route that result or error to the
 * offices, styles/localization, news or signature-settings flow. Payload must hold the type that
 * kind expects before any method that casts it runs.
 */
package app.bank;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.accountdetails.AccountDetailsFragment;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.StyleCache;
import app.auth.AppServices;
import app.auth.TaskAdapter;
import app.bind.holder.ProfileHolder;
import app.config.ConfigLoader;
import app.config.LocalizationCallback;
import app.document.actions.DocumentActionHelper;
import services.SignaturesListService;
import app.model.BankData;
import app.model.ConfirmationMethod;
import app.model.FeatureScreen;
import app.model.ScreenState;
import app.model.ShortcutType;
import app.news.NewsPresenter;
import app.news.NewsUiAction;
import app.offices.OfficesPresenter;
import app.presenter.actions.AccountRenamePresenter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.security.settings.SecuritySettingsPresenterImpl;
import app.security.settings.ViewUpdateTask;
import mbc.docs.sync.DocumentCallback;
import mbc.docs.sync.SessionState;
import app.ui.binding.MaskedDetailsBinding;
import app.ui.binding.PushMessageBinding;
import app.ui.screens.CarouselController;
import app.util.ThemeUtils;
import app.util.FormUtils;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.bank.Atm;
import com.valritix.mbcphone.screen.model.docs.bank.AtmResponse;
import com.valritix.mbcphone.screen.model.docs.bank.StyleResponse;
import com.valritix.mbcphone.screen.model.docs.news.MustReadNewsResponse;
import com.valritix.mbcphone.screen.model.docs.news.NewsRequest;
import com.valritix.mbcphone.screen.model.docs.settings.SignaturesListForDocsResponse;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * The DocumentCallback methods (parseDocument, onDocument, onError) branch on kind, so one
 * instance handles only the response type that its kind maps to.
 */
public final class PermissionChecker implements DocumentCallback {
    /**
     * Lazily filled by getInstance with a kind-7 instance; since it is public and mutable,
     * getInstance returns whatever object was last stored here.
     */
    public static PermissionChecker instance;
    // Selects which of the merged roles this instance plays; payload's type depends on it.
    public final int kind;
    /**
     * Holds a SessionService for kind 7 permission checks, an AppServices for kinds 0 and 1, a
     * ProfileHolder for kind 2, and a SignaturesListService for the other callback kinds. It holds
     * a view binding after the ViewGroup constructor, the Base64 alphabet after the int
     * constructor with a kind other than 7 or 26, and a CarouselController for showAccountDetails.
     */
    public Object payload;

    /**
     * Gate run before the SessionService casts; when it passes, payload is known to be non-null,
     * so the later casts and calls do not see null.
     */
    public final void checkLicense() {
        // For example, a kind-7 instance fresh from getInstance still has a null payload, so this
        // throws IllegalStateException until a SessionService is assigned.
        if (!hasAnyLicense()) {
            throw new IllegalStateException("License manager is currently unavailable.");
        }
    }

    /**
     * True only when payload is set and at least one of its three maps x, y or z has an entry.
     * With x and z empty and one entry in y it returns true; with a null payload it returns false
     * without touching the maps.
     */
    public final boolean hasAnyLicense() {
        return (SessionService) this.payload != null && (!((Map) ((SessionService) this.payload).x).isEmpty() || !((Map) ((SessionService) this.payload).y).isEmpty() || !((Map) ((SessionService) this.payload).z).isEmpty());
    }

    /**
     * Account-level check: the account number and owner go straight to N with RESTRICTIONS, and
     * unlike the credits or deposit checks no ADVANCED grant is required.
     */
    public final boolean canUseRestrictions(Account account) {
        checkLicense();
        return ((SessionService) this.payload).N(account.accountNumber, account.accountOwner, FeatureScreen.RESTRICTIONS);
    }

    /**
     * Same account-level pattern as canUseRestrictions, but for CANCELLATION_REQUEST; only N
     * decides the result.
     */
    public final boolean canUseCancellationRequest(Account account) {
        checkLicense();
        return ((SessionService) this.payload).N(account.accountNumber, account.accountOwner, FeatureScreen.CANCELLATION_REQUEST);
    }

    /**
     * Customer-wide check through O, which receives only the customer number, and no ADVANCED
     * prerequisite.
     */
    public final boolean canUseFreeDocToBank(String customerNumber) {
        checkLicense();
        return ((SessionService) this.payload).O(customerNumber, FeatureScreen.FREE_DOC_TO_BANK);
    }

    /**
     * Mirrors canUseFreeDocToBank but asks O about FREE_DOC_FROM_BANK for the same customer
     * number.
     */
    public final boolean canUseFreeDocFromBank(String customerNumber) {
        checkLicense();
        return ((SessionService) this.payload).O(customerNumber, FeatureScreen.FREE_DOC_FROM_BANK);
    }

    /**
     * Account overload of canUseDocFlow; it passes account number and owner to N, whereas the
     * String overload below asks O with the customer number alone.
     */
    public final boolean canUseDocFlow(Account account) {
        checkLicense();
        return ((SessionService) this.payload).N(account.accountNumber, account.accountOwner, FeatureScreen.DOC_FLOW);
    }

    /** Rouble documents (payments, templates, counterparties) for the customer as a whole. */
    public final boolean canUseDocFlow(String customerNumber) {
        checkLicense();
        // The customer number alone goes to O; the Account overload above goes through N with an
        // owner instead.
        return ((SessionService) this.payload).O(customerNumber, FeatureScreen.DOC_FLOW);
    }

    /**
     * Per-owner variant of canUseCredits. Both the ADVANCED and the CREDITS grants must come back
     * true from N, and the && means CREDITS is not queried when ADVANCED is false.
     */
    public final boolean canUseCreditsFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.CREDITS);
    }

    /**
     * Customer-wide: ADVANCED via canUseAdvanced, then REFERENCES via O; checkLicense here runs
     * before canUseAdvanced repeats it.
     */
    public final boolean canUseReferences(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.REFERENCES);
    }

    /**
     * Per-owner counterpart of canUseReferences, with both grants asked of N using the same
     * customer number and owner.
     */
    public final boolean canUseReferencesFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.REFERENCES);
    }

    /**
     * Requires ADVANCED and ADDITIONAL_ACCOUNTS for the customer as a whole, both answered through
     * O.
     */
    public final boolean canUseAdditionalAccounts(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.ADDITIONAL_ACCOUNTS);
    }

    /**
     * Per-owner variant of the additional-accounts check; a false ADVANCED answer from N ends
     * evaluation before ADDITIONAL_ACCOUNTS is asked.
     */
    public final boolean canUseAdditionalAccountsFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.ADDITIONAL_ACCOUNTS);
    }

    /**
     * Also the final condition of canUseCurConversion and canUseCurTransfer, so denying
     * CURRENCY_ACCOUNTS for an account also denies conversion and transfer on it.
     */
    public final boolean canUseCurrencyAccounts(Account account) {
        checkLicense();
        return ((SessionService) this.payload).N(account.accountNumber, account.accountOwner, FeatureScreen.CURRENCY_ACCOUNTS);
    }

    /**
     * There is no explicit checkLicense here. canUseAdvancedFor runs first and performs it, so the
     * gate still applies. The result needs three grants at once: ADVANCED, CUR_CONVERSION and
     * currency accounts.
     */
    public final boolean canUseCurConversion(Account account) {
        // Short-circuit order matters: if ADVANCED is granted, CUR_CONVERSION granted but
        // CURRENCY_ACCOUNTS denied, the third call runs and turns the result false. If ADVANCED is
        // denied, nothing after it is asked.
        return canUseAdvancedFor(account.accountNumber, account.accountOwner) && ((SessionService) this.payload).N(account.accountNumber, account.accountOwner, FeatureScreen.CUR_CONVERSION) && canUseCurrencyAccounts(account);
    }

    /**
     * Unlike the other checks, this asks S with a ShortcutType rather than a FeatureScreen, and
     * needs no ADVANCED grant.
     */
    public final boolean canUseCurConversionDeals(String customerNumber) {
        checkLicense();
        return ((SessionService) this.payload).S(customerNumber, ShortcutType.CUR_CONVERSION_DEALS);
    }

    /**
     * True as soon as any one account of the customer passes canUseCurConversion. Later accounts
     * are not checked after the first success.
     */
    public final boolean hasAnyCurConversion(String customerNumber) {
        // Takes the customer's accounts from the shared BankData on MBSClient's push controller.
        // If the list is empty the loop never runs, so the result is false without any licence
        // check taking place.
        ArrayList<Account> accounts = (ArrayList<Account>) ((BankData) MBSClient.instance.pushController.bankData).getAccountsOf(customerNumber);
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            if (canUseCurConversion(it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs the same three grants as canUseCurConversion, with CUR_TRANSFER in place of
     * CUR_CONVERSION, written as nested conditions. The checkLicense after canUseAdvancedFor
     * repeats a check already done there.
     */
    public final boolean canUseCurTransfer(Account account) {
        if (canUseAdvancedFor(account.accountNumber, account.accountOwner)) {
            checkLicense();
            // Both conditions must hold; a granted CUR_TRANSFER with denied currency accounts
            // falls through to the false return below.
            if (((SessionService) this.payload).N(account.accountNumber, account.accountOwner, FeatureScreen.CUR_TRANSFER) && canUseCurrencyAccounts(account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-match scan as hasAnyCurConversion but per account through canUseCurTransfer; an
     * empty account list gives false.
     */
    public final boolean hasAnyCurTransfer(String customerNumber) {
        ArrayList<Account> accounts = (ArrayList<Account>) ((BankData) MBSClient.instance.pushController.bankData).getAccountsOf(customerNumber);
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            if (canUseCurTransfer(it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Customer-wide credits check: ADVANCED and CREDITS must both be granted through O for the
     * customer number.
     */
    public final boolean canUseCredits(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.CREDITS);
    }

    /**
     * Asks only O about AIMEE_CHAT; there is no ADVANCED prerequisite here.
     */
    public final boolean canUseAimeeChat(String customerNumber) {
        checkLicense();
        return ((SessionService) this.payload).O(customerNumber, FeatureScreen.AIMEE_CHAT);
    }

    /**
     * ADVANCED plus SERVICE_MANAGEMENT for the customer as a whole.
     */
    public final boolean canUseServiceManagement(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.SERVICE_MANAGEMENT);
    }

    /**
     * Three grants at once: ADVANCED, SERVICE_MANAGEMENT and ONE_TIME_SERVICE. For example, a
     * customer with service management but no one-time service gets false.
     */
    public final boolean canUseServiceManagementOneTime(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.SERVICE_MANAGEMENT) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.ONE_TIME_SERVICE);
    }

    /**
     * Per-owner version of the one-time service check, with all three grants asked of N for the
     * same customer number and owner.
     */
    public final boolean canUseServiceManagementOneTimeFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.SERVICE_MANAGEMENT) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.ONE_TIME_SERVICE);
    }

    /**
     * Per-owner deposit check; ADVANCED is asked first and DEPOSIT only when that passes.
     */
    public final boolean canUseDepositFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.DEPOSIT);
    }

    /**
     * Customer-wide deposit check through canUseAdvanced and O.
     */
    public final boolean canUseDeposit(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.DEPOSIT);
    }

    /**
     * The per-owner SBP checks below all follow one shape: ADVANCED via canUseAdvancedFor, then
     * the specific FeatureScreen via N.
     */
    public final boolean canUseSbpPaymentFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.SBP_PAYMENT);
    }

    public final boolean canUseSbpPaymentB2bFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.SBP_PAYMENT_B2B);
    }

    public final boolean canUseSbpQrB2bFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.SBP_QR_B2B);
    }

    public final boolean canUseSbpQrFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.SBP_QR);
    }

    /**
     * Per-owner tariffs check; the customer-wide canUseTariffs uses O instead.
     */
    public final boolean canUseTariffsFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.TARIFFS);
    }

    public final boolean canUseTrafficLightFor(String customerNumber, String accountOwner) {
        checkLicense();
        // The server setting trafficLightAllowedAnyWay can stand in for a missing TRAFFIC_LIGHT
        // grant but not for ADVANCED. With ADVANCED granted, TRAFFIC_LIGHT denied and the setting
        // true, the result is true; with ADVANCED denied, it is false whatever the setting.
        return canUseAdvancedFor(customerNumber, accountOwner) && (((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.TRAFFIC_LIGHT) || MBSClient.instance.sessionManager.getServerSettings().trafficLightAllowedAnyWay);
    }

    /**
     * Per-owner NSO check: ADVANCED then NSO, both through N.
     */
    public final boolean canUseNsoFor(String customerNumber, String accountOwner) {
        checkLicense();
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.NSO);
    }

    /**
     * Base gate for the customer-wide checks. Many methods that take only a customer number rely
     * on this for both the licence check and the ADVANCED grant.
     */
    public final boolean canUseAdvanced(String customerNumber) {
        checkLicense();
        return ((SessionService) this.payload).O(customerNumber, FeatureScreen.ADVANCED);
    }

    /**
     * Base gate for the per-owner checks, and for the account checks that pass account number and
     * owner as the first two arguments.
     */
    public final boolean canUseAdvancedFor(String customerNumber, String accountOwner) {
        checkLicense();
        return ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.ADVANCED);
    }

    /**
     * The licence gate runs inside canUseAdvanced. That is why this group of methods does not call
     * checkLicense directly.
     */
    public final boolean canUseBoxedProducts(String customerNumber) {
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.BOXED_PRODUCTS);
    }

    /**
     * Per-owner boxed-products check; the licence gate comes from canUseAdvancedFor.
     */
    public final boolean canUseBoxedProductsFor(String customerNumber, String accountOwner) {
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.BOXED_PRODUCTS);
    }

    /**
     * Corporate cards require ADVANCED and CORP_CARDS for the customer as a whole.
     */
    public final boolean canUseCorpCards(String customerNumber) {
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.CORP_CARDS);
    }

    /**
     * Per-owner corporate cards check; CORP_CARDS is asked only when N grants ADVANCED.
     */
    public final boolean canUseCorpCardsFor(String customerNumber, String accountOwner) {
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.CORP_CARDS);
    }

    /**
     * MY_DEAL exists only as a customer-wide check, through O.
     */
    public final boolean canUseMyDeal(String customerNumber) {
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.MY_DEAL);
    }

    /**
     * Customer-wide digital cards check.
     */
    public final boolean canUseDigitalCards(String customerNumber) {
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.DIGITAL_CARDS);
    }

    /**
     * Per-owner digital cards check.
     */
    public final boolean canUseDigitalCardsFor(String customerNumber, String accountOwner) {
        return canUseAdvancedFor(customerNumber, accountOwner) && ((SessionService) this.payload).N(customerNumber, accountOwner, FeatureScreen.DIGITAL_CARDS);
    }

    /**
     * MARKETS, customer-wide, behind ADVANCED.
     */
    public final boolean canUseMarkets(String customerNumber) {
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.MARKETS);
    }

    /**
     * The grant asked here is PAY_CONTROL, behind ADVANCED for the customer.
     */
    public final boolean canUseElbeTor(String customerNumber) {
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.PAY_CONTROL);
    }

    /**
     * Customer-wide tariffs check, paired with canUseTariffsFor.
     */
    public final boolean canUseTariffs(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.TARIFFS);
    }

    /**
     * The customer-wide SBP checks below ask O for the given feature after ADVANCED;
     * SBP_BACK_PAYMENT has only this customer-wide form.
     */
    public final boolean canUseSbpQrB2b(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.SBP_QR_B2B);
    }

    public final boolean canUseSbpBackPayment(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.SBP_BACK_PAYMENT);
    }

    public final boolean canUseSbpPayment(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.SBP_PAYMENT);
    }

    public final boolean canUseSbpPaymentB2b(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.SBP_PAYMENT_B2B);
    }

    /**
     * Same override rule as canUseTrafficLightFor: the server setting replaces the TRAFFIC_LIGHT
     * grant, never the ADVANCED one.
     */
    public final boolean canUseTrafficLight(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && (((SessionService) this.payload).O(customerNumber, FeatureScreen.TRAFFIC_LIGHT) || MBSClient.instance.sessionManager.getServerSettings().trafficLightAllowedAnyWay);
    }

    public final boolean canUseSbpQr(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.SBP_QR);
    }

    /**
     * Customer-wide NSO check behind ADVANCED.
     */
    public final boolean canUseNso(String customerNumber) {
        checkLicense();
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.NSO);
    }

    /**
     * PHOTO_PAY behind ADVANCED; like the boxed-products group, it gets its licence gate only
     * through canUseAdvanced.
     */
    public final boolean canUsePhotoPay(String customerNumber) {
        return canUseAdvanced(customerNumber) && ((SessionService) this.payload).O(customerNumber, FeatureScreen.PHOTO_PAY);
    }

    /**
     * Creates the shared permission checker on first use with kind 7. That constructor leaves
     * payload null, so checks through this instance throw until a SessionService is assigned.
     */
    public static PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker(7);
        }
        return instance;
    }

    /**
     * Kind 7 keeps payload at its default null, kind 26 sets it null explicitly, and every other
     * kind gets the character table that hexToBase64 reads.
     */
    public PermissionChecker(int i) {
        this.kind = i;
        if (i == 7) {
            return;
        }
        if (i != 26) {
            // The 64-character Base64 alphabet: index 0 is 'A' and index 63 is '/', matching the
            // 6-bit values that hexToBase64 computes.
            char[] charArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
            this.payload = charArray;
            return;
        } else {
            this.payload = null;
            return;
        }
    }

    @Override
    public final void onError(DocumentError documentError) {
        int i = this.kind;
        if (i == 0) {
            // Kind 0: the AppServices state holds a TaskAdapter whose target is the
            // OfficesPresenter. On error no ATMs are added and the load is simply marked complete;
            // a null state means nothing is done.
            TaskAdapter taskAdapter = (TaskAdapter) ((AppServices) this.payload).state;
            if (taskAdapter != null) {
                ((OfficesPresenter) taskAdapter.target).onLoadComplete();
                return;
            }
            return;
        }
        if (i != 1) {
            if (i == 2) {
                // Kind 2: the news presenter is reached through the ProfileHolder's primary field;
                // if it is null the error is dropped.
                ProfileHolder profileHolder = (ProfileHolder) this.payload;
                NewsPresenter newsPresenter = profileHolder.primary;
                if (newsPresenter != null) {
                    // Cleared before reporting, and set true again further down when the follow-up
                    // NewsRequest is sent.
                    newsPresenter.loading = false;
                    DocumentError.Message message = documentError.message;
                    // Uses the server's message text when present and non-empty, otherwise the
                    // localized errorObligatoryDocumentsLoad string from the presenter's session
                    // context.
                    String string = (message == null || TextUtils.isEmpty(message.text)) ? ResourceStrings.getString(newsPresenter.session.context, ResourceIds.errorObligatoryDocumentsLoad) : documentError.message.text;
                    DocumentError.Message message2 = documentError.message;
                    // The error code falls back to "0" when the message or its code is missing or
                    // empty.
                    String str = (message2 == null || TextUtils.isEmpty(message2.code)) ? "0" : documentError.message.code;
                    Handler handler = newsPresenter.handler;
                    if (handler != null) {
                        // Text and code are posted to the presenter's UI handler, so they are
                        // shown on the handler's thread, not the callback's; no handler means the
                        // error is not shown.
                        handler.post(new app.util.MultiTask(newsPresenter, string, str, 4));
                    }
                    // Even after an error, the flow continues exactly as the success path does: it
                    // posts action 3 and sends a NewsRequest for the session, so one failure does
                    // not stop the later news load.
                    newsPresenter.loading = true;
                    Handler handler2 = newsPresenter.handler;
                    if (handler2 != null) {
                        handler2.post(new NewsUiAction(newsPresenter, 3));
                    }
                    String sessionId = newsPresenter.session.sessionId;
                    ProfileHolder newsService = newsPresenter.newsService;
                    BaseAuthDocument newsRequest = new NewsRequest();
                    newsRequest.userSessionId = sessionId;
                    // The request goes through newsService's signer with a new kind-3 TaskAdapter
                    // as its callback, not through this object.
                    newsService.signer.send(newsRequest, new TaskAdapter(3, newsService));
                    return;
                }
                return;
            }
            // Any kind other than 0, 1 and 2 lands here with a SignaturesListService payload whose
            // presenter is the security settings screen.
            SignaturesListService securityHolder = (SignaturesListService) this.payload;
            SecuritySettingsPresenterImpl securitySettingsPresenterImpl = securityHolder.presenter;
            if (securitySettingsPresenterImpl != null) {
                // Progress is hidden and requestInProgress cleared whether or not a message came
                // back.
                securitySettingsPresenterImpl.hideProgress();
                securitySettingsPresenterImpl.requestInProgress = false;
                DocumentError.Message message3 = documentError.message;
                // Missing or empty server text is replaced by the localized
                // cryptoProfilesNotFoundError string, stored in profilesError for the view to
                // show.
                if (message3 == null || TextUtils.isEmpty(message3.text)) {
                    securitySettingsPresenterImpl.profilesError = ResourceStrings.getString(securitySettingsPresenterImpl.session.context, ResourceIds.cryptoProfilesNotFoundError);
                } else {
                    securitySettingsPresenterImpl.profilesError = documentError.message.text;
                }
                Handler handler3 = securitySettingsPresenterImpl.handler;
                if (handler3 != null) {
                    // The view refresh is posted with true, the same flag the success path uses
                    // when more than one key came back.
                    handler3.post(new ViewUpdateTask(securitySettingsPresenterImpl, true, 1));
                }
                return;
            }
            return;
        }
        // Kind 1: the AppServices state holds the LocalizationCallback for the config loading
        // sequence; a null state means the error is ignored.
        LocalizationCallback localizationCallback = (LocalizationCallback) ((AppServices) this.payload).state;
        if (localizationCallback == null) {
            return;
        }
        ConfigLoader configLoader = localizationCallback.presenter;
        // completedCount is set to 4 directly instead of being advanced, the error is kept in the
        // errors list, and onLoadStep is then called on the loader.
        configLoader.completedCount = 4;
        configLoader.errors.add(documentError);
        ConfigLoader.onLoadStep(configLoader);
    }

    @Override
    public final void onDocument(BaseDocument baseDocument) {
        int i = this.kind;
        if (i == 0) {
            // Kind 0 appends every ATM from the response to the presenter's list and then marks
            // the load complete; a null state skips both.
            TaskAdapter taskAdapter = (TaskAdapter) ((AppServices) this.payload).state;
            if (taskAdapter != null) {
                List<Atm> list = ((AtmResponse) baseDocument).atms;
                ((OfficesPresenter) taskAdapter.target).atms.addAll(list);
                ((OfficesPresenter) taskAdapter.target).onLoadComplete();
                return;
            }
            return;
        }
        if (i != 1) {
            if (i == 2) {
                ProfileHolder profileHolder = (ProfileHolder) this.payload;
                NewsPresenter newsPresenter = profileHolder.primary;
                if (newsPresenter != null) {
                    // Kind 2 reads the must-read news summary.
                    MustReadNewsResponse mustReadNewsResponse = (MustReadNewsResponse) baseDocument;
                    List<MustReadNewsResponse.NewsInfo> list2 = mustReadNewsResponse.info;
                    newsPresenter.loading = false;
                    // Only entries whose docType is "News" are considered; the others are skipped.
                    for (MustReadNewsResponse.NewsInfo newsInfo : list2) {
                        if ("News".equals(newsInfo.docType)) {
                            ScreenState screenState = (ScreenState) MBSClient.instance.pushController.screenState;
                            // The count is stored in the shared screen state extras under
                            // "UnreadNewsCount". A value of "5" stores 5, and an unparsable value
                            // stores 0.
                            int parseIntOrDefault = FormUtils.parseIntOrDefault(newsInfo.mustReadNewsCount, 0);
                            screenState.extras.putInt("UnreadNewsCount", parseIntOrDefault);
                            // When mustReadNews is "1", the flag is set, action 4 is posted and
                            // the method returns at once. In that branch no follow-up NewsRequest
                            // is sent, and later entries are not read.
                            if ("1".equals(newsInfo.mustReadNews)) {
                                screenState.extras.putBoolean("NeedToReadNews", true);
                                Handler handler = newsPresenter.handler;
                                if (handler != null) {
                                    handler.post(new NewsUiAction(newsPresenter, 4));
                                    return;
                                }
                                return;
                            }
                        }
                    }
                    // Reached when no "News" entry demanded reading: action 0 is posted, then the
                    // same follow-up as in onError runs (action 3 and a NewsRequest).
                    Handler handler2 = newsPresenter.handler;
                    if (handler2 != null) {
                        handler2.post(new NewsUiAction(newsPresenter, 0));
                    }
                    newsPresenter.loading = true;
                    Handler handler3 = newsPresenter.handler;
                    if (handler3 != null) {
                        handler3.post(new NewsUiAction(newsPresenter, 3));
                    }
                    String sessionId = newsPresenter.session.sessionId;
                    ProfileHolder newsService = newsPresenter.newsService;
                    BaseAuthDocument newsRequest = new NewsRequest();
                    newsRequest.userSessionId = sessionId;
                    newsService.signer.send(newsRequest, new TaskAdapter(3, newsService));
                    return;
                }
                return;
            }
            // Signature-list kinds: the response is converted to CryptoKeyInfo entries only while
            // the security presenter exists.
            SignaturesListService securityHolder = (SignaturesListService) this.payload;
            if (securityHolder.presenter != null) {
                List<SignaturesListForDocsResponse.Signature> list3 = ((SignaturesListForDocsResponse) baseDocument).signatures;
                // A null or empty signatures list becomes an empty list, so the later filter and
                // size checks always get a list.
                if (list3 != null && !list3.isEmpty()) {
                    ArrayList arrayList = new ArrayList(list3.size());
                    for (SignaturesListForDocsResponse.Signature signature : list3) {
                        // Field mapping: signature id becomes name, signature name becomes value,
                        // and number becomes keySize, with 0 when it cannot be read as an int.
                        CryptoKeyInfo cryptoKeyInfo = new CryptoKeyInfo();
                        cryptoKeyInfo.name = signature.id;
                        cryptoKeyInfo.value = signature.name;
                        cryptoKeyInfo.keySize = FormUtils.objectToIntOrDefault(signature.number, 0);
                        // Type "1" maps to SMS, "3" to E_TOKEN and "4" to PAY_CONTROL; any other
                        // value, such as "2", leaves NONE.
                        ConfirmationMethod confirmationMethod = ConfirmationMethod.NONE;
                        String str = signature.type;
                        switch (str) {
                            case "1":
                                confirmationMethod = ConfirmationMethod.SMS;
                                break;
                            case "3":
                                confirmationMethod = ConfirmationMethod.E_TOKEN;
                                break;
                            case "4":
                                confirmationMethod = ConfirmationMethod.PAY_CONTROL;
                                break;
                        }
                        cryptoKeyInfo.algorithm = confirmationMethod;
                        // Carries the server's default marker into primary, which selectDefaultKey
                        // can use later.
                        cryptoKeyInfo.primary = signature.isDefault();
                        arrayList.add(cryptoKeyInfo);
                    }
                    list3 = arrayList;
                } else {
                    list3 = Collections.emptyList();
                }
                SecuritySettingsPresenterImpl securitySettingsPresenterImpl = securityHolder.presenter;
                // Only keys that pass DocumentActionHelper.filterVisible are kept on the
                // presenter.
                securitySettingsPresenterImpl.cryptoKeys = DocumentActionHelper.filterVisible(list3);
                securitySettingsPresenterImpl.hideProgress();
                securitySettingsPresenterImpl.requestInProgress = false;
                // With no visible keys, the method returns after hiding progress and posts no view
                // update.
                if (securitySettingsPresenterImpl.cryptoKeys.isEmpty()) {
                    return;
                }
                // With two or more keys, a "not specified" entry with method NONE is inserted at
                // index 0 before the default is chosen. For example, two keys become a list of
                // three with the placeholder first.
                if (securitySettingsPresenterImpl.cryptoKeys.size() != 1) {
                    Handler handler4 = securitySettingsPresenterImpl.handler;
                    if (handler4 != null) {
                        handler4.post(new ViewUpdateTask(securitySettingsPresenterImpl, true, 1));
                    }
                    CryptoKeyInfo cryptoKeyInfo2 = new CryptoKeyInfo();
                    cryptoKeyInfo2.value = ResourceStrings.getString(securitySettingsPresenterImpl.session.context, ResourceIds.notSpecified);
                    cryptoKeyInfo2.algorithm = ConfirmationMethod.NONE;
                    securitySettingsPresenterImpl.cryptoKeys.add(0, cryptoKeyInfo2);
                    securitySettingsPresenterImpl.selectDefaultKey();
                    return;
                }
                // With exactly one key it is selected directly, no placeholder is added, and the
                // view update is posted with false.
                securitySettingsPresenterImpl.selectedKey = (CryptoKeyInfo) securitySettingsPresenterImpl.cryptoKeys.get(0);
                securitySettingsPresenterImpl.selectDefaultKey();
                Handler handler5 = securitySettingsPresenterImpl.handler;
                if (handler5 != null) {
                    handler5.post(new ViewUpdateTask(securitySettingsPresenterImpl, false, 1));
                    return;
                }
                return;
            }
            return;
        }
        // Kind 1: the style response for the config loading sequence; a null LocalizationCallback
        // stops here.
        LocalizationCallback localizationCallback = (LocalizationCallback) ((AppServices) this.payload).state;
        if (localizationCallback == null) {
            return;
        }
        StyleResponse styleResponse = (StyleResponse) baseDocument;
        StyleCache styleCache = ThemeUtils.getThemeStore();
        StyleResponse.Hash hash = styleResponse.hash;
        // Styles are stored only when the response carries a hash. Without one, the saved styles
        // stay as they are, but the load step and the localization request below still run.
        if (hash != null) {
            // The new hash is written and applied in its own edit; all the page style lists then
            // go into one editor that is applied once.
            StyleCache.getPreferences().edit().putString("prefs_key_styles_hash", hash.hashString).apply();
            SharedPreferences.Editor edit = StyleCache.getPreferences().edit();
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.global));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.loginPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.aboutPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.atmDepPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.menuPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.docCreateEditPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.corpCardPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.chatPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.filterPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.docViewPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.accountInfo));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.depositLightPage));
            StyleCache.putStyles(edit, StyleCache.getStyleList(styleResponse.myShopsPage));
            edit.apply();
            // Run after apply, which updates the in-memory SharedPreferences at once, so the cache
            // loads the colours just stored.
            styleCache.loadColors();
        }
        // Marks the style step as done on the loader before the localization request starts.
        ConfigLoader.onLoadStep(localizationCallback.presenter);
        AppServices appServices2 = localizationCallback.presenter.fourthCall;
        // The stored language hash and id default to "" when no localization has been saved yet.
        String string2 = localizationCallback.session.context.getSharedPreferences("prefs_key_localization", 0).getString("prefs_key_language_hash", "");
        SessionState sessionState = localizationCallback.session;
        Context context = sessionState.context;
        Pattern pattern = ResourceStrings.FORMAT_PATTERN;
        // Requests localization with the stored hash, the stored language id, and the device
        // language and region codes from ResourceStrings, passing true as the last argument.
        appServices2.requestLocalization(string2, context.getSharedPreferences("prefs_key_localization", 0).getString("prefs_key_language_id", ""), ResourceStrings.getLanguageCode(sessionState.context), ResourceStrings.getRegionCode(localizationCallback.session.context), true);
    }

    /**
     * General constructor for the callback and holder kinds; the caller supplies the payload that
     * matches kind.
     */
    public PermissionChecker(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final BaseDocument parseDocument(String str) {
        switch (this.kind) {
            case 0:
                try {
                    return (AtmResponse) DocumentUtils.stringToXml(str, AtmResponse.class);
                } catch (Exception unused) {
                    return null;
                }
            case 1:
                try {
                    return (StyleResponse) DocumentUtils.stringToXml(str, StyleResponse.class);
                } catch (Exception unused2) {
                    return null;
                }
            case 2:
                try {
                    return (MustReadNewsResponse) DocumentUtils.stringToXml(str, MustReadNewsResponse.class);
                } catch (Exception unused3) {
                    return null;
                }
            default:
                try {
                    return (SignaturesListForDocsResponse) DocumentUtils.stringToXml(str, SignaturesListForDocsResponse.class);
                } catch (Exception unused4) {
                    return null;
                }
        }
    }

    /**
     * Builds a view binding and stores it in payload. Kind 10 inflates the restriction layout into
     * a PushMessageBinding; any other kind inflates the corporate card layout into a
     * MaskedDetailsBinding.
     */
    public PermissionChecker(ViewGroup viewGroup, int i) {
        this.kind = i;
        if (i != 10) {
            // Inflated with attachToRoot false, so the new view is not added to viewGroup here.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.corp_card_view_layout, viewGroup, false);
            // viewId is updated before each lookup, so when a lookup fails it still holds the id
            // that was missing, and the exception below names it.
            int viewId = ViewIds.account;

            TextViewMasked textViewMasked = (TextViewMasked) ViewFinder.findView(inflate, viewId);
            if (textViewMasked != null) {
                viewId = ViewIds.amount_label;

                StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                if (styledAppCompatTextView != null) {
                    viewId = ViewIds.balance;

                    TextViewMasked textViewMasked2 = (TextViewMasked) ViewFinder.findView(inflate, viewId);
                    if (textViewMasked2 != null) {
                        viewId = ViewIds.balance_label;

                        StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                        if (styledAppCompatTextView2 != null) {
                            viewId = ViewIds.bic;

                            StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                            if (styledAppCompatTextView3 != null) {
                                viewId = ViewIds.bic_label;

                                StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                if (styledAppCompatTextView4 != null) {
                                    viewId = ViewIds.blocked_funds;

                                    TextViewMasked textViewMasked3 = (TextViewMasked) ViewFinder.findView(inflate, viewId);
                                    if (textViewMasked3 != null) {
                                        viewId = ViewIds.blocked_funds_label;

                                        StyledAppCompatTextView styledAppCompatTextView5 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                        if (styledAppCompatTextView5 != null) {
                                            viewId = ViewIds.branch_name;

                                            StyledAppCompatTextView styledAppCompatTextView6 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                            if (styledAppCompatTextView6 != null) {
                                                viewId = ViewIds.branch_name_label;

                                                StyledAppCompatTextView styledAppCompatTextView7 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                if (styledAppCompatTextView7 != null) {
                                                    viewId = ViewIds.card_number_label;

                                                    StyledAppCompatTextView styledAppCompatTextView8 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                    if (styledAppCompatTextView8 != null) {
                                                        viewId = ViewIds.card_number_masked;

                                                        StyledAppCompatTextView styledAppCompatTextView9 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                        if (styledAppCompatTextView9 != null) {
                                                            viewId = ViewIds.category;

                                                            StyledAppCompatTextView styledAppCompatTextView10 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                            if (styledAppCompatTextView10 != null) {
                                                                viewId = ViewIds.category_label;

                                                                StyledAppCompatTextView styledAppCompatTextView11 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                if (styledAppCompatTextView11 != null) {
                                                                    viewId = ViewIds.currency;

                                                                    StyledAppCompatTextView styledAppCompatTextView12 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                    if (styledAppCompatTextView12 != null) {
                                                                        viewId = ViewIds.currency_label;

                                                                        StyledAppCompatTextView styledAppCompatTextView13 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                        if (styledAppCompatTextView13 != null) {
                                                                            viewId = ViewIds.expiry_date;

                                                                            StyledAppCompatTextView styledAppCompatTextView14 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                            if (styledAppCompatTextView14 != null) {
                                                                                viewId = ViewIds.expiry_date_label;

                                                                                StyledAppCompatTextView styledAppCompatTextView15 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                                if (styledAppCompatTextView15 != null) {
                                                                                    viewId = ViewIds.owner_name;

                                                                                    StyledAppCompatTextView styledAppCompatTextView16 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                                    if (styledAppCompatTextView16 != null) {
                                                                                        viewId = ViewIds.owner_name_embossed;

                                                                                        StyledAppCompatTextView styledAppCompatTextView17 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                                        if (styledAppCompatTextView17 != null) {
                                                                                            viewId = ViewIds.owner_name_embossed_label;

                                                                                            StyledAppCompatTextView styledAppCompatTextView18 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                                            if (styledAppCompatTextView18 != null) {
                                                                                                viewId = ViewIds.owner_name_label;

                                                                                                StyledAppCompatTextView styledAppCompatTextView19 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                                                if (styledAppCompatTextView19 != null) {
                                                                                                    viewId = ViewIds.status;

                                                                                                    StyledAppCompatTextView styledAppCompatTextView20 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                                                    if (styledAppCompatTextView20 != null) {
                                                                                                        viewId = ViewIds.status_label;

                                                                                                        StyledAppCompatTextView styledAppCompatTextView21 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                                                        if (styledAppCompatTextView21 != null) {
                                                                                                            viewId = ViewIds.type;

                                                                                                            StyledAppCompatTextView styledAppCompatTextView22 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                                                            if (styledAppCompatTextView22 != null) {
                                                                                                                viewId = ViewIds.type_label;

                                                                                                                StyledAppCompatTextView styledAppCompatTextView23 = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                                                                                                if (styledAppCompatTextView23 != null) {
                                                                                                                    // Only the root plus 14 value views reach the
                                                                                                                    // binding. The label views (amount_label,
                                                                                                                    // balance_label and the rest) are looked up only to
                                                                                                                    // confirm they exist. The root must be a
                                                                                                                    // LinearLayout for the cast to succeed.
                                                                                                                    this.payload = new MaskedDetailsBinding((LinearLayout) inflate, textViewMasked, textViewMasked2, styledAppCompatTextView3, textViewMasked3, styledAppCompatTextView6, styledAppCompatTextView9, styledAppCompatTextView10, styledAppCompatTextView11, styledAppCompatTextView12, styledAppCompatTextView14, styledAppCompatTextView16, styledAppCompatTextView17, styledAppCompatTextView20, styledAppCompatTextView22);
                                                                                                                    return;
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null; the message carries the resource name
            // of the first missing id, for example the name for ViewIds.bic if that view is
            // absent.
            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(viewId)));
        }
        // Kind 10 empties the parent before inflating, though the restriction view, inflated with
        // attachToRoot false, is not added back here.
        viewGroup.removeAllViews();
        View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.restriction_view_layout, viewGroup, false);
        // Same missing-view tracking as the corporate card branch, through viewId2.
        int viewId2 = ViewIds.dateFrom;

        StyledAppCompatTextView styledAppCompatTextView24 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
        if (styledAppCompatTextView24 != null) {
            viewId2 = ViewIds.restriction_account;

            StyledAppCompatTextView styledAppCompatTextView25 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
            if (styledAppCompatTextView25 != null) {
                viewId2 = ViewIds.restriction_action_status;

                StyledAppCompatTextView styledAppCompatTextView26 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                if (styledAppCompatTextView26 != null) {
                    viewId2 = ViewIds.restriction_amount;

                    StyledAppCompatTextView styledAppCompatTextView27 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                    if (styledAppCompatTextView27 != null) {
                        viewId2 = ViewIds.restriction_amount_acc_currency;

                        StyledAppCompatTextView styledAppCompatTextView28 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                        if (styledAppCompatTextView28 != null) {
                            viewId2 = ViewIds.restriction_cancellation_decision_number;

                            StyledAppCompatTextView styledAppCompatTextView29 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                            if (styledAppCompatTextView29 != null) {
                                viewId2 = ViewIds.restriction_creditor_name;

                                StyledAppCompatTextView styledAppCompatTextView30 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                                if (styledAppCompatTextView30 != null) {
                                    viewId2 = ViewIds.restriction_date_install;

                                    StyledAppCompatTextView styledAppCompatTextView31 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                                    if (styledAppCompatTextView31 != null) {
                                        viewId2 = ViewIds.restriction_date_receipt_to_bank;

                                        StyledAppCompatTextView styledAppCompatTextView32 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                                        if (styledAppCompatTextView32 != null) {
                                            viewId2 = ViewIds.restriction_ground;

                                            StyledAppCompatTextView styledAppCompatTextView33 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                                            if (styledAppCompatTextView33 != null) {
                                                viewId2 = ViewIds.restriction_number;

                                                StyledAppCompatTextView styledAppCompatTextView34 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                                                if (styledAppCompatTextView34 != null) {
                                                    viewId2 = ViewIds.restriction_organization_name;

                                                    StyledAppCompatTextView styledAppCompatTextView35 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                                                    if (styledAppCompatTextView35 != null) {
                                                        viewId2 = ViewIds.restriction_release_date;

                                                        StyledAppCompatTextView styledAppCompatTextView36 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                                                        if (styledAppCompatTextView36 != null) {
                                                            viewId2 = ViewIds.restriction_type;

                                                            StyledAppCompatTextView styledAppCompatTextView37 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, viewId2);
                                                            if (styledAppCompatTextView37 != null) {
                                                                viewId2 = ViewIds.styledImageView;

                                                                StyledImageView styledImageView = (StyledImageView) ViewFinder.findView(inflate2, viewId2);
                                                                if (styledImageView != null) {
                                                                    // All 15 views found, 14 text views and the image
                                                                    // view, go into the binding along with the
                                                                    // LinearLayout root.
                                                                    this.payload = new PushMessageBinding((LinearLayout) inflate2, styledAppCompatTextView24, styledAppCompatTextView25, styledAppCompatTextView26, styledAppCompatTextView27, styledAppCompatTextView28, styledAppCompatTextView29, styledAppCompatTextView30, styledAppCompatTextView31, styledAppCompatTextView32, styledAppCompatTextView33, styledAppCompatTextView34, styledAppCompatTextView35, styledAppCompatTextView36, styledAppCompatTextView37, styledImageView);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown when any restriction view is missing, naming the first absent id.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate2.getResources().getResourceName(viewId2)));
    }

    @Override
    public final String toString() {
        // Only kind 23 adds the payload to the text, labelled as fragment; every other kind uses
        // Object's default.
        switch (this.kind) {
            case 23:
                return super.toString() + "{fragment=" + this.payload + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Converts hex text to Base64 with the alphabet held in payload, so it only works on an
     * instance made by the int constructor with a kind other than 7 or 26. For example, "4D 61 6E"
     * gives bytes 77, 97, 110 and returns "TWFu", and "4D" alone returns "TQ==".
     */
    public final String hexToBase64(String str) {
        // Line breaks are removed first, so hex split across lines joins up.
        String withoutLineBreaks = new Regex("[\n\r]").replace(str, "");
        // Every pair of hex digits, with or without a trailing space, is rewritten as the pair
        // plus one space. "4D616E" and "4D 61 6E" both become "4D 61 6E ".
        String spacedPairs = new Regex("([\\da-fA-F]{2}) ?").replace(withoutLineBreaks, "$1 ");
        // Trailing spaces are trimmed so the split below does not produce an empty last part.
        String replace$default = new Regex(" +$").replace(spacedPairs, "");
        String[] strArr = {" "};
        int i2 = 0;
        // Splits on single spaces with no limit; each part should now be one two-digit byte.
        List splitBy = StringsKt.split(replace$default, strArr, false, 0);
        ArrayList arrayList2 = new ArrayList<>(splitBy.size());
        for (String part : (List<String>) splitBy) {
            // Each part is parsed as base-16 into 0 to 255. An empty input leaves one empty part,
            // and parseInt then throws NumberFormatException.
            arrayList2.add(Integer.valueOf(Integer.parseInt(part, 16)));
        }
        // size is the number of full 3-byte groups; it serves both as the builder's starting
        // capacity and as the chunk limit checked inside the loop.
        int size = arrayList2.size() / 3;
        StringBuilder sb = new StringBuilder(size);
        if (size >= 0) {
            int i = 0;
            int i3;
            // i2 is the index of the current group's first byte and i3 where the next group
            // starts; each pass consumes one, two or three bytes.
            for (; i2 != arrayList2.size(); i2 = i3) {
                i3 = i2 + 1;
                int intValue = ((Number) arrayList2.get(i2)).intValue();
                int i4 = i2 + 3;
                int listSize = arrayList2.size();
                // i2 now points at the group's third byte; the branches test whether that byte, or
                // only the second one, exists.
                i2 += 2;
                String chunk;
                if (i4 <= listSize) {
                    int intValue2 = ((Number) arrayList2.get(i3)).intValue();
                    int intValue3 = ((Number) arrayList2.get(i2)).intValue();
                    char[] cArr = (char[]) this.payload;
                    // Three bytes make four 6-bit indices. For 77, 97, 110 these are 19,
                    // (16|6)=22, (4|1)=5 and 46, giving "TWFu".
                    chunk = "" + cArr[intValue >> 2] + cArr[((intValue << 4) & 63) | (intValue2 >> 4)] + cArr[((intValue2 << 2) & 63) | (intValue3 >> 6)] + cArr[intValue3 & 63];
                    i3 = i4;
                } else if (i2 <= arrayList2.size()) {
                    int intValue4 = ((Number) arrayList2.get(i3)).intValue();
                    char[] cArr2 = (char[]) this.payload;
                    // Two remaining bytes give three characters and one "=" pad; the third index
                    // keeps only the low four bits of the second byte, shifted left by two.
                    chunk = "" + cArr2[intValue >> 2] + cArr2[((intValue << 4) & 63) | (intValue4 >> 4)] + cArr2[(intValue4 << 2) & 63] + "=";
                    i3 = i2;
                } else {
                    char[] cArr3 = (char[]) this.payload;
                    // A single remaining byte gives two characters and "==". For 77 the indices
                    // are 19 and 16, so the chunk is "TQ==".
                    chunk = "" + cArr3[intValue >> 2] + cArr3[(intValue << 4) & 63] + "==";
                }
                sb.append(chunk);
                // i counts chunks written. With 4 bytes, size is 1, so the loop stops right after
                // the one-byte tail chunk. With 6 bytes, the loop ends instead because i2 reaches
                // the list size.
                if (i == size) {
                    break;
                }
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Opens the account details screen for the given account id. The payload must be a
     * CarouselController whose host supplies the fragment manager; when that manager is null,
     * nothing happens.
     */
    public final void showAccountDetails(int i) {
        if (((CarouselController) this.payload).host.getFragmentManager() != null) {
            Bundle bundle = new Bundle(1);
            // The id travels in the arguments bundle under "AccountID", for the fragment to read.
            bundle.putInt("AccountID", i);
            AccountDetailsFragment accountDetailsFragment = new AccountDetailsFragment();
            accountDetailsFragment.setArguments(bundle);
            // Rename events from the details screen go to an AccountRenamePresenter built from the
            // carousel's host and the carousel itself.
            accountDetailsFragment.listener = new AccountRenamePresenter(((CarouselController) this.payload).host, (CarouselController) this.payload);
            accountDetailsFragment.show(((CarouselController) this.payload).host.getFragmentManager(), AccountDetailsFragment.TAG);
        }
    }
}
