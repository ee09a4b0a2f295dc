/*
 * Builds a page listing exchange accounts from the local database for one deal type and account
 * type, grouped by currency. draw() inflates a refresh layout with swiping off, and gives the
 * RecyclerView dividers, an ExchangeAccountAdapter and a touch interceptor that routes taps to a
 * MultiActionHandler. clear() then fills the adapter from drawItems only while it is still empty.
 * The rows come out in three parts: a RUR header with its accounts, an optional
 * transfer-to-another-bank row, then a header with the other currencies in comparator order.
 * argsHolder and fragment must be set before draw().
 */
package app.ui.screens;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.auth.AppServices;
import app.callbacks.CallbackDispatcher;
import app.database.BankDatabase;
import app.database.CursorMapper;
import app.model.PaymentType;
import app.model.TextHolder;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.actions.MultiActionHandler;
import app.ui.list.AccountViewHolder;
import app.ui.list.ExchangeAccountAdapter;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.sqlcipher.Cursor;

public final class AccountListFragment implements DocumentPageView {

    /**
     * Supplies the arguments bundle read in drawItems, and a state that must be a Fragment for
     * string lookups.
     */
    public AppServices argsHolder;
    /**
     * Its layout inflater builds the page in draw().
     */
    public Fragment fragment;
    public ExchangeAccountAdapter adapter;
    public RecyclerView recyclerView;
    public CallbackDispatcher callback;

    @Override
    public View draw() {
        View layout = fragment.getLayoutInflater().inflate(LayoutIds.swipe_refresh_layout, null);

        // Отключаем обновление свайпом
        layout.findViewById(ViewIds.swipeContainer).setEnabled(false);

        recyclerView = layout.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        int dividerColor = ThemeUtils.resolveColor(recyclerView.getContext(),
                ResourceIds.key_dividerColor, ColorRes.lightGreyBlue);
        Context context = recyclerView.getContext();
        DividerDecoration.Builder builder = new DividerDecoration.Builder(context);
        builder.spacing = DimenRes.medium_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.viewClasses = new Class[]{AccountViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;

        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);

        adapter = new ExchangeAccountAdapter(1);
        recyclerView.setAdapter(adapter);

        // Taps on rows reach a MultiActionHandler that holds this page, through the
        // TouchInterceptor.
        MultiActionHandler callback = new MultiActionHandler(12, this);
        recyclerView.addOnItemTouchListener(new TouchInterceptor(layout.getContext(), callback));
        return layout;
    }

    @Override
    public void clear() {
        // Filling only an empty adapter means repeated calls add no duplicate rows. drawItems may
        // return null, with no arguments or no matching rows, and appendItems then receives that
        // null.
        if (adapter.getItemCount() <= 0) {
            adapter.appendItems(drawItems());
        }
    }

    @Override
    public void setListener(CallbackDispatcher callback) {
        this.callback = callback;
    }

    @SuppressWarnings({"unchecked", "squid:S1166"})
    private List drawItems() {
        // Stays null unless arguments exist and the query returns at least one row.
        List result = null;
        if (argsHolder.getArguments2() != null) {
            // Missing string arguments become empty strings, and a missing account type becomes an
            // empty Type filter below.
            final String dealTypeId = argsHolder.getArguments2().getString("DEAL_TYPE_ID", "");
            final PaymentType accountType = (PaymentType) argsHolder.getArguments2().getSerializable("EXCHANGE_ACCOUNT_TYPE");
            final String currentCurrency = argsHolder.getArguments2().getString("CURRENCY_CODE", "");
            final boolean enableTransferToAnotherBank = argsHolder.getArguments2().getBoolean("SHOW_ITEM_TRANSFER_TO_ANOTHER_BANK", false);

            // Получим все экземпляры счёта для текущего типа операции и сгруппируем их по коду валюты
            BankDatabase database = MBSClient.instance.database;
            String type = accountType != null ? accountType.toString() : "";
            // A non-empty currency code is left out of the results. With "USD", for example, the
            // query gains AND CurrCodeISO != ? and takes three arguments.
            boolean excludeCurrency = !TextUtils.isEmpty(currentCurrency);
            String query = "SELECT * FROM ExchangeAccounts WHERE DealTypeID = ? AND Type = ?"
                    .concat(excludeCurrency ? " AND CurrCodeISO != ?" : "");
            String[] selectionArgs = excludeCurrency
                    ? new String[]{dealTypeId, type, currentCurrency}
                    : new String[]{dealTypeId, type};
            TreeMap<String, List> groupedByCurrencyCode = null;
            Cursor cursor = null;
            try {
                cursor = database.db.rawQuery(query, selectionArgs);
                if (cursor.getCount() > 0) {
                    // Группы упорядочены компаратором кодов валют
                    groupedByCurrencyCode = new TreeMap<>(CurrencyDictionary.cache);
                    while (cursor.moveToNext()) {
                        final ExchangeAccount account = (ExchangeAccount) CursorMapper.readDictionaryData(cursor, "ExchangeAccounts");
                        List group;
                        // Accounts join their currency's list in cursor order. For an existing
                        // group, put stores the same list again.
                        if (groupedByCurrencyCode.containsKey(account.currCodeIso)) {
                            group = groupedByCurrencyCode.get(account.currCodeIso);
                        } else {
                            group = new ArrayList<>();
                        }
                        group.add(account);
                        groupedByCurrencyCode.put(account.currCodeIso, group);
                    }
                }
            } catch (Exception e) {
                // Ошибку чтения пропускаем, остаётся то, что успели прочитать
            } finally {
                // The cursor is closed in every case, including after a read error.
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (groupedByCurrencyCode != null) {
                result = new ArrayList();
                // Выделяем основную валюту
                List rurList = groupedByCurrencyCode.remove("RUR");
                if (rurList != null) {
                    // Добавим именованную группу для счетов в основной валюте
                    String header = ResourceStrings.getString
                            (((Fragment) argsHolder.state).getContext(), ResourceIds.rurAccounts);
                    result.add(new TextHolder(header));
                    result.addAll(rurList);
                }
                // Тогда, когда нам укажут что на текущий тип операции доступно перечисление
                // в другой банк, добавим "заглушку"
                if (enableTransferToAnotherBank && !"RUR".equals(currentCurrency)) {
                    ExchangeAccount item = new ExchangeAccount();
                    item.accountType = PaymentType.TRANSFER_TO_ANOTHER_BANK;
                    Currency currency = Currency.RUR;
                    item.currCodeIso = currency.isoCode;
                    item.currCode = currency.numericCode;
                    result.add(item);
                }
                // Остальные валюты
                if (!groupedByCurrencyCode.isEmpty()) {
                    // Добавим именованную группу для счетов в иностранных валютах
                    String header = ResourceStrings.getString
                            (((Fragment) argsHolder.state).getContext(), ResourceIds.currencyAccounts);
                    result.add(new TextHolder(header));
                    for (List list: groupedByCurrencyCode.values()) {
                        result.addAll(list);
                    }
                }
            }
        }
        return result;
    }
}
