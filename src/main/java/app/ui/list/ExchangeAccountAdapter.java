/*
 * Serves two list modes chosen by the constructor's type. Mode 0 lists DocumentRef history entries
 * as rows of a date and a text. Any other mode lists exchange accounts mixed with TextHolder group
 * headers. In mode 1, getItemViewType classifies each item by class, and creation and binding
 * switch on that result; in other modes, view types come from SectionedListAdapter. The base class
 * is always constructed with 1.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.model.DocumentRef;
import app.model.PaymentType;
import app.model.TextHolder;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.binding.TextPairBinding;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.ExchangeAccount;

public final class ExchangeAccountAdapter extends SectionedListAdapter {
    /**
     * Fixed at construction; every overridden method switches on it before looking at view types.
     */
    public final int type;

    public ExchangeAccountAdapter(int type) {
        super(1);

        this.type = type;
    }

    @Override
    public final int getItemViewType(int sectionedViewType) {
        switch (this.type) {
            case 1:
                // 2: group header, 3: transfer to another bank, 0: exchange account
                Object item = getItem(sectionedViewType);
                // instanceof is false for null, so a null item yields 0 and is treated as an
                // ordinary account row.
                return (item instanceof TextHolder) ? 2 : ((item instanceof ExchangeAccount) && ((ExchangeAccount) item).accountType == PaymentType.TRANSFER_TO_ANOTHER_BANK) ? 3 : 0;
            default:
                return super.getItemViewType(sectionedViewType);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeValue) {
        View view;
        switch (this.type) {
            // In mode 0, every row uses the history layout regardless of typeValue.
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.document_history_list_item, parent, false);
                return new DateDescriptionViewHolder(view);
            default:
                if (typeValue != 2) {
                    if (typeValue != 3) {
                        view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dictionary_exchange_accounts_list_item, parent, false);
                        return new AccountViewHolder(view);
                    }
                    // The transfer row reuses LoadMoreViewHolder, and the bind step writes nothing
                    // to it.
                    view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dictionary_transfer_to_another_bank_item, parent, false);
                    return new LoadMoreViewHolder(view);
                }

                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_group_header, parent, false);
                return new GroupHeaderViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Double absAvSum;
        TextPairBinding binding;
        switch (this.type) {
            case 0:
                // Mode 0 reads items directly by position rather than through getItem.
                DocumentRef documentRef = (DocumentRef) items.get(position);
                Long dateTime = FormUtils.parseLongOrDefault(documentRef.hd, null);
                binding = ((DateDescriptionViewHolder) holder).binding;
                // When hd does not yield a long, the placeholder "--.--.---- --:--" is shown;
                // otherwise the value is formatted with the server offset as day, month, year and
                // time to the second.
                binding.firstText.setText(dateTime == null ? "--.--.---- --:--" : DateUtils.formatWithServerOffset(dateTime, "dd.MM.yyyy HH:mm:ss"));
                binding.secondText.setText(documentRef.hi);
                break;
            default:
                int viewType = getItemViewType(position);
                Object item = getItem(position);
                switch (viewType) {
                    case 0:
                        AccountViewHolder holderAccout = (AccountViewHolder) holder;
                        ExchangeAccount account = (ExchangeAccount) item;
                        binding = holderAccout.binding;
                        Context context = holderAccout.itemView.getContext();
                        binding.firstText.setText(AccountUtils.shortenNumber(account.accountNumber, false));
                        // Both colours are resolved from the theme on each bind, falling back to
                        // the colour resources.
                        int key_secondaryColor = ThemeUtils.resolveColor(context, ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
                        int key_primaryColor = ThemeUtils.resolveColor(context, ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
                        if (account.availableRest != null) {
                            absAvSum = account.availableRest;

                            CurrencyUtils.setAmountColored(binding.secondText, absAvSum, null, account.currCodeIso, key_primaryColor, key_secondaryColor);
                        } else {
                            String str = account.currCodeIso;
                            // Without availableRest, a dash placeholder is built around
                            // AmountFormat's decimal separator, e.g. "-,--" when the separator is
                            // a comma, and is then coloured like a real amount with 0.64f.
                            String amountString = "-" + AmountFormat.decimalSeparator + "--";
                            final AppCompatTextView amountText = binding.secondText;
                            CurrencyUtils.setAmountWithCurrencyText(amountText, amountString, str);
                            amountText.getText().toString();
                            CurrencyUtils.colorizeAfterSeparator(amountText, key_primaryColor, key_secondaryColor, 0.64f);
                        }
                        // Set on every bind, so a recycled row always shows its amount line.
                        binding.secondText.setVisibility(View.VISIBLE);
                        break;
                    // Types 1 and 3 bind nothing; the transfer row's content comes only from its
                    // layout.
                    case 1:
                    default:
                        break;
                    case 2:
                        GroupHeaderViewHolder groupHeader = (GroupHeaderViewHolder) holder;
                        TextHolder textHolder = (TextHolder) item;
                        groupHeader.binding.secondaryText.setText(textHolder.text);
                        break;
                }
        }

    }
}
