/*
 * Shows invoice goods rows with single selection. Each bound row gets the item's name plus a
 * caption filled from a string template with amount, units, sum, currency symbol and the Nds
 * figure. onCreateViewHolder inflates the goods layout for each holder.
 */
package app.widget.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.resources.LayoutIds;
import app.ui.binding.LinearLayoutBinding;
import app.ui.list.SelectableItemAdapter;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.InvoiceGoods;

public final class InvoiceGoodsAdapter extends SelectableItemAdapter {

    public View.OnClickListener itemClickListener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Only view type 0 is filled in here; other types get only the superclass binding.
        if (getItemViewType(position) == 0) {
            final InvoiceGoodsViewHolder itemHolder = (InvoiceGoodsViewHolder) holder;
            InvoiceGoods goods = (InvoiceGoods) items.get(position);
            LinearLayoutBinding binding = itemHolder.binding;

            // Missing values read as an empty string for text and 0.0 for numbers, so these fields
            // do not print null.
            String name = FormUtils.toStringOrDefault(goods.getMetaField("Name").value, "");
            binding.value.setText(name);

            String amount = AmountFormat.formatAmount(goods.getMetaField("Amount").getDoubleOrDefault(0.0), null, -1, -1);
            String units = FormUtils.toStringOrDefault(goods.getMetaField("Units").value, "");
            String total = AmountFormat.formatAmount(goods.getMetaField("Sum").getDoubleOrDefault(0.0), null, -1, -1);
            String nds = AmountFormat.formatAmount(goods.getMetaField("Nds").getDoubleOrDefault(0.0), null, -1, -1);
            // Only the Nds figure has trailing zeros trimmed; amount and sum keep the formatter's
            // output.
            String ndsTrimmed = AmountFormat.trimTrailingZeros(nds);
            // Falls back to the ISO code when no currency symbol is known
            String isoCode = Currency.RUR.isoCode;
            // The symbol is looked up for RUR regardless of the goods item.
            String symbol = CurrencyUtils.getCurrencySymbol(isoCode);
            if (symbol == null) {
                symbol = isoCode;
            }

            // Arguments go in the order amount, units, total, symbol, Nds, which must match the
            // template's placeholders.
            String text = ResourceStrings.format(
                    MBSClient.instance,
                    app.resources.ResourceIds.invoiceGoodsDescriptionTmpl,
                    amount, units, total, symbol, ndsTrimmed);
            binding.caption.setText(text);

            // A null itemClickListener leaves the container without a click handler.
            binding.container.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.list_item_invoice_goods, parent, false);
        return new InvoiceGoodsViewHolder(view);
    }

    @Override
    public final void selectItem(int position) {
        // Only one item stays selected: earlier selections are cleared first
        if (selectedItems != null && !selectedItems.isEmpty()) {
            selectedItems.clear();
            // The full refresh runs only when something was selected before, so the rows rebind
            // without their old selection.
            notifyDataSetChanged();
        }
        super.selectItem(position);
    }
}
