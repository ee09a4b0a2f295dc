/*
 * Drives one RecyclerView in a mode fixed by viewType. Mode 0 shows sorted records as a code and
 * an amount, mode 1 lets each payment-type entry fill its own inflated layout, mode 2 shows icon
 * sections with a title and a description, and mode 3 shows accounts with currency and branch
 * data. Any other value shows a dialog's host list with a check mark on the current host. The
 * untyped items field holds a List in modes 0 to 3 and the SelectServerDialogFragment otherwise,
 * so getItemCount, onCreateViewHolder and onBindViewHolder each cast it by the current mode and
 * must agree on it.
 */
package app.ui.list;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.dialogs.CheckedViewHolder;
import com.valritix.mbcphone.dialogs.SelectServerDialogFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.keys.KeyScreenHost;
import app.model.SortedRecord;
import app.interfaces.PaymentTypeAction;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import app.util.UrlUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public final class MixedListAdapter extends RecyclerView.Adapter {
    /**
     * Either a List whose element type depends on viewType or, in the host mode, the dialog that
     * owns hostsList and currentHost.
     */
    public Object items;
    /**
     * Mode selector, not the RecyclerView view type: 0 to 3 pick a list mode and any other value
     * picks the host list.
     */
    public int viewType;

    /**
     * Account mode with no list yet; getItemCount reports 0 until items is set.
     */
    public MixedListAdapter() {
        this.viewType = 3;
    }

    public MixedListAdapter(int mode, List<?> items) {
        this.viewType = mode;
        this.items = items;
    }

    /**
     * Host mode: rows read hostsList and currentHost from the dialog on every count and bind, so
     * changes there show after a notify.
     */
    public MixedListAdapter(SelectServerDialogFragment dialog) {
        this.viewType = 4;
        this.items = dialog;
    }

    /**
     * Delegates to the one-argument constructor, so the result is the host mode.
     */
    public MixedListAdapter(SelectServerDialogFragment dialog, int ignored) {
        this(dialog);
    }

    @Override
    public final int getItemCount() {
        int mode = this.viewType;
        if (mode == 0) {
            // Modes 0 to 2 expect a non-null list; only the account and host modes count a null
            // list as empty.
            return ((List) this.items).size();
        }
        if (mode == 1) {
            return ((List) this.items).size();
        }
        if (mode == 2) {
            return ((List) this.items).size();
        }
        if (mode == 3) {
            List<Account> accountList = (List) this.items;
            return accountList != null ? accountList.size() : 0;
        }
        // Every viewType other than 0 to 3 falls through to the host list here.
        ArrayList<String> arrayList = ((SelectServerDialogFragment) this.items).hostsList;
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        int mode = this.viewType;
        if (mode == 1) {
            // In mode 1 the view type is a layout resource id that onCreateViewHolder inflates
            // directly: position 1 gets the second layout and every other position the first.
            return position == 1 ? LayoutIds.new_sbp_and_invoices_types_layout : LayoutIds.new_payment_types_layout;
        }
        if (mode == 3) {
            return LayoutIds.tariff_account_list_item;
        }
        // Modes 0 and 2 and the host mode use one shared view type.
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        Pair pair = null;
        if (this.viewType != 0) {
            if (this.viewType == 3) {
                Account account = (Account) ((List) this.items).get(p);
                TextViewHolder4 textHolder = (TextViewHolder4) holder;
                textHolder.title.setText(account.currency.isoCode);
                boolean isEmpty = TextUtils.isEmpty(account.branchCode);
                // Shows branchCode when it is non-empty, otherwise branchName passed through
                // AccountUtils.shortenAccountNumber.
                textHolder.subtitle.setText(!isEmpty ? account.branchCode : AccountUtils.shortenAccountNumber(account.branchName));
            } else if (this.viewType == 1) {
                EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
                PaymentTypeAction paymentAction = (PaymentTypeAction) ((List) this.items).get(p);
                View itemView = emptyHolder.itemView;
                // The entry binds its own buttons into the row inflated for it.
                paymentAction.bindButtons(itemView);
            } else if (this.viewType == 2) {
                ContractorViewHolder sectionHolder = (ContractorViewHolder) holder;
                SbpSectionItem section = (SbpSectionItem) ((List) this.items).get(p);
                KeyScreenHost binding = sectionHolder.binding;
                View itemView = sectionHolder.itemView;
                ((ImageView) binding.third).setImageDrawable(ThemeUtils.loadDrawable(itemView.getContext(), section.iconAttr, section.iconRes, false, false));
                String titleText = ResourceStrings.getText(itemView.getContext(), section.title);
                ((StyledAppCompatTextView) binding.fourth).setText(titleText);
                // A ready descriptionText takes precedence over the description resource.
                String descriptionText = section.descriptionText != null ? section.descriptionText
                        : ResourceStrings.getText(itemView.getContext(), section.description);
                ((StyledAppCompatTextView) binding.second).setText(descriptionText);
            } else {
                String host = (String) ((SelectServerDialogFragment) this.items).hostsList.get(p);
                // Only strings that UrlUtils accepts are parsed; the rest leave pair null and are
                // shown unchanged.
                if (UrlUtils.isValidUrl(host)) {
                    try {
                        URI uri = new URI(host);
                        int port = uri.getPort();
                        // no explicit port: take the scheme's default
                        if (port < 0) {
                            if ("https".equals(uri.getScheme())) {
                                port = 443;
                            }
                            if ("http".equals(uri.getScheme())) {
                                port = 80;
                            }
                        }
                        // A URI without a port and with a scheme other than http or https keeps
                        // -1, so it is also shown as the raw host string.
                        if (port > 0) {
                            pair = new Pair<>(uri.getHost(), port);
                        }
                    } catch (URISyntaxException e) {
                        // not a URI: the host is shown as it is
                    }
                }
                // An https address without a port is shown as its host followed by :443; one with
                // an explicit port shows that port instead.
                String hostText = pair != null ? String.format("%s:%s", pair.first, pair.second) : host;
                CheckedViewHolder checkedHolder = (CheckedViewHolder) holder;
                checkedHolder.checkedText.setText(hostText);
                // The check mark follows an exact string match with currentHost, not the parsed
                // host and port.
                boolean isSelected = host.equals(((SelectServerDialogFragment) this.items).currentHost);
                checkedHolder.checkedText.setChecked(isSelected);
            }
            return;
        }
        // Only mode 0 reaches this point, because every other mode returns above.
        CaptionViewHolder captionHolder = (CaptionViewHolder) holder;
        SortedRecord item = (SortedRecord) ((List) this.items).get(p);
        String captionText = item.code;
        boolean hasNoNote = item.note == null;
        // Without a note the weight is rounded to a whole number, so 12.6 shows as 13; with a note
        // it goes through AmountFormat.formatAmount and the note follows after a space.
        String valueText = hasNoNote ? String.valueOf(Math.round(item.weight)) : String.format("%s %s", AmountFormat.formatAmount(item.weight, null, -1, -1), item.note);
        ((StyledAppCompatTextView) captionHolder.binding.second).setText(captionText);
        ((StyledAppCompatTextView) captionHolder.binding.fourth).setText(valueText);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        RecyclerView.ViewHolder holder;
        if (this.viewType == 0) {
            View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.boxed_product_limits_list_item, recyclerView, false);
            holder = new CaptionViewHolder(itemView);
        } else if (this.viewType == 1) {
            // Here viewType is the layout id that getItemViewType returned, so each payment-type
            // row gets its own layout.
            View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(viewType, recyclerView, false);
            holder = new EmptyViewHolder(itemView);
        } else if (this.viewType == 2) {
            View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.sbp_section_list_item, recyclerView, false);
            holder = new ContractorViewHolder(itemView);
        } else {
            // Values other than 0 to 3 build a checked host row; its CheckedTextView is looked up
            // once here and reused on every bind.
            if (this.viewType != 3) {
                View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.host_list_item, recyclerView, false);
                CheckedViewHolder checkedHolder = new CheckedViewHolder(itemView);
                checkedHolder.checkedText = (CheckedTextView) itemView.findViewById(ViewIds.host);
                return checkedHolder;
            }
            View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.tariff_account_list_item, recyclerView, false);
            TextViewHolder4 textHolder = new TextViewHolder4(itemView);
            // Title and subtitle are assigned here from the currency and account views, and
            // binding later writes into them.
            textHolder.title = itemView.findViewById(ViewIds.currency);
            textHolder.subtitle = itemView.findViewById(ViewIds.account);
            holder = textHolder;
        }
        return holder;
    }
}
