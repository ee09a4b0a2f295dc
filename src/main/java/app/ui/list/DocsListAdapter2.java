/*
 * Lists QR code petitions under headers, with a load-more footer. getItemViewType maps the last
 * position to 1 when showFooter is set, AmountTotals entries to 2 and everything else to 0, and
 * the create and bind methods switch on those values. Because the class extends
 * AccumulatingListAdapter, a header whose currency key already exists absorbs a repeated one on
 * append instead of appearing twice.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.model.AmountTotals;
import app.history.viewholder.QrCodeViewHolder;

import com.valritix.mbcphone.structures.CreateQRCodePetition;

public final class DocsListAdapter2 extends AccumulatingListAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
        } else if (viewType != 2) {
            return new QrCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_qr_code_list_item, parent, false));
        } else {
            // The header holder does no lookup of its own, so its dateView is wired here right
            // after inflation.
            View header = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.my_docs_header_list_item, parent, false);
            DateHeaderHolder result = new DateHeaderHolder(header);

            TextView dateView = (TextView) header.findViewById(ViewIds.date);
            result.dateView = dateView;
            return result;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Footer rows (type 1) need no binding; a header shows its AmountTotals currency string as
        // the title.
        if (type != 0) {
            if (type == 2) {
                DateHeaderHolder dateHolder = (DateHeaderHolder) holder;
                AmountTotals item = (AmountTotals) getItem(position);
                dateHolder.dateView.setText(item.currency);
            }
        } else {
            QrCodeViewHolder qrHolder = (QrCodeViewHolder) holder;
            CreateQRCodePetition qrCodeItem = (CreateQRCodePetition) getItem(position);
            qrHolder.bindQrCode(qrCodeItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so the last row is the footer even if an AmountTotals sits
        // there.
        if (position == getItemCount() - 1 && showFooter) {
            return 1;
        }
        if (getItem(position) instanceof AmountTotals) {
            return 2;
        }
        return 0;
    }

    public DocsListAdapter2(int headerLayoutId) {
        super(headerLayoutId);
    }
}
