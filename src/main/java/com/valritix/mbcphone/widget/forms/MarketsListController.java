/*
 * Drives a screen listing the customer's markets. setup binds a MarketsAdapter to the fragment's
 * RecyclerView, wires the add button and requests the favorites list. Each request runs as a
 * worker started through MBSClient's worker controller, with this controller as the
 * RequestCallback. onRequestDone either stores the returned lists and refreshes the form, or,
 * after a favorite save, flips that market's flag locally. The items list is shared state: a list
 * reply fills it, the adapter shows it, a card's action tap reads it, and a save reply edits it in
 * place. Actions chosen in a bottom dialog open other screens or start a favorite save.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MarketRegistrationFormActivity;
import com.valritix.mbcphone.application.MBSClient;

import app.document.actions.AccountUtils;
import app.ui.list.MarketsAdapter;
import app.common.SectionItem;
import app.accountdetails.IconListDialog;
import app.accountdetails.MarketActionItem;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.model.BankData;
import app.model.ContractInfo;
import app.model.PaymentForm;
import app.auth.ui.MenuSection;
import listeners.RequestCallback;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.request.XmlUtils;
import app.attachment.upload.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class MarketsListController implements RequestCallback, View.OnClickListener {
    /**
     * Codes carried by each MarketActionItem and matched in onActionSelected; they only need to be
     * distinct.
     */
    private static final int ACTION_INFO = 0;
    private static final int ACTION_EDIT = 1;
    private static final int ACTION_ACCESS = 2;
    private static final int ACTION_OPERATIONS = 3;
    private static final int ACTION_ADD_TO_FAVORITE = 4;
    private static final int ACTION_REMOVE_FROM_FAVORITE = 5;
    private final BaseFragment fragment;
    private final BankData bankData;
    /**
     * Markets from the last list reply; null until onRequestDone stores the first one.
     */
    private List<PaymentForm> items;
    private MarketsAdapter adapter;
    /**
     * Second list of the list reply, given to the adapter as its logos next to items.
     */
    private List<ContractInfo> itemHeaders;
    /**
     * Set by loadMarketsList; while true, a completed favorite save removes that market's row from
     * the list.
     */
    private boolean isFavoriteMarketsShowing;

    public MarketsListController(BaseFragment fragment) {
        this.fragment = fragment;
        bankData = (BankData) MBSClient.instance.workerController.bankData;
    }

    /**
     * Поиск позиции магазина в списке по идентификатору
     *
     * @param marketId - идентификатор магазина
     * @return позиция или -1, если магазин не найден
     */
    private int findMarketPosition(String marketId) {
        // Linear scan against lastName, which this class uses as the market identifier throughout;
        // if ids repeat, the first match wins.
        for (int i = 0; i < items.size(); i++) {
            if (marketId.equals(items.get(i).lastName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Routes a dialog choice to its handler, passing lastName as the market id; the operations
     * form also gets firstName and patronymic as its two TSP ids. A code outside the six constants
     * does nothing.
     */
    private void onActionSelected(PaymentForm item, MarketActionItem action) {
        switch (action.action) {
            case ACTION_INFO:
                openMarketViewForm(item.lastName);
                break;
            case ACTION_EDIT:
                openMargetRegistrationForm(item.lastName);
                break;
            case ACTION_ACCESS:
                openMarketAccessControlForm(item.lastName);
                break;
            case ACTION_OPERATIONS:
                openMarketOperationsForm(item.lastName, item.firstName, item.patronymic);
                break;
            case ACTION_ADD_TO_FAVORITE:
                saveIsFavoriteMarket(item.lastName, true);
                break;
            case ACTION_REMOVE_FROM_FAVORITE:
                saveIsFavoriteMarket(item.lastName, false);
                break;
        }
    }

    /**
     * Used by the add button; it passes null as the BankRecordID extra.
     */
    private void openMargetRegistrationForm() {
        openMargetRegistrationForm(null);
    }

    /**
     * Обновить список магазинов на форме
     */
    private void setupForm() {
        // With an empty reply only the empty text is shown, and the adapter keeps the empty lists
        // that loadMarketsList gave it.
        if (items.isEmpty()) {
            showEmpty();
        } else {
            fragment.rootView.findViewById(ViewIds.empty_text).setVisibility(View.GONE);
            // The adapter gets the same list object, so later in-place removals in
            // updateIsFavoriteMarket reach it without another assignment.
            adapter.items = items;
            adapter.logos = itemHeaders;
            adapter.notifyDataSetChanged();
        }

        // The add button appears after the first list reply, whether or not that reply was empty.
        final Button actionsButton = fragment.rootView.findViewById(ViewIds.actionsButton);
        if (actionsButton.getVisibility() != View.VISIBLE) {
            actionsButton.setVisibility(View.VISIBLE);
        }
    }

    private void showActionsDialog(PaymentForm item) {
        final Context context = fragment.getContext();
        List<MarketActionItem> actionItems = new ArrayList<>();

        // The first entry toggles favorite state. isValid is read as the favorite flag, so a
        // favorite gets the remove action and any other market gets the add action.
        actionItems.add(item.isValid
                ? new MarketActionItem(ACTION_REMOVE_FROM_FAVORITE, ResourceIds.key_myshopsDelFavIcon,
                Drawables.ic_circle_cross_with_padding, ResourceStrings.getString(context, ResourceIds.remove_from_favorite))
                : new MarketActionItem(ACTION_ADD_TO_FAVORITE, ResourceIds.key_myshopsAddFavIcon,
                Drawables.ic_star, ResourceStrings.getString(context, ResourceIds.add_to_favorite)));

        actionItems.add(new MarketActionItem(ACTION_INFO, ResourceIds.key_myshopsInfoIcon,
                Drawables.ic_info_2, ResourceStrings.getString(context, ResourceIds.marketActionInfo)));

        actionItems.add(new MarketActionItem(ACTION_EDIT, ResourceIds.key_myshopsEditIcon,
                Drawables.ic_edit, ResourceStrings.getString(context, ResourceIds.marketActionEdit)));

        // Access control is offered only for saved markets, so the dialog holds four entries, or
        // five when isSaved is true.
        if (item.isSaved) {
            actionItems.add(new MarketActionItem(ACTION_ACCESS, ResourceIds.key_myshopsAccessControlIcon,
                    Drawables.ic_lock, ResourceStrings.getString(context, ResourceIds.marketActionAccess)));
        }

        actionItems.add(new MarketActionItem(ACTION_OPERATIONS, ResourceIds.key_myshopsOperationsIcon,
                Drawables.ic_settlements, ResourceStrings.getString(context, ResourceIds.marketActionOperations)));

        // The lambda captures item, so the chosen action applies to the tapped market even if
        // items is replaced while the dialog is open.
        DialogHelper.showSelectionDialog(
                (AppCompatActivity) fragment.getActivity(),
                actionItems,
                null,
                action -> onActionSelected(item, (MarketActionItem) action),
                new IconListDialog<>(),
                "BottomIconListDialog");
    }


    /**
     * Установить признак "Показывать пустой список"
     */
    private void showEmpty() {
        final View emptyTextView = fragment.rootView.findViewById(ViewIds.empty_text);
        emptyTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Изменение признака "Избранный магазин" для указанной записи
     *
     * @param bankRecordId - идентификатор магазина
     */
    private void updateIsFavoriteMarket(final String bankRecordId) {
        // bankRecordId is expected in items; the same position is used for the lookup and for the
        // removal below.
        final int position = findMarketPosition(bankRecordId);
        final PaymentForm item = items.get(position);

        // переключаем признак
        item.isValid = !item.isValid;

        // если показаны только избранные магазины, то скрываем магазин из списка
        if (isFavoriteMarketsShowing) {
            // Example: with three favorites showing and the second one saved as non-favorite,
            // position 1 is removed and the adapter is told about that single row.
            items.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Загрузить список магазинов
     *
     * @param isFavoriteMarkets - выбор только избранных/сохраненных
     */
    public void loadMarketsList(boolean isFavoriteMarkets) {
        // The progress dialog opened here is closed in onRequestDone or onRequestFailed.
        showProgress();

        isFavoriteMarketsShowing = isFavoriteMarkets;

        // Clears the visible rows before the request. adapter must already exist, so setup has to
        // run first.
        adapter.items = new ArrayList<>();
        adapter.logos = new ArrayList<>();
        adapter.notifyDataSetChanged();
        // The worker key is the list worker's class-name prefix, completed by
        // XmlUtils.appendSuffix.
        final String workerKey = XmlUtils.appendSuffix(
                new StringBuilder("com.valritix.mbcphone.threads.worker.MarketsListGetDataWorker."));
        final Bundle addInfo = new Bundle();
        // The request carries the current customer id and the favorites-only choice. It has no
        // MarketBankRecordId key, which is how the callbacks tell a list reply from a save reply.
        addInfo.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        addInfo.putBoolean("IS_FAVORITE_MARKETS", isFavoriteMarkets);


        // привязываем ключ воркера и презентер к корневому представлению фрагмента
        fragment.rootView.setTag(workerKey);
        fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.workerController.startWorker(fragment, workerKey, bankData, 305, addInfo);
    }

    /**
     * Сохранение признака "Избранный магазин" для указанной записи
     *
     * @param marketBankRecordId - идентификатор магазина
     * @param favorites          - признак
     */
    public void saveIsFavoriteMarket(final String marketBankRecordId, boolean favorites) {
        // Progress is hidden again by either callback.
        showProgress();

        final String workerKey = XmlUtils.appendSuffix(
                new StringBuilder("com.valritix.mbcphone.threads.worker.EditMarketFavouritesDataWorker."));

        final Bundle mData = new Bundle();
        // MarketBankRecordId marks this as a save request for both callbacks; favorites is the new
        // value to store.
        mData.putString("MarketBankRecordId", marketBankRecordId);
        mData.putBoolean("IS_FAVORITE_MARKETS", favorites);

        // Overwrites the tags left by any earlier list request, so they now name the save worker
        // and this controller.
        this.fragment.rootView.setTag(workerKey);
        this.fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.workerController.startWorker(this.fragment, workerKey, bankData, 328, mData);
    }

    /**
     * Callback нажатия на действие в списке
     *
     * @param bankRecordId - идентификатор магазина
     */
    public void onCardActionClick(String bankRecordId) {
        // Expects an id that is present in items.
        PaymentForm item = items.get(findMarketPosition(bankRecordId));
        showActionsDialog(item);
    }

    /**
     * Must run before loadMarketsList, saveIsFavoriteMarket or either callback, because it creates
     * the adapter they use. It ends by starting the first load with favorites only.
     */
    public void setup() {
        final RecyclerView recyclerView = fragment.rootView.findViewById(ViewIds.recyclerView);
        adapter = new MarketsAdapter(this);
        recyclerView.setAdapter(adapter);

        final Button actionsButton = fragment.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setText(ResourceStrings.getString(fragment.getContext(), ResourceIds.addMarket));
        actionsButton.setOnClickListener(this);

        loadMarketsList(true);
    }

    @Override
    public void onRequestFailed(Bundle data, String errorCode, String errorDescription) {
        // Either kind of failure closes the progress dialog; a failed save leaves the favorite
        // flag and the list untouched.
        hideProgress();

        // если не сохранение, тоесть запрос списка, показываем как пустой список
        if (!data.containsKey("MarketBankRecordId")) {
            showEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        openMargetRegistrationForm();
    }

    @Override
    public void onRequestDone(Bundle data, Object responseData) {
        // responseData is read only for list replies, where it must be a SectionItem whose first
        // holds PaymentForm rows and whose second holds ContractInfo entries; a save reply uses
        // only the id taken from data.
        hideProgress();


        // если это ответ на сохранение, то переключаем признак избранного магазина
        if (data.containsKey("MarketBankRecordId")) {
            updateIsFavoriteMarket(data.getString("MarketBankRecordId"));
        } else {
            // если запрос списка
            final SectionItem items = (SectionItem) responseData;
            this.items = (List<PaymentForm>) items.first;
            this.itemHeaders = (List<ContractInfo>) items.second;

            setupForm();
        }
    }

    /**
     * Перейти на форму регистрации магазина
     */
    private void openMargetRegistrationForm(String fdBankRecordId) {
        // The id goes in the BankRecordID extra and is null when the add button opens the form;
        // the activity is started from the fragment's host activity.
        final Intent intent = new Intent(fragment.getActivity(), MarketRegistrationFormActivity.class);
        intent.putExtra("BankRecordID", fdBankRecordId);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * Скрыть диалог прогресса
     */
    private void hideProgress() {
        // Closes the default dialog that showProgress opened on the same activity.
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
    }

    /**
     * Перейти на форму управления доступом
     */
    private void openMarketAccessControlForm(String marketBankRecordId) {
        // Opens ContainerActivity on the access-control section, with the market id in
        // BankRecordID.
        final Intent betaContainerIntent = new Intent(this.fragment.getContext(), ContainerActivity.class);
        betaContainerIntent.putExtra("TARGET_FRAGMENT", MenuSection.MARKET_ACCESS_CONTROL);
        betaContainerIntent.putExtra("BankRecordID", marketBankRecordId);
        this.fragment.startActivity(betaContainerIntent);
    }

    /**
     * Перейти на форму операций
     */
    private void openMarketOperationsForm(String marketBankRecordId, String tspDboId, String tspSbpId) {
        // Unlike the other forms, this one passes the id as MarketBankRecordId, together with the
        // two TSP ids.
        final Intent betaOperationContainerIntent = new Intent(this.fragment.getContext(), ContainerActivity.class);
        betaOperationContainerIntent.putExtra("TARGET_FRAGMENT", MenuSection.MARKET_OPERATIONS);
        betaOperationContainerIntent.putExtra("MarketBankRecordId", marketBankRecordId);
        betaOperationContainerIntent.putExtra("TSP_DBO_ID", tspDboId);
        betaOperationContainerIntent.putExtra("TSP_SBP_ID", tspSbpId);
        this.fragment.startActivity(betaOperationContainerIntent);
    }

    /**
     * Перейти на форму просмотра параметров магазина
     */
    private void openMarketViewForm(String fdBankRecordId) {
        // Same container as access control, with MARKET_INFO as the target section.
        final Intent intent = new Intent(fragment.getContext(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", MenuSection.MARKET_INFO);
        intent.putExtra("BankRecordID", fdBankRecordId);
        fragment.startActivity(intent);
    }

    /**
     * Отображение диалога прогресса
     */
    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
    }
}
