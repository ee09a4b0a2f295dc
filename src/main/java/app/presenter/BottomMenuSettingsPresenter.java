package app.presenter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.bottommenu.MenuItem2;
import app.callbacks.CallbackDispatcher;
import app.document.actions.AccountUtils;
import app.model.AppSection;
import app.model.BankData;
import app.resources.ResourceIds;
import app.util.BottomMenuHelper;
import app.util.DialogHelper;
import elbetor.KeyStore2;

import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.MenuItem;

/**
 * State of the bottom menu settings screen: every section that can go into the bottom menu, the
 * ones chosen now, the ones chosen when the screen opened, and where the order is stored. view is
 * the screen while it is resumed and null otherwise.
 */
public final class BottomMenuSettingsPresenter {

    public BottomMenuSettingsActivity view;
    /** The server's menu items; null when the menu cannot be edited. */
    public List settingsList;
    public List allItems;
    public List selectedItems;
    public List savedItems;
    public Object settingsStore;
    public String storeKey;

    /**
     * Reads what BottomMenuController builds the bottom menu from: the bank's MenuItem dictionary
     * and the order stored under {@code key}. Main, Menu and the sections the bank always shows are
     * fixed; the others the bank offers for the bottom menu can be switched on and off.
     */
    public BottomMenuSettingsPresenter(KeyStore2 store, String key) {
        settingsStore = store;
        storeKey = key;
        List<MenuItem> menuItems = MBSClient.instance.serviceLocator.loadDictionaryList(new Bundle(0), "MenuItem");
        if (menuItems == null) {
            return;
        }
        BankData data = MBSClient.instance.pushController.bankData;
        PermissionChecker checker = PermissionChecker.getInstance();
        List<String> current = BottomMenuHelper.buildBottomMenu(store.getBottomMenu(key), menuItems, data, checker);
        List<MenuItem2> all = new ArrayList<>();
        for (MenuItem menuItem : menuItems) {
            AppSection section = BottomMenuHelper.findItemByServerName(menuItem.title2);
            boolean fixed = BottomMenuHelper.isItemVisible(menuItem, data, checker);
            // Main and Menu always stand in the bottom row and are not offered in the list.
            if (section != null && section != AppSection.MAIN && section != AppSection.MENU
                    && (fixed || "1".equals(menuItem.visibleInBottomMenu))) {
                MenuItem2 item = new MenuItem2(menuItem.title2, fixed);
                item.starred = !fixed;
                item.visible = BottomMenuHelper.isItemAvailable(section, AccountUtils.getCurrentCustomerId());
                all.add(item);
            }
        }
        List<MenuItem2> selected = new ArrayList<>();
        for (String code : current) {
            MenuItem2 item = null;
            for (MenuItem2 candidate : all) {
                item = code.equals(candidate.code) ? candidate : item;
            }
            if (item == null) {
                item = new MenuItem2(code, true);
            }
            item.checked = true;
            selected.add(item);
        }
        allItems = all;
        selectedItems = selected;
        savedItems = new ArrayList<>(selected);
        settingsList = menuItems;
    }

    /**
     * Leaving with a changed choice asks whether to save it; the answer goes to the screen's
     * confirmation callback. An unchanged choice just closes the screen.
     */
    public void navigateBack() {
        BottomMenuSettingsActivity activity = this.view;
        if (activity == null) {
            return;
        }
        if (selectedItems == null || selectedItems.equals(savedItems)) {
            activity.finish();
            return;
        }
        DialogHelper.showMessageDialog(activity, ResourceStrings.getString(activity, ResourceIds.confirmSaveBottomMenuSettings),
                null, new CallbackDispatcher(0, activity));
    }
}
