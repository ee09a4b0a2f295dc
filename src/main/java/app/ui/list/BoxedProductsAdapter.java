/*
 * Binds a list of boxed product cards, one BoxedProductItem per row. onBindViewHolder does several
 * things for each card: it parses the product's text and background colors, and shows the status
 * icon and label. It shows either the informer footer and an underlined link, or the monthly cost,
 * depending on status. It also fills a nested list of sorted records and shows an icon decoded
 * from a data URI. The card and link views carry the row position as their tag and use this
 * adapter as click listener, so onClick turns a tap into onCardClick or onLinkClick on the
 * CardActionListener. Every nested records list shares the one RecycledViewPool passed in by the
 * caller.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.PushMessageBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.StyleCache;
import app.util.ThemeUtils;
import app.model.BoxedProductItem;
import app.model.SortedRecord;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.document.actions.StatusHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BoxedProductsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Pool handed to every nested records RecyclerView, so their row views come from one shared
     * pool instead of one pool per card.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Holds BoxedProductItem elements and is kept by reference, so changes to it appear only after
     * the caller notifies the adapter.
     */
    public final List products;
    public final CardActionListener listener;

    public BoxedProductsAdapter(RecyclerView.RecycledViewPool recycledViewPool, List products, CardActionListener listener) {
        this.recycledViewPool = recycledViewPool;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductCardViewHolder productCardViewHolder = (ProductCardViewHolder)holder;
        // The list is raw, so an element of another type fails here with ClassCastException.
        BoxedProductItem product = (BoxedProductItem)this.products.get(position);
        Context context = productCardViewHolder.itemView.getContext();
        // The card view's tag is the bind-time position, which onClick later passes to
        // onCardClick.
        PushMessageBinding binding = productCardViewHolder.binding;
        ((CardView)binding.deliveryListener).setTag(position);
        ((CardView)binding.deliveryListener).setOnClickListener(this);
        // When parseColor yields null, the text color falls back to -1, which as an ARGB int is
        // 0xFFFFFFFF, opaque white.
        Integer parsedTextColor = StyleCache.parseColor(product.textColor);
        Integer textColor = (parsedTextColor != null ? parsedTextColor.intValue() : -1);
        // When parseColor yields null, the background falls back to -16777216, which as an ARGB
        // int is 0xFF000000, opaque black.
        Integer backgroundColor = StyleCache.parseColor(product.backgroundColor);
        ((View)binding.fraudFilter).setBackgroundColor(backgroundColor != null ? backgroundColor.intValue() : -16777216);
        // Status 0 hides both the status icon and the label with GONE, so they take no space. Any
        // other value shows the label, and shows the icon when StatusHelper returns a drawable.
        if(product.status != 0) {
            Drawable boxedProductIcon = StatusHelper.getBoxedProductIcon(context, product.status);
            // A missing drawable hides the icon with INVISIBLE, which keeps its space so the label
            // does not shift.
            if(boxedProductIcon != null) {
                ((StyledImageView)binding.infoListener).setImageDrawable(boxedProductIcon);
                ((StyledImageView)binding.infoListener).setVisibility(View.VISIBLE);
            }
            else {
                ((StyledImageView)binding.infoListener).setVisibility(View.INVISIBLE);
            }

            StyledAppCompatTextView statusView = (StyledAppCompatTextView)binding.context;
            int status = product.status;
            int statusTextId = 0;
            // Statuses 1, 2 and 3 pick the on, in-processing and frozen strings. Any other
            // non-zero status keeps statusTextId at 0, and that 0 is still passed to
            // ResourceStrings.getString.
            switch(status) {
                case 1: {
                    statusTextId = ResourceIds.productOn;
                    break;
                }
                case 2: {
                    statusTextId = ResourceIds.productInProcessing;
                    break;
                }
                case 3: {
                    statusTextId = ResourceIds.productFrozen;
                    break;
                }
            }

            statusView.setText(ResourceStrings.getString(context, statusTextId));
            ((StyledAppCompatTextView)binding.context).setVisibility(View.VISIBLE);
        }
        else {
            ((StyledImageView)binding.infoListener).setVisibility(View.GONE);
            ((StyledAppCompatTextView)binding.context).setVisibility(View.GONE);
        }

        ((StyledAppCompatTextView)binding.context).setTextColor(textColor.intValue());
        // The informer footer appears only for status 1 or 3 with a non-empty firstInformer. Every
        // other case sets it to GONE, so a recycled row does not show a previous product's
        // informer.
        if(product.status == 1 || product.status == 3) {
            if(!TextUtils.isEmpty(product.firstInformer)) {
                ((Flow)binding.footerLayout).setVisibility(View.VISIBLE);
                ((StyledAppCompatTextView)binding.pendingMessages).setText(product.firstInformer);
                ((StyledAppCompatTextView)binding.deliveredMessages).setText(product.firstValue);
            }
            else {
                ((Flow)binding.footerLayout).setVisibility(View.GONE);
            }
        }
        else {
            ((Flow)binding.footerLayout).setVisibility(View.GONE);
        }

        ((StyledAppCompatTextView)binding.pendingMessages).setTextColor(textColor.intValue());
        ((StyledAppCompatTextView)binding.deliveredMessages).setTextColor(textColor.intValue());
        ((StyledAppCompatTextView)binding.authListener).setText(product.title);
        ((StyledAppCompatTextView)binding.sessionHolder).setText(product.subtitle);
        ((StyledAppCompatTextView)binding.authListener).setTextColor(textColor.intValue());
        ((StyledAppCompatTextView)binding.sessionHolder).setTextColor(textColor.intValue());
        // The records list is sorted in place, so the product's own list stays reordered after
        // binding.
        ArrayList records = product.records;
        Collections.sort(records, SortedRecord.DEFAULT_ORDER);
        // A new MixedListAdapter is built on every bind and attached to the nested list together
        // with the shared pool.
        MixedListAdapter darkStyledAdapter = new MixedListAdapter(0, records);
        ((RecyclerView)binding.messageListener).setRecycledViewPool(this.recycledViewPool);
        ((RecyclerView)binding.messageListener).setAdapter(darkStyledAdapter);
        // The monthly cost is shown only for products that are not connected (status other than 1 or 3)
        if(product.status != 1 && product.status != 3 && !TextUtils.isEmpty(product.monthlyCost)) {
            // Example: for status 2 and monthlyCost "500", the cost view shows the monthlyCost
            // template filled with "500".
            StyledAppCompatTextView costView = (StyledAppCompatTextView)binding.displayedMessages;
            costView.setText(ResourceStrings.getFormattedString(context, ResourceIds.monthlyCost, product.monthlyCost));
            costView.setVisibility(View.VISIBLE);
        }
        else {
            ((StyledAppCompatTextView)binding.displayedMessages).setVisibility(View.GONE);
        }

        // Statuses 1 and 3 get the underlined link; its position tag and this adapter as listener
        // route taps to onLinkClick.
        if(product.status == 1 || product.status == 3) {
            SpannableString spannableString = new SpannableString(ResourceStrings.getString(context, ResourceIds.myBoxedProduct));
            // UnderlineSpan covers the whole string, from 0 to its length, with no span flags.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            StyledAppCompatTextView pushCore = (StyledAppCompatTextView)binding.pushCore;
            pushCore.setText(spannableString);
            pushCore.setTag(position);
            pushCore.setOnClickListener(this);
            pushCore.setVisibility(View.VISIBLE);
        }
        else {
            ((StyledAppCompatTextView)binding.pushCore).setVisibility(View.GONE);
        }

        // The icon is decoded only from a non-empty iconUrl. Setting the drawable even when it is
        // null clears any image left from a recycled row, and INVISIBLE keeps the icon's space.
        BitmapDrawable icon = TextUtils.isEmpty(product.iconUrl) ? null : app.util.AppViewUtils.createDataUriDrawable(product.iconUrl);
        ((StyledImageView)binding.actionHandler).setImageDrawable(icon);
        ((StyledImageView)binding.actionHandler).setVisibility((icon != null ? View.VISIBLE : View.INVISIBLE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not read.
        return new ProductCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.boxed_products_list_item, parent, false));
    }

    @Override
    public void onClick(View view) {
        // Taps are dispatched by view id: itemRootView goes to onCardClick and linkText to
        // onLinkClick, each with the position from the view's tag; any other id is ignored. The
        // tag is the position at bind time, so it can lag if items move without a rebind.
        int id = view.getId();
        CardActionListener cardActionListener = this.listener;
        if(id == ViewIds.itemRootView) {
            cardActionListener.onCardClick(((Integer)view.getTag()));
        }
        else if(id == ViewIds.linkText) {
            cardActionListener.onLinkClick(((Integer)view.getTag()));
        }
    }
}
