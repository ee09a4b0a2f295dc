/*
 * Builds and maintains the app's menu list. The constructor loads the menu dictionary, falling
 * back to a settings-only entry, sorts it and reads the user's bottom navigation codes. drawMenu
 * filters these into CheckableItem rows, binds a MenuItemsAdapter, and attaches tap handling and
 * an optional divider. updateDynamicData starts a worker for free documents and news, and
 * onRequestDone re-reads unread counts from the session extras, refreshes the rows' checked flags
 * and broadcasts an update. Drawing, taps and refreshes all share menuItems, so drawMenu must run
 * before updateDynamicData or any tap.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.callbacks.TargetCallback;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.MenuItem;
import com.valritix.mbcphone.view.DividerDecoration;

import app.document.actions.AccountUtils;
import app.ui.list.CheckableItem;
import app.ui.list.MenuItemsAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.screens.BaseFragment;
import app.screens.MenuFragment;
import app.util.BottomMenuHelper;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.model.AppSection;
import app.model.BankData;
import app.model.ScreenState;
import app.bank.PermissionChecker;
import listeners.RequestCallback;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import mbc.docs.sync.SessionState;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Контроллер меню
 */
public class MenuController implements RequestCallback {
    private final BaseFragment fragment;
    private final BankData bankData;
    /**
     * Session state: its extras supply the unread counts, and its title selects the user's bottom
     * menu.
     */
    private final ScreenState sessionData;
    /**
     * Список всех пунктов меню
     */
    private final List<MenuItem> allItems;
    /**
     * Список пунктов, выбранных из настроек пользователя в качестве нижней навигации
     */
    private final List<String> userBottomItems;
    /**
     * Список отображаемых пунктов меню
     */
    private List<CheckableItem> menuItems;
    private MenuItemsAdapter adapter;
    /**
     * Index passed to the divider decoration, where -1 means no divider; drawMenu resets it and
     * setupMenuItems raises it.
     */
    private int dividerPosition;

    public MenuController(BaseFragment fragment) {
        this.fragment = fragment;
        bankData = (BankData) MBSClient.instance.workerController.bankData;
        sessionData = (ScreenState) MBSClient.instance.workerController.screenState;
        // A null dictionary result falls back to a list holding only the settings entry, so
        // allItems is never null afterward.
        List<MenuItem> temp = (List<MenuItem>) MBSClient.instance.serviceLocator.loadDictionaryList(new Bundle(0), "MenuItem");
        this.allItems = temp == null ? getSettingsItemOnly() : temp;
        if (this.allItems == null) {
            HashMap<?, ?> knownItems = BottomMenuHelper.itemsByServerName;
        } else {
            // Sorted in place by the secondary order before filtering, so the drawn rows follow
            // that order.
            Collections.sort(allItems, BottomMenuHelper.secondaryItemOrder);
        }
        this.userBottomItems = MBSClient.instance.appFacade.getBottomMenu(sessionData.title);
    }

    /**
     * Получить список, содержащий единственный - пункт меню настроек
     */
    private List<MenuItem> getSettingsItemOnly() {
        // The single item carries only the server code and visibleInMainMenu "1", so
        // setupMenuItems keeps it when settings is a known, available section.
        List<MenuItem> result = new ArrayList<>(1);
        String code = AppSection.SETTINGS.getServerName();
        MenuItem item = new MenuItem();
        item.title2 = code;
        item.visibleInMainMenu = "1";
        result.add(item);
        return result;
    }

    private void handleMenuItemClick(Fragment fragment, CheckableItem item) {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, so the tap is ignored.
        if (activity == null) return;
        AppSection section = BottomMenuHelper.findItemByServerName(item.title);
        BottomMenuHelper.openItem((AppCompatActivity) activity, section);
    }

    private void setupMenuItems() {
        // отбираем известные пункты, кроме главной, меню и подключения услуг;
        // услуги и новый документ показываем, только если их нет в нижней навигации
        final List<String> codes = new ArrayList<>();
        // Example: an ordinary section is kept when its code is known and visibleInMainMenu is
        // "1". SERVICES or NEW_DOCUMENT is kept only when absent from userBottomItems, whatever
        // its visibleInMainMenu. MAIN, MENU and SERVICE_CONNECTION are never kept.
        for (MenuItem menuItem : allItems) {
            String code = menuItem.title2;
            if (BottomMenuHelper.itemsByServerName.containsKey(code)
                    && !AppSection.MAIN.getServerName().equals(code)
                    && !AppSection.MENU.getServerName().equals(code)
                    && !AppSection.SERVICE_CONNECTION.getServerName().equals(code)
                    && (!AppSection.SERVICES.getServerName().equals(code)
                    && !AppSection.NEW_DOCUMENT.getServerName().equals(code)
                    ? "1".equals(menuItem.visibleInMainMenu) : !userBottomItems.contains(code))) {
                codes.add(code);
            }
        }
        // Rows are added only for sections the helper knows and that are available for the current
        // customer, so menuItems can be shorter than codes.
        menuItems = new ArrayList<>(codes.size());
        for (String code : codes) {
            CheckableItem item = new CheckableItem(code);
            // проверим наличие в списке известных нам пунктов
            // если вернули несуществующую опцию, то просто не отображаем
            AppSection section = BottomMenuHelper.findItemByServerName(code);
            if (section == null) continue;
            final boolean isAvailableForBank = BottomMenuHelper.isItemAvailable(section, AccountUtils.getCurrentCustomerId());
            switch (section) {
                case FREE_DOCUMENTS:
                case NEWS:
                    // checked marks unread content for this section; it is set even when the row
                    // is later dropped as unavailable.
                    String key = section == AppSection.FREE_DOCUMENTS
                            ? "UnreadFreeDocumentsCount"
                            : "UnreadNewsCount";
                    boolean hasUnread = sessionData.extras.getInt(key) > 0;
                    item.checked = hasUnread;
                    break;
                case SERVICES:
                case NEW_DOCUMENT:
                    // Each available services or new-document row raises dividerPosition by one,
                    // from -1: both present give 1, one gives 0. The divider therefore follows the
                    // last of them only if they lead the list.
                    if (isAvailableForBank) {
                        dividerPosition++;
                    }
                    break;
            }

            if (isAvailableForBank) {
                menuItems.add(item);
            }
        }
    }

    public void drawMenu(RecyclerView recyclerView) {
        // Reset before setupMenuItems, so each draw recounts the divider; menuItems is rebuilt as
        // well.
        dividerPosition = -1;

        setupMenuItems();

        adapter = new MenuItemsAdapter();
        adapter.items = menuItems;
        recyclerView.setAdapter(adapter);

        final Context context = recyclerView.getContext();
        // A touch interceptor reports the tapped view and position to onItemTapped.
        final TouchInterceptor helper = new TouchInterceptor(context,
                (itemView, position) -> onItemTapped(itemView, position));


        // Listeners and decorations are added, not replaced, so drawing twice into the same
        // RecyclerView stacks them.
        recyclerView.addOnItemTouchListener(helper);

        // настройка разделителя в конце 1 группы
        if (dividerPosition != -1) {
            final int color = ThemeUtils.resolveColor(recyclerView.getContext(),
                    ResourceIds.key_dividerColor, ColorRes.separator);
            DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
            builder.drawableRes = Drawables.divider;
            builder.tintColor = color;
            // Only one divider is drawn, at the index counted in setupMenuItems, inset by the page
            // side margin at both ends.
            builder.positions = new int[]{dividerPosition};
            builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
            recyclerView.addItemDecoration(builder.build());
        }
    }

    /**
     * Обработка нажатия на кнопку выхода из приложения
     */
    public void onLogoutClick(AppCompatActivity act) {
        // The repository serves twice: its target, cast to SessionState, supplies the context for
        // the confirmation text, and the repository itself is the dialog's callback.
        final TargetCallback repo = MBSClient.instance.repository;
        String message =
                ResourceStrings.getString(
                        ((SessionState) repo.target).context,
                        ResourceIds.dialogAreYouSureToExit
                );

        DialogHelper.showMessageDialog(
                act,
                message,
                null,
                repo
        );
    }

    void onItemTapped(View view, int position) {
        // Ignores taps that could not be mapped to a row (ListView.INVALID_POSITION, which is -1).
        if (position == ListView.INVALID_POSITION) {
            return;
        }

        CheckableItem item = menuItems.get(position);
        handleMenuItemClick(fragment, item);
    }

    @Override
    public void onRequestFailed(Bundle data, String errorCode, String errorDescription) {
        // ignore
    }

    @Override
    public void onRequestDone(Bundle data, Object responseData) {
        // adapter is null until drawMenu has run. After that, only news and free-document rows are
        // refreshed, each notified individually, with counts taken from sessionData.extras rather
        // than responseData.
        if (adapter != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                CheckableItem menuItem = menuItems.get(i);
                AppSection section = BottomMenuHelper.findItemByServerName(menuItem.title);
                if (section == null) continue;
                switch (section) {
                    case FREE_DOCUMENTS:
                    case NEWS:
                        String key = section == AppSection.FREE_DOCUMENTS
                                ? "UnreadFreeDocumentsCount"
                                : "UnreadNewsCount";
                        boolean hasUnread = sessionData.extras.getInt(key) > 0;
                        menuItem.checked = hasUnread;
                        adapter.notifyItemChanged(i);
                        break;
                }
            }
        }

        // The broadcast is sent only while the fragment still has a context; the fragment must be
        // a MenuFragment for this cast.
        Fragment menuFragment = (MenuFragment) this.fragment;
        if (menuFragment.getContext() != null) {
            LocalBroadcastManager.getInstance(menuFragment.getContext())
                    .sendBroadcast(new Intent("UNREAD_DOCS_UPDATED_ACTION"));
        }
    }

    public void updateDynamicData() {
        // Scans the drawn rows. Free documents count only if the permission checker allows them
        // for the current customer; news counts whenever its row exists.
        boolean freeDocsEnabled = false;
        boolean newsEnabled = false;
        for (CheckableItem menuItem : menuItems) {
            final AppSection section = BottomMenuHelper.findItemByServerName(menuItem.title);
            if (section == null) continue;
            if (section == AppSection.FREE_DOCUMENTS) {
                freeDocsEnabled = PermissionChecker.getInstance().canUseFreeDocFromBank(AccountUtils.getCurrentCustomerId());
            } else if (section == AppSection.NEWS) {
                newsEnabled = true;
            }
        }

        // No worker starts when neither is enabled. Example: news alone gives DocumentTypes
        // {"News"}, and both give {"FreeDocFromBank", "News"}.
        if (freeDocsEnabled || newsEnabled) {
            Bundle addInfo = new Bundle(2);
            addInfo.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
            String[] mTypes = freeDocsEnabled && newsEnabled ? new String[]{"FreeDocFromBank", "News"} :
                    freeDocsEnabled ? new String[]{"FreeDocFromBank"} :
                            new String[]{"News"};
            addInfo.putStringArray("DocumentTypes", mTypes);
            // Unlike the markets workers, this key is a fixed string with no suffix from XmlUtils.
            final String workerKey = "com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.";
            fragment.rootView.setTag(workerKey);
            fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);
            MBSClient.instance.workerController.startWorker(fragment, workerKey, bankData, 75, addInfo);
        }
    }
}
