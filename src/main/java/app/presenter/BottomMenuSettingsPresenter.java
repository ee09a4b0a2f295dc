package app.presenter;

import java.util.List;

import app.attachment.upload.ResourceStrings;
import app.callbacks2.CallbackDispatcher;
import app.resources.ResourceIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;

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
