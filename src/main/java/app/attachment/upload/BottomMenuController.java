/*
 * Drives a bottom navigation bar whose tabs are chosen at run time from a server dictionary and a
 * tab list stored per key. reloadMenu builds the tab list, binds each shown tab's view id to an
 * AppSection in itemTypesById, sets icons and visibility, then refreshes badges. Taps arrive
 * through onNavigationItemSelected into selectMenuItem, which either swaps the content fragment or
 * hands the section to BottomMenuHelper. backStack holds the view ids of tabs shown and is cleared
 * back to the main tab whenever that tab is chosen; it decides which tab is checked. reloadMenu
 * must run before taps or badge updates, since those read the maps it fills.
 */
package app.attachment.upload;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.MenuItem;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.screens.BaseFragment;
import app.screens.BoxedProductsListFragment;
import app.screens.CheckCounterpartFragment;
import app.screens.ContactsFragment;
import app.screens.ContractorsFragment;
import app.screens.CorpCardsFragment;
import app.screens.CreditsListFragment;
import app.screens.CurConversionsFragment;
import app.screens.FreeDocumentsFragment;
import app.screens.InvestmentsFragment;
import app.screens.MainPageFragment;
import app.screens.MarketsListFragment;
import app.screens.MenuFragment;
import app.screens.MyDocsFragment;
import app.screens.NewDocumentFragment;
import app.screens.ElbeTorFragment;
import app.screens.ReferencePetitionsQueryFragment;
import app.screens.SbpFragment;
import app.screens.ServicesFragment;
import app.screens.TariffsViewFragment;
import app.screens.TemplatesFragment;
import app.news.NewsListFragment;
import app.exchange.rate.ExchangeRateFragment;

import app.util.BottomMenuHelper;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.parse.FragmentStringUtils;
import app.document.actions.AccountUtils;
import app.bank.PermissionChecker;
import app.model.AppSection;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.ScreenState;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import elbetor.KeyStore2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public final class BottomMenuController implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Bank data read from the application's push controller once at construction; reloadMenu
     * passes it to buildBottomMenu when choosing the tabs.
     */
    public final BankData profile;
    /**
     * AppSection to dictionary MenuItem, rebuilt by reloadMenu; updateUnreadBadges reads each
     * entry's visibleInMainMenu flag from it.
     */
    public final HashMap menuItemsByType;
    /**
     * Store holding the tab list under menuKey; reloadMenu reads it and rewrites it when the
     * computed list differs.
     */
    public final KeyStore2 menuStorage;
    public final BottomNavigationView navigationView;
    /**
     * Screen-state title captured at construction and used as the storage key, so one controller
     * always reads and writes the same stored entry.
     */
    public final String menuKey;
    /**
     * Badge background color, resolved once in the constructor and applied to every badge by
     * updateBadge.
     */
    public final int indicatorColor;
    public final androidx.appcompat.app.AppCompatActivity activity;
    /**
     * Server names of the tabs to show, in order; reloadMenu binds the name at position idx to the
     * menu item at the same position.
     */
    public ArrayList visibleItems;
    /**
     * View ids (Integer) of the tabs shown, with the checked tab on top. Example: main, then
     * documents gives [main, docs]; choosing main again leaves [main].
     */
    public Stack backStack;
    /**
     * Menu item view id to AppSection for the tabs reloadMenu bound; an id missing here is hidden,
     * and selectMenuItem ignores it.
     */
    public final SparseArray itemTypesById;

    /**
     * Registers itself as the bar's listener so every tap reaches selectMenuItem, and snapshots
     * shared state from the application singleton; the maps and backStack start empty and
     * visibleItems stays null until reloadMenu runs.
     */
    public BottomMenuController(androidx.appcompat.app.AppCompatActivity activity, BottomNavigationView navView) {
        this.activity = activity;
        this.navigationView = navView;
        navView.setOnNavigationItemSelectedListener(this);
        backStack = new Stack<>();
        profile = MBSClient.instance.pushController.bankData;
        menuItemsByType = new HashMap<>();
        itemTypesById = new SparseArray<>(5);
        menuStorage = MBSClient.instance.appFacade;
        menuKey = MBSClient.instance.pushController.screenState.title;
        indicatorColor = ThemeUtils.resolveColor(activity, ResourceIds.key_bottomMenuIndicatorColor, ColorRes.negative_action_color);
    }
    @Override
    public final boolean onNavigationItemSelected(android.view.MenuItem item) {
        return selectMenuItem(item.getItemId());
    }

    /**
     * True before any tab has been shown, or when the tab on top of the history is the main
     * section.
     */
    public final boolean isAtMainScreen() {
        return backStack.isEmpty() || itemTypesById.get(((Integer) backStack.peek())) == AppSection.MAIN;
    }
    /**
     * Looks up the section for the view id and builds that section's fragment or passes the
     * section to BottomMenuHelper.openItem. Returns false when the id is already on top of
     * backStack, has no section, or is opened by openItem; these cases leave the content, the
     * check state and backStack as they were. Ordinals with no case build no fragment and change
     * nothing, but return true.
     */
    public final boolean selectMenuItem(int itemId) {
        if (!backStack.empty() && itemId == ((Integer) backStack.peek())) {
            return false;
        }
        AppSection section = (AppSection) itemTypesById.get(itemId);
        if (section == null) {
            return false;
        }
        Fragment fragment = null;
        // Stays true unless the section is handed to openItem.
        boolean sectionHandled = true;
        androidx.appcompat.app.AppCompatActivity activity = this.activity;
        // cases are AppSection ordinals
        switch (section.ordinal()) {
            case 29:
                fragment = new MainPageFragment();
                break;
            case 28:
                fragment = new MenuFragment();
                break;
            // Every fragment except the main page and menu fragments gets
            // BaseFragment.createArgs(false) as its arguments.
            case 0:
                FreeDocumentsFragment fdf = new FreeDocumentsFragment();
                fdf.setArguments(BaseFragment.createArgs(false));
                fragment = fdf;
                break;
            case 1:
                MyDocsFragment mdf = new MyDocsFragment();
                mdf.setArguments(BaseFragment.createArgs(false));
                fragment = mdf;
                break;
            case 2:
                TemplatesFragment tf = new TemplatesFragment();
                tf.setArguments(BaseFragment.createArgs(false));
                fragment = tf;
                break;
            case 3:
                ContractorsFragment cf = new ContractorsFragment();
                cf.setArguments(BaseFragment.createArgs(false));
                fragment = cf;
                break;
            case 4:
                ElbeTorFragment pcf = new ElbeTorFragment();
                pcf.setArguments(BaseFragment.createArgs(false));
                fragment = pcf;
                break;
            case 5:
                ExchangeRateFragment ef = new ExchangeRateFragment();
                ef.setArguments(BaseFragment.createArgs(false));
                fragment = ef;
                break;
            case 6:
                TariffsViewFragment tvf = new TariffsViewFragment();
                tvf.setArguments(BaseFragment.createArgs(false));
                fragment = tvf;
                break;
            case 7:
                ContactsFragment contactsFragment = new ContactsFragment();
                contactsFragment.setArguments(BaseFragment.createArgs(false));
                fragment = contactsFragment;
                break;
            // These sections are not shown in the content container: openItem handles them,
            // fragment stays null, and the false result keeps the tab from being checked.
            case 9:
            case 13:
            case 19:
            case 25:
            case 26:
                BottomMenuHelper.openItem(activity, section);
                sectionHandled = false;
                break;
            case 8:
                NewsListFragment nf = new NewsListFragment();
                nf.setArguments(BaseFragment.createArgs(false));
                fragment = nf;
                break;
            case 10:
                CorpCardsFragment ccf = new CorpCardsFragment();
                ccf.setArguments(BaseFragment.createArgs(false));
                fragment = ccf;
                break;
            case 11:
                ServicesFragment servicesFragment = new ServicesFragment();
                servicesFragment.setArguments(BaseFragment.createArgs(false));
                fragment = servicesFragment;
                break;
            case 12:
                NewDocumentFragment ndf = new NewDocumentFragment();
                ndf.setArguments(BaseFragment.createArgs(false));
                fragment = ndf;
                break;
            case 14:
                CheckCounterpartFragment cf2 = new CheckCounterpartFragment();
                cf2.setArguments(BaseFragment.createArgs(false));
                fragment = cf2;
                break;
            case 15:
                CurConversionsFragment curf = new CurConversionsFragment();
                curf.setArguments(BaseFragment.createArgs(false));
                fragment = curf;
                break;
            case 16:
                SbpFragment sf = new SbpFragment();
                sf.setArguments(BaseFragment.createArgs(false));
                fragment = sf;
                break;
            case 17:
                InvestmentsFragment inf = new InvestmentsFragment();
                inf.setArguments(BaseFragment.createArgs(false));
                fragment = inf;
                break;
            case 18:
                CreditsListFragment clf = new CreditsListFragment();
                clf.setArguments(BaseFragment.createArgs(false));
                fragment = clf;
                break;
            case 23:
                BoxedProductsListFragment bpf = new BoxedProductsListFragment();
                bpf.setArguments(BaseFragment.createArgs(false));
                fragment = bpf;
                break;
            case 24:
                MarketsListFragment mwf = new MarketsListFragment();
                mwf.setArguments(BaseFragment.createArgs(false));
                fragment = mwf;
                break;
            case 21:
                ReferencePetitionsQueryFragment rfPqf = new ReferencePetitionsQueryFragment();
                rfPqf.setArguments(BaseFragment.createArgs(false));
                fragment = rfPqf;
                break;
        }
        boolean replaceFragment = fragment != null;

        if (replaceFragment) {
            DialogHelper.dismissDefaultDialog(activity);
            FragmentManager manager = activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            // The new fragment replaces whatever is in the content container; the transaction is
            // not added to the FragmentManager back stack, so tab history lives only in backStack.
            transaction.replace(ViewIds.content, fragment, null);
            transaction.commit();
            // Checking the item here also moves the highlight when selectMenuItem is called
            // without a tap.
            navigationView.getMenu().findItem(itemId).setChecked(true);

            // Choosing the main section drops all history, so main's id is then pushed alone.
            if (section == AppSection.MAIN) {
                backStack.clear();
            }

            // Only the top is compared. Example: [main, docs] plus a news tap gives [main, docs,
            // news], and a docs tap after that gives [main, docs, news, docs].
            if (backStack.isEmpty() || itemId != ((Integer) backStack.peek())) {
                backStack.push(itemId);
            }
        }

        return sectionHandled;
    }
    /**
     * Shows the main page in the content container without changing backStack or the checked tab.
     */
    public final void openDefaultScreen() {
        MainPageFragment mainPage = new MainPageFragment();
        FragmentManager manager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = FragmentStringUtils.newFragmentTransaction(manager, manager);
        transaction.replace(ViewIds.content, mainPage, null);
        transaction.commit();
    }
    /**
     * Shows or hides the badge on the given tab, creating it on first use and coloring it with
     * indicatorColor; -1 (View.NO_ID) is rejected before reaching the view.
     */
    public final void updateBadge(int itemId, boolean visible) {
        if (itemId == -1) {
            throw new IllegalArgumentException(itemId + " is not a valid view id");
        }
        BadgeDrawable badge = navigationView.getOrCreateBadge(itemId);
        badge.setBackgroundColor(indicatorColor);
        badge.setVisible(visible);
    }
    /**
     * Rebuilds the bar in four passes: index the dictionary by section, compute and store the tab
     * list, bind menu positions to sections, then set icons and visibility. A null dictionary list
     * returns at once and leaves the bar as it was.
     */
    public final void reloadMenu() {
        KeyStore2 keyStore = menuStorage;
        String menuKey = this.menuKey;
        // An empty saved list is treated as nothing saved yet.
        ArrayList customMenuItems = keyStore.getBottomMenu(menuKey);
        List menuItems = MBSClient.instance.serviceLocator.loadDictionaryList(new Bundle(0), "MenuItem");

        if (menuItems == null) {
            return;
        } else {
            HashMap itemsByType = this.menuItemsByType;
            itemsByType.clear();

            MenuItem item;
            for (int i = 0; i < menuItems.size(); i++) {
                item = (MenuItem)menuItems.get(i);
                // Dictionary entries whose title2 matches no section are skipped; when two entries
                // map to the same section, the later one wins.
                AppSection type = BottomMenuHelper.findItemByServerName(item.title2);
                if (type != null) {
                    itemsByType.put(type, item);
                }
            }
            // buildBottomMenu turns the saved list, the dictionary, the bank data and the
            // permission checker into the names to show.
            this.visibleItems = BottomMenuHelper.buildBottomMenu(customMenuItems, menuItems, profile, PermissionChecker.getInstance());
            boolean menuChanged = false;
            // With nothing saved yet, the computed list is stored and no warning is shown.
            if (customMenuItems.isEmpty()) {
                keyStore.setBottomMenu(menuKey, visibleItems);
            } else {
                // The saved list counts as unchanged only when it is the same size and all its
                // names occur in the new list. Example: saved [A,B,C] and new [C,A,B] is
                // unchanged; saved [A,B] and new [A,B,D] is changed. removeAll modifies the list
                // that getBottomMenu returned.
                if (customMenuItems.size() == visibleItems.size()) {
                    customMenuItems.removeAll(visibleItems);
                    menuChanged = customMenuItems.isEmpty();
                }
                // A changed list replaces the saved one. History is cleared because binding by
                // position may give old view ids other sections, and the user sees the warning
                // text from the Menu settings.
                if (!menuChanged) {
                    keyStore.setBottomMenu(menuKey, visibleItems);
                    backStack.clear();
                    String warningText = MBSClient.instance.sessionManager.getSettings().getSetting("Menu", ConfigKey.BOTTOM_MENU_CHANGED_WARNING.toString());
                    androidx.appcompat.app.AppCompatActivity activity = this.activity;
                    DialogHelper.showAlertDialog(activity, warningText, null, null);
                }
            }
        }

        // Binding pass: each visible name is tied to the menu item at its own position, so the
        // menu must hold at least visibleItems.size() items.
        SparseArray typesById = itemTypesById;
        typesById.clear();
        BottomNavigationView navView = navigationView;
        Menu menu = navView.getMenu();

        for (int idx = 0; idx < visibleItems.size(); idx++) {
            AppSection appSection = BottomMenuHelper.findItemByServerName((String) visibleItems.get(idx));

            // Sections in the first case group are always bound. Those in the second group are
            // bound only if isItemAvailable allows them for the current customer. Any other
            // section, or a name with no section, leaves that position unbound and so hidden.
            if (appSection != null) {
                // cases are AppSection ordinals
                switch (appSection.ordinal()) {
                    case 1:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 28:
                    case 29:
                        typesById.put(menu.getItem(idx).getItemId(), appSection);
                        break;
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                        if (BottomMenuHelper.isItemAvailable(appSection, AccountUtils.getCurrentCustomerId())) {
                            typesById.put(menu.getItem(idx).getItemId(), appSection);
                        }
                        break;
                }
            }
        }

        Menu navMenu = navView.getMenu();

        // Each menu item is shown only if it was bound above, and bound items get their icon from
        // their section.
        for (int i = 0; i < navMenu.size(); i++) {
            android.view.MenuItem item = navMenu.getItem(i);
            AppSection type = (AppSection) typesById.get(item.getItemId());
            boolean visible = type != null;
            // Clearing the icon first means a hidden item keeps no icon from an earlier reload.
            item.setIcon(null);
            int icon = 0;
            if (visible) {
                String serverName = type.getServerName();
                // The section is looked up again from its own server name; a name with no section,
                // or a section without an icon here, throws IllegalArgumentException.
                AppSection itemType = BottomMenuHelper.findItemByServerName(serverName);
                if (itemType == null) {
                    throw new IllegalArgumentException("Unknown menu item: " + serverName);
                } else {
                    switch (itemType) {
                        case MAIN: icon = Drawables.selector_ic_home; break;
                        case MENU: icon = Drawables.selector_ic_more; break;
                        case FREE_DOCUMENTS: icon = Drawables.selector_ic_mail; break;
                        case MY_DOCUMENTS: icon = Drawables.selector_ic_my_docs; break;
                        case TEMPLATES: icon = Drawables.selector_ic_templates; break;
                        case COUNTERPARTIES: icon = Drawables.selector_ic_contractors; break;
                        case PAY_CONTROL: icon = Drawables.selector_ic_pay_control; break;
                        case CURRENCY_RATES: icon = Drawables.selector_ic_exchange; break;
                        case TARIFFS: icon = Drawables.selector_ic_tariffs; break;
                        case CONTACTS: icon = Drawables.selector_ic_contacts; break;
                        case CHAT: icon = Drawables.selector_ic_messages; break;
                        case NEWS: icon = Drawables.selector_ic_news; break;
                        case ATM: icon = Drawables.selector_ic_atm_office; break;
                        case CORP_CARDS: icon = Drawables.selector_ic_card; break;
                        case SERVICES: icon = Drawables.selector_ic_services; break;
                        case NEW_DOCUMENT: icon = Drawables.selector_ic_add; break;
                        case REFERENCES_QUERY: icon = Drawables.selector_ic_references; break;
                        case CHECK_COUNTERPART: icon = Drawables.selector_ic_check_contractor; break;
                        case CUR_CONVERSION: icon = Drawables.selector_ic_cur_conversion; break;
                        case SBP: icon = Drawables.selector_ic_sbp; break;
                        case INVESTMENTS: icon = Drawables.selector_ic_deposits; break;
                        case CREDITS: icon = Drawables.selector_ic_credits; break;
                        case ADDITIONAL_ACCOUNTS: icon = Drawables.selector_ic_additional_accounts; break;
                        case ONE_TIME_SERVICE: icon = Drawables.selector_ic_one_time_service; break;
                        default: throw new IllegalArgumentException("Unknown menu item: " + serverName);
                    }
                }
                item.setIcon(icon);

                // The main tab seeds an empty history, so after a first load or a changed menu the
                // peek below finds the main tab's id.
                if (AppSection.MAIN == type) {
                    if (backStack.isEmpty()) {
                        backStack.push(item.getItemId());
                    }
                } else if (AppSection.CHAT == type || AppSection.ATM == type) {
                    // Chat and ATM items are made non-checkable, so tapping them does not move the
                    // highlight.
                    item.setCheckable(false);
                }
            }
            item.setVisible(visible);
        }

        // The tab on top of backStack is checked, so the highlight follows the last fragment
        // shown.
        Integer itemId = (Integer) backStack.peek();
        android.view.MenuItem checkedItem = navMenu.findItem(itemId);
        checkedItem.setChecked(true);

        // Runs last because updateUnreadBadges reads the visibility and itemTypesById set above.
        updateUnreadBadges();
    }
    public final void updateUnreadBadges() {
        HashMap itemsByType = this.menuItemsByType;

        //Check if documents and news have unread updates
        boolean hasUnreadFreeDocs = MBSClient.instance.pushController.screenState.extras.getInt("UnreadFreeDocumentsCount") > 0;
        boolean freeDocsVisible = false;

        MenuItem freeDocsItem = (MenuItem) itemsByType.get(AppSection.FREE_DOCUMENTS);
        // A section counts toward the menu badge only if its dictionary entry has
        // visibleInMainMenu equal to "1"; a missing entry counts as not set.
        if (freeDocsItem != null && "1".equals(freeDocsItem.visibleInMainMenu)) {
            freeDocsVisible = true;
        }

        boolean hasUnreadNews = MBSClient.instance.pushController.screenState.extras.getInt("UnreadNewsCount") > 0;
        boolean newsVisible = false;

        MenuItem newsItem = (MenuItem) itemsByType.get(AppSection.NEWS);
        if (newsItem != null && "1".equals(newsItem.visibleInMainMenu)) {
            newsVisible = true;
        }

        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            // Only visible tabs are examined; after reloadMenu each of them has a section in
            // itemTypesById.
            if (item.isVisible()) {
                AppSection type = (AppSection) itemTypesById.get(item.getItemId());
                // Only the free-documents and news tabs get their own badge, shown while that
                // section has unread items.
                switch (type) {
                    case FREE_DOCUMENTS:
                    case NEWS:
                        boolean hasUpdates = false;
                        if (type == AppSection.FREE_DOCUMENTS) {
                            hasUpdates = hasUnreadFreeDocs;
                        } else if (type == AppSection.NEWS) {
                            hasUpdates = hasUnreadNews;
                        }
                        this.updateBadge(item.getItemId(), hasUpdates);
                }
            }
        }

        // The menu tab's badge shows when a flagged section has unread items. Example: 3 unread
        // free documents with flag "1" and 0 unread news give noUpdates false, so the badge shows.
        boolean noUpdates = (!freeDocsVisible || !hasUnreadFreeDocs) && (!newsVisible || !hasUnreadNews);
        SparseArray itemIds = itemTypesById;
        // The menu tab's view id is found by searching itemTypesById for the MENU section.
        this.updateBadge(itemIds.keyAt(itemIds.indexOfValue(AppSection.MENU)), !noUpdates);
    }
}
