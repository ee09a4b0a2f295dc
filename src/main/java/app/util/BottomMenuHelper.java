/*
 * Builds the list of server names shown in the app's bottom navigation bar, and maps each name to
 * its icon, title and target screen. buildBottomMenu merges the user's saved order with server
 * MenuItems. It uses isItemVisible to pick items that must appear, which in turn asks
 * isItemAvailable whether any customer may use the section. getItemIcon, getItemTitle and openItem
 * turn a server name, resolved through the static itemsByServerName map filled at class load, into
 * resources or an activity launch. isItemAvailable reads the global MBSClient bank data and the
 * PermissionChecker singleton, so those must be set up before any of these checks run.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.AtmsOfficesActivity;
import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.MyDealRequestFormActivity;
import com.valritix.mbcphone.activities.SlidesActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MenuSection;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.model.AppSection;
import app.model.BankData;
import app.model.ServiceType;
import app.resources.Drawables;
import app.resources.ResourceIds;
import navigation.ProductNavigator;
import ordering.FieldOrderComparator;

public abstract class BottomMenuHelper {
    /**
     * Caps two things in buildBottomMenu: the number of forced items, where exceeding it throws,
     * and the length the preference list is trimmed to.
     */
    public static final int MAX_BOTTOM_MENU_ITEMS = 5;

    /**
     * Orders the server MenuItems that seed the menu in buildBottomMenu when the user has no saved
     * preferences.
     */
    public static final FieldOrderComparator itemOrder =
        new FieldOrderComparator(16);

    public static final FieldOrderComparator secondaryItemOrder =
        new FieldOrderComparator(17);

    /**
     * Reverse lookup from server name to AppSection, sized to the enum and filled once in the
     * static block below; if two sections returned the same server name, the later one in values()
     * order would win.
     */
    public static final HashMap<String, AppSection> itemsByServerName =
        new HashMap<>(AppSection.values().length);
    static {
        for (AppSection item : AppSection.values()) {
            itemsByServerName.put(item.getServerName(), item);
        }
    }

    /**
     * Returns the bottom menu as an ordered list of server names, built from a new copy so the
     * caller's preferences list is not modified. preferences must be non-null, a null serverItems
     * counts as empty, and bankData must hold at least one customer and one account or
     * IllegalArgumentException is thrown. Items in the forced set always end up in the result if
     * they are known AppSections; other items fill the remaining slots in preference order.
     */
    public static ArrayList<String> buildBottomMenu(List<String> preferences,
                                                    List<MenuItem> serverItems,
                                                    BankData bankData,
                                                    PermissionChecker pc) {

        // Customers and Accounts must be initialized
        if (bankData.customers.isEmpty() || bankData.accounts.isEmpty()) {
            throw new IllegalArgumentException("BankData Customers or Accounts is not initialized!");
        }

        // Lets both branches below iterate without null checks.
        if (serverItems == null) {
            serverItems = Collections.emptyList();
        }

        // Get bottom menu items
        HashSet<String> bottomMenuItems = new HashSet<>(2);

        // Main and Menu must always present in Bottom menu!
        bottomMenuItems.add(AppSection.MAIN.getServerName());
        bottomMenuItems.add(AppSection.MENU.getServerName());

        // bottomMenuItems is the forced set: MAIN, MENU, and every server item for which
        // isItemVisible returns true. userPreferences is the working result list.
        ArrayList<String> userPreferences = new ArrayList<String>(preferences);

        // With no saved order, the menu is seeded from the server: forced items plus optional
        // items flagged for the bottom menu.
        if (userPreferences.isEmpty()) {
            // If no preferences, populate bottom menu items from server items
            ArrayList<MenuItem> filteredItems = new ArrayList<MenuItem>(5);
            // A forced item is kept whatever its flags. Any other item is kept only if
            // visibleInBottomMenu is "1" and orderInBottomMenu is 0 or more; for example, a "1"
            // item with order -1 is skipped.
            for (MenuItem it : serverItems) {
                if (isItemVisible(it, bankData, pc)) {
                    bottomMenuItems.add(it.title2);
                } else {
                    if (!"1".equals(it.visibleInBottomMenu)) continue;
                    if (it.orderInBottomMenu <= -1) continue;
                }
                filteredItems.add(it);
            }

            // Sorting before copying names makes the seeded order follow the comparator, not the
            // server list order.
            Collections.sort(filteredItems, itemOrder);

            for (MenuItem it : filteredItems) {
                userPreferences.add(it.title2);
            }
        } else {
            // Check user preferences
            HashSet<String> allBottomMenuItems = new HashSet<>(serverItems.size());
            for (MenuItem it : serverItems) {
                if (isItemVisible(it, bankData, pc)) {
                    bottomMenuItems.add(it.title2);
                    continue;
                }
                if ("1".equals(it.visibleInBottomMenu)) {
                    allBottomMenuItems.add(it.title2);
                }
            }

            // Remove hidden items
            for (Iterator<String> itr = userPreferences.iterator(); itr.hasNext();) {
                String name = itr.next();
                if (!bottomMenuItems.contains(name) && !allBottomMenuItems.contains(name)) {
                    itr.remove();
                }
            }
        }

        // Both MAIN and MENU were added above, so this can only fail if their server names are
        // equal.
        if (bottomMenuItems.size() < 2) {
            throw new IllegalArgumentException("Bottom menu must contains at least two items: "
                + "Main & Menu");
        }
        // The forced set alone must fit; for example, MAIN, MENU and four forced server items give
        // 6, which is more than 5 and throws.
        if (bottomMenuItems.size() > MAX_BOTTOM_MENU_ITEMS) {
            throw new IllegalArgumentException("Required bottom menu items count: "
                + bottomMenuItems.size() +
                " greater then max items count: " + MAX_BOTTOM_MENU_ITEMS);
        }

        // Leaves only the forced items that are missing from the preference list.
        ArrayList<String> currentBottomMenu = new ArrayList<String>(bottomMenuItems);
        currentBottomMenu.removeAll(userPreferences);

        // Rework is needed when a forced item is missing or the list is too long; otherwise the
        // list is returned as is, without the known-name filter below.
        if (!currentBottomMenu.isEmpty() || userPreferences.size() > MAX_BOTTOM_MENU_ITEMS) {
            // Missing forced items are appended. Because they come from a HashSet, their relative
            // order is not fixed by this code. After reversing, the loop sees the appended items
            // first and then the preferences from last to first.
            userPreferences.addAll(currentBottomMenu);
            Collections.reverse(userPreferences);

            // Removes unknown names, which are removed even if forced. Non-forced names are
            // dropped while the list is still longer than the cap, and iterator removal shrinks
            // size() as it goes. Example: preferences [MAIN,A,B,C,D] with MENU missing becomes
            // [MENU,D,C,B,A,MAIN] (6); D goes, size 5, the rest stay; reversed back, the result is
            // [MAIN,A,B,C,MENU].
            for (Iterator<String> i = userPreferences.iterator(); i.hasNext();) {
                String name = i.next();
                boolean keep = itemsByServerName.containsKey(name);
                if (keep) {
                    keep = bottomMenuItems.contains(name) ||
                        userPreferences.size() <= MAX_BOTTOM_MENU_ITEMS;
                }
                if (!keep) {
                    i.remove();
                }
            }

            // Restores the original orientation, so kept preferences keep their order and appended
            // forced items sit at the end.
            Collections.reverse(userPreferences);
        }

        return userPreferences;
    }

    /**
     * Returns null for unknown names; getItemIcon and getItemTitle turn that into
     * IllegalArgumentException.
     */
    public static AppSection findItemByServerName(String title) {
        return itemsByServerName.get(title);
    }

    /**
     * Chooses a ResourceIds key and a Drawables id for the section and passes both to
     * ThemeUtils.loadDrawable. gliding only changes the result for FREE_DOCUMENTS and NEWS,
     * selecting their unread-indicator variants; other sections ignore it.
     */
    public static Drawable getItemIcon(Context ctx, String title, boolean gliding) {
        int resId;
        int drawableId;

        AppSection item = findItemByServerName(title);
        if (item == null) throw new IllegalArgumentException("Unknown menu item: " + title);
        switch (item) {
            case FREE_DOCUMENTS:
                resId = gliding
                    ? ResourceIds.key_menuFreeDocumentsIndicatorIcon
                    : ResourceIds.key_menuFreeDocumentsIcon;
                drawableId = gliding ? Drawables.ic_mail_unread : Drawables.ic_mail;
            break;

            case MY_DOCUMENTS:
                resId = ResourceIds.key_menuMyDocumentsIcon;
                drawableId = Drawables.ic_folder;
            break;

            case TEMPLATES:
                resId = ResourceIds.key_menuTemplateIcon;
                drawableId = Drawables.ic_template;
            break;

            case COUNTERPARTIES:
                resId = ResourceIds.key_menuContractorIcon;
                drawableId = Drawables.ic_contractors;
            break;

            case PAY_CONTROL:
                resId = ResourceIds.key_menuElbeTorIcon;
                drawableId = Drawables.ic_elbetor;
            break;

            case CURRENCY_RATES:
                resId = ResourceIds.key_menuCurrencyIcon;
                drawableId = Drawables.ic_exchange;
            break;

            case CONTACTS:
                resId = ResourceIds.key_menuCommunicationIcon;
                drawableId = Drawables.ic_phone;
            break;

            case NEWS:
                resId = gliding
                    ? ResourceIds.key_menuNewsIndicatorIcon
                    : ResourceIds.key_menuNewsIcon;
                drawableId = gliding ? Drawables.ic_news_unread : Drawables.ic_news_2;
            break;

            case ATM:
                resId = ResourceIds.key_menuDepAtmIcon;
                drawableId = Drawables.ic_bank;
            break;

            case CORP_CARDS:
                resId = ResourceIds.key_menuCorpCardIcon;
                drawableId = Drawables.ic_card;
            break;

            case SERVICES:
                resId = ResourceIds.key_menuServicesIcon;
                drawableId = Drawables.ic_services_2;
            break;

            case NEW_DOCUMENT:
                resId = ResourceIds.key_menuNewDocumentIcon;
                drawableId = Drawables.ic_plus;
            break;

            case CHAT:
                resId = ResourceIds.key_menuChatIcon;
                drawableId = Drawables.ic_chat_2;
            break;

            case CHECK_COUNTERPART:
                resId = ResourceIds.key_menuCheckContractorIcon;
                drawableId = Drawables.ic_guard;
            break;

            case CUR_CONVERSION:
                resId = ResourceIds.key_menuCurConversionIcon;
                drawableId = Drawables.ic_cur_conversion;
            break;

            case SBP:
                resId = ResourceIds.key_menuSBPIcon;
                drawableId = Drawables.ic_qr;
            break;

            case INVESTMENTS:
                resId = ResourceIds.key_menuDepositsIcon;
                drawableId = Drawables.ic_deposits;
            break;

            case CREDITS:
                resId = ResourceIds.key_menuCreditsIcon;
                drawableId = Drawables.ic_wallet;
            break;

            case ADDITIONAL_ACCOUNTS:
                resId = ResourceIds.key_menuAdditionalAccountsIcon;
                drawableId = Drawables.ic_payment;
            break;

            case TARIFFS:
                resId = ResourceIds.key_menuTariffIcon;
                drawableId = Drawables.ic_tariffs;
            break;

            case REFERENCES_QUERY:
                resId = ResourceIds.key_menuReferencesIcon;
                drawableId = Drawables.ic_act;
            break;

            case ONE_TIME_SERVICE:
                resId = ResourceIds.key_menuOneTimeServiceIcon;
                drawableId = Drawables.ic_one_time_service;
            break;

            case SETTINGS:
                resId = ResourceIds.key_menuSettingsIcon;
                drawableId = Drawables.ic_settings;
            break;

            case BOXED_PRODUCTS:
                resId = ResourceIds.key_menuBoxedProductsIcon;
                drawableId = Drawables.ic_boxed_products;
            break;

            case MARKETS:
                resId = ResourceIds.key_menuMarketsIcon;
                drawableId = Drawables.ic_markets;
            break;

            case MY_DEAL:
                resId = ResourceIds.key_menuMyDealIcon;
                drawableId = Drawables.ic_my_deal;
            break;

            case SLIDES:
                resId = ResourceIds.key_menuSlidesIcon;
                drawableId = Drawables.ic_slides;
            break;

            // MAIN and MENU, and any section without a case, have no icon here and throw, just as
            // unknown names do.
            default:
                throw new IllegalArgumentException("Unknown menu item: " + title);
        }

        return ThemeUtils.loadDrawable(ctx, resId, drawableId, false, false);
    }

    /**
     * Resolves the section's display string through ResourceStrings. Unknown names, MAIN and MENU
     * throw IllegalArgumentException.
     */
    public static String getItemTitle(Context ctx, String title) {
        int resId;

        AppSection item = findItemByServerName(title);
        if (item == null) throw new IllegalArgumentException("Unknown menu item: " + title);
        switch (item) {
            case FREE_DOCUMENTS:
                resId = ResourceIds.freeDocuments;
            break;

            case MY_DOCUMENTS:
                resId = ResourceIds.myDocuments;
            break;

            case TEMPLATES:
                resId = ResourceIds.templates;
            break;

            case COUNTERPARTIES:
                resId = ResourceIds.contractors;
            break;

            case PAY_CONTROL:
                resId = ResourceIds.elbetor;
            break;

            case CURRENCY_RATES:
                resId = ResourceIds.currencyRates;
            break;

            case CONTACTS:
                resId = ResourceIds.bankContacts;
            break;

            case NEWS:
                resId = ResourceIds.bankOffersAndNews;
            break;

            case ATM:
                resId = ResourceIds.officesAndAtms;
            break;

            case CORP_CARDS:
                resId = ResourceIds.corpCardsTitle;
            break;

            case SERVICES:
                resId = ResourceIds.services;
            break;

            case NEW_DOCUMENT:
                resId = ResourceIds.newDocument;
            break;

            case CHAT:
                resId = ResourceIds.chatWithBank;
            break;

            case CHECK_COUNTERPART:
                resId = ResourceIds.checkCounterpartServiceTitle;
            break;

            case CUR_CONVERSION:
                resId = ResourceIds.curConversionTitle;
            break;

            case SBP:
                resId = ResourceIds.fastPaymentsSystem;
            break;

            case INVESTMENTS:
                // The title depends on the current customer at call time: deposit and NSO
                // permission gives depositsAndNSO, deposit only gives deposits, and anything else
                // gives nso, including when neither is permitted.
                final PermissionChecker pc = PermissionChecker.getInstance();
                String accountVb = AccountUtils.getCurrentCustomerId();
                if (pc.canUseDeposit(accountVb) && pc.canUseNso(accountVb)) {
                    resId = ResourceIds.depositsAndNSO;
                } else if (pc.canUseDeposit(accountVb)) {
                    resId = ResourceIds.deposits;
                } else {
                    resId = ResourceIds.nso;
                }
            break;

            case CREDITS:
                resId = ResourceIds.credits;
            break;

            case ADDITIONAL_ACCOUNTS:
                resId = ResourceIds.openingAccount;
            break;

            case TARIFFS:
                resId = ResourceIds.tariffs;
            break;

            case REFERENCES_QUERY:
                resId = ResourceIds.referencesQuery;
            break;

            case ONE_TIME_SERVICE:
                resId = ResourceIds.oneTimeServiceQuery;
            break;

            case SETTINGS:
                resId = ResourceIds.settings;
            break;

            case BOXED_PRODUCTS:
                resId = ResourceIds.boxedProducts;
            break;

            case MARKETS:
                resId = ResourceIds.markets;
            break;

            case MY_DEAL:
                resId = ResourceIds.myDeal;
            break;

            // SLIDES is titled with the about string.
            case SLIDES:
                resId = ResourceIds.about;
            break;

            default:
                throw new IllegalArgumentException("Unknown menu item: " + title);
        }

        return ResourceStrings.getString(ctx, resId);
    }

    /**
     * Starts the screen for a section from act. Most sections open ContainerActivity with a
     * TARGET_FRAGMENT MenuSection extra, and product sections go through ProductNavigator with a
     * ServiceType.
     */
    public static void openItem(AppCompatActivity act, AppSection item) {
        switch (item) {
            // default shares MENU's branch, so a section without a case returns silently instead
            // of throwing.
            case MENU:
            default:
                return;

            case MAIN:
                act.startActivity(MainScreenActivity.createIntent(act));
            return;

            case FREE_DOCUMENTS:
                Intent intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.FREE_DOCUMENTS);
                act.startActivity(intent);
            return;

            case MY_DOCUMENTS:
                intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.MY_DOCUMENTS);
                act.startActivity(intent);
            return;

            case TEMPLATES:
                intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.TEMPLATES);
                act.startActivity(intent);
            return;

            case COUNTERPARTIES:
                // The AppSection and MenuSection names differ here: COUNTERPARTIES opens the
                // CONTRACTORS fragment.
                intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.CONTRACTORS);
                act.startActivity(intent);
            return;

            case PAY_CONTROL:
                intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.ELBETOR);
                act.startActivity(intent);
            return;

            case CURRENCY_RATES:
                intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.CURRENCY_RATES);
                act.startActivity(intent);
            return;

            case CONTACTS:
                intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.CONTACTS);
                act.startActivity(intent);
            return;

            case NEWS:
                intent = new Intent(act, ContainerActivity.class);
                // NEWS also passes ObligatoryOnly=false alongside the target fragment.
                intent.putExtra("ObligatoryOnly", false);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.NEWS);
                act.startActivity(intent);
            return;

            case ATM:
                act.startActivity(new Intent(act, AtmsOfficesActivity.class));
            return;

            case CORP_CARDS:
                intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.CORP_CARDS);
                act.startActivity(intent);
            return;

            case SERVICES:
                intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.SERVICES);
                act.startActivity(intent);
            return;

            case NEW_DOCUMENT:
                intent = new Intent(act, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", MenuSection.NEW_DOCUMENT);
                act.startActivity(intent);
            return;

            case CHAT:
                act.startActivity(new Intent(act, ChatActivity.class));
            return;

            case CHECK_COUNTERPART:
                ProductNavigator.open(act, ServiceType.CHECK_COUNTERPART);
            return;

            case CUR_CONVERSION:
                ProductNavigator.open(act, ServiceType.CUR_CONVERSION);
            return;

            case SBP:
                ProductNavigator.open(act, ServiceType.SBP);
            return;

            // INVESTMENTS opens the DEPOSITS service type.
            case INVESTMENTS:
                ProductNavigator.open(act, ServiceType.DEPOSITS);
            return;

            case CREDITS:
                ProductNavigator.open(act, ServiceType.CREDITS);
            return;

            case ADDITIONAL_ACCOUNTS:
                ProductNavigator.open(act, ServiceType.ADDITIONAL_ACCOUNTS);
            return;

            case TARIFFS:
                ProductNavigator.open(act, ServiceType.TARIFFS);
            return;

            case REFERENCES_QUERY:
                ProductNavigator.open(act, ServiceType.REFERENCES);
            return;

            case ONE_TIME_SERVICE:
                ProductNavigator.open(act, ServiceType.ONE_TIME_SERVICE);
            return;

            case SETTINGS:
                // Only SETTINGS is started for a result, with request code 104, so the calling
                // activity's onActivityResult receives it.
                Intent i = new Intent(act, ContainerActivity.class);
                i.putExtra("TARGET_FRAGMENT", MenuSection.SETTINGS);
                act.startActivityForResult(i, 104);
            return;

            case BOXED_PRODUCTS:
                ProductNavigator.open(act, ServiceType.BOXED_PRODUCTS);
            return;

            case MARKETS:
                ProductNavigator.open(act, ServiceType.MARKETS);
            return;

            case MY_DEAL:
                // Opens the request form with ActionID "NEW".
                act.startActivity(new Intent(act, MyDealRequestFormActivity.class)
                    .putExtra("ActionID", "NEW"));
            return;

            case SLIDES:
                // Opens the slides with CONFIRM_STEP set to false.
                act.startActivity(new Intent(act, SlidesActivity.class)
                    .putExtra("CONFIRM_STEP", false));
            return;
        }
    }

    /**
     * Says whether the section may be used for the customer identified by accountVb. It reads the
     * global bank data, so MBSClient.instance.pushController must be initialised. The doc-flow
     * permission and rouble-account lookup are computed up front for every section, even MAIN.
     */
    public static boolean isItemAvailable(AppSection item, String accountVb) {
        BankData data = MBSClient.instance.pushController.bankData;
        PermissionChecker pc = PermissionChecker.getInstance();
        boolean hasCurrentCustomerDomesticPermission =
            PermissionChecker.getInstance().canUseDocFlow(accountVb);
        // Rouble accounts in states 0 and 5 are left out of this check.
        boolean hasRurAccounts = !data.getAvailableRurAccounts(accountVb,
            new int[] { 0, 5 }).isEmpty();

        // MAIN, MENU and sections with no case (CURRENCY_RATES, CONTACTS, NEWS, ATM, SETTINGS,
        // SLIDES) are always available.
        switch (item) {
            case MAIN:
            case MENU:
            default:
            return true;

            // Creating documents or templates needs both doc-flow permission and at least one
            // rouble account outside the excluded states.
            case TEMPLATES:
            case NEW_DOCUMENT:
                return hasCurrentCustomerDomesticPermission
                        && hasRurAccounts;

            case COUNTERPARTIES:
            return hasCurrentCustomerDomesticPermission;

            // Needs the module enabled for the session on either channel, plus the customer's own
            // permission.
            case PAY_CONTROL: {
                boolean hasAnyActiveModule = false;
                if (MBSClient.instance.sessionService.isElbeTorEnabled() ||
                    MBSClient.instance.sessionService.isMobileElbeTorEnabled()) {
                    hasAnyActiveModule = true;
                }

                return hasAnyActiveModule && pc.canUseElbeTor(accountVb);
            }

            // Either permission direction, to the bank or from the bank, is enough.
            case FREE_DOCUMENTS: {
                boolean hasRequestPermission = pc.canUseFreeDocToBank(accountVb);
                boolean hasResponsePermission = pc.canUseFreeDocFromBank(accountVb);

                return hasRequestPermission || hasResponsePermission;
            }

            case CORP_CARDS:
                return pc.canUseCorpCards(accountVb) || pc.canUseDigitalCards(accountVb);

            // SERVICES is available when any product behind it is usable. Note that tariffsAllowed
            // here uses canUseServiceManagement, while the TARIFFS case uses canUseTariffs, so the
            // two results can differ.
            case SERVICES: {
                final boolean cpChkAllowed =
                    pc.canUseTrafficLight(accountVb);
                final boolean curConvAllowed =
                    pc.canUseCurConversionDeals(accountVb) &&
                    pc.hasAnyCurConversion(accountVb);
                final boolean sbpAllowed =
                    DocumentUtils2.hasFxPermittedAccount(pc, data, accountVb);
                final boolean investAllowed =
                    pc.canUseDeposit(accountVb) ||
                    pc.canUseNso(accountVb);
                final boolean fundsAllowed =
                    pc.canUseCredits(accountVb);
                final boolean accsAllowed =
                    pc.canUseAdditionalAccounts(accountVb);
                final boolean tariffsAllowed =
                    pc.canUseServiceManagement(accountVb);
                final boolean refsAllowed =
                    PermissionChecker.getInstance().canUseReferences(accountVb);
                final boolean boxedAllowed =
                    pc.canUseBoxedProducts(accountVb);
                final boolean marketsAllowed =
                    pc.canUseMarkets(accountVb);

                final boolean myDealAllowed =
                    pc.canUseMyDeal(accountVb);

                // && binds tighter than ||, so the expression is sbp OR (doc-flow AND any other
                // product). Example: sbp false, doc-flow true, credits only true gives true; sbp
                // false, doc-flow false gives false whatever else is allowed.
                return sbpAllowed
                    || hasCurrentCustomerDomesticPermission && (
                    tariffsAllowed || cpChkAllowed
                    || curConvAllowed || investAllowed || fundsAllowed
                    || accsAllowed || refsAllowed || boxedAllowed
                    || marketsAllowed || myDealAllowed);
            }

            // Chat must be enabled globally, and then it is either open to all or requires the
            // customer's chat permission.
            case CHAT:
                return ProductNavigator.isChatEnabled()
                    && (ProductNavigator.isChatUnrestricted() || pc.canUseAimeeChat(accountVb));

            case CHECK_COUNTERPART:
                return pc.canUseTrafficLight(accountVb);

            case CUR_CONVERSION:
                return pc.canUseCurConversionDeals(accountVb) && pc.hasAnyCurConversion(accountVb);

            case SBP:
                return DocumentUtils2.hasFxPermittedAccount(pc, data, accountVb);

            case INVESTMENTS:
                return pc.canUseDeposit(accountVb) || pc.canUseNso(accountVb);

            case CREDITS:
                return pc.canUseCredits(accountVb);

            case ADDITIONAL_ACCOUNTS:
                return pc.canUseAdditionalAccounts(accountVb);

            case TARIFFS:
                return pc.canUseTariffs(accountVb);

            case REFERENCES_QUERY:
                return pc.canUseReferences(accountVb);

            case ONE_TIME_SERVICE:
                return pc.canUseServiceManagementOneTime(accountVb);

            case BOXED_PRODUCTS:
                return pc.canUseBoxedProducts(accountVb);

            case MARKETS:
                return pc.canUseMarkets(accountVb);

            case MY_DEAL:
                return pc.canUseMyDeal(accountVb);
        }
    }

    /**
     * A true result puts the item in buildBottomMenu's forced set. MAIN and MENU are always true.
     * NEW_DOCUMENT and SERVICES are true only when the server does not flag them "1" and some
     * customer has the section available. Every other item returns false. Availability is checked
     * through isItemAvailable, which reads the global bank data; data is used here only for its
     * customer list.
     */
    public static boolean isItemVisible(MenuItem item, BankData data, PermissionChecker pc) {
        if (AppSection.MAIN.getServerName().equals(item.title2)
                || AppSection.MENU.getServerName().equals(item.title2)) {
            return true;
        }

        if (AppSection.NEW_DOCUMENT.getServerName().equals(item.title2)
                || AppSection.SERVICES.getServerName().equals(item.title2)) {

            // Items flagged "1" return false here, so buildBottomMenu treats them as optional
            // rather than forced.
            if ("1".equals(item.visibleInBottomMenu)) return false;

            // Stops at the first customer for whom the section is available. With no customers the
            // loop is skipped and the result is false.
            for (Customer customer : data.customers) {
                String vb = customer.bankRecordId;
                pc.canUseDocFlow(vb);

                if (AppSection.NEW_DOCUMENT.getServerName().equals(item.title2)) {
                    boolean available = isItemAvailable(AppSection.NEW_DOCUMENT, vb);
                    if (available) return true;
                } else if (AppSection.SERVICES.getServerName().equals(item.title2)) {
                    boolean available = isItemAvailable(AppSection.SERVICES, vb);
                    if (available) return true;
                }
            }

            return false;
        }

        return false;
    }
}
