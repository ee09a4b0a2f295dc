/*
 * Sectioned list of services whose row kind is chosen by the item's class. An ItemCollection
 * becomes a group header with an expand arrow, a ServiceItem becomes a service info row, and
 * anything else becomes an entry whose icon depends on its type. Attaching to a RecyclerView
 * stores that view and a main-thread Handler, and detaching clears both. All group arrows share
 * one MultiClickListener, and each arrow is tagged with its collection.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.AdvancedService;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.keys.KeyScreenHost;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.auth.ui.MultiClickListener;
import app.util.ThemeUtils;
import app.model.ItemCollection;
import app.model.ServiceEntry;
import app.model.ServiceItem;

public final class ServiceListAdapter extends SectionedListAdapter {
    /**
     * One listener instance, built with this adapter, serves every group arrow. The collection
     * stored under listItem is what tells taps apart.
     */
    public final MultiClickListener clickListener = new MultiClickListener(2, this);

    public RecyclerView recyclerView;
    public Handler handler;

    public ServiceListAdapter() {
        super(1);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // recyclerView and handler are set only between attach and detach; code that uses them
        // must expect null at other times.
        this.recyclerView = recyclerView;
        // The Handler is bound to the main looper, so any work posted to it runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        this.handler = null;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no positions and getItem is never
        // reached with a null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = getItem(position);

        // The type comes from the item's class. Anything that is neither ItemCollection nor
        // ServiceItem gets type 0 and is later cast to ServiceEntry, which throws for any other
        // class.
        if (item instanceof ItemCollection)
            return 3;
        else if (item instanceof ServiceItem)
            return 2;
        else
            return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2 and 3 have their own layouts; type 0 and any other value use service_list_item.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.service_binding_info_item, parent, false);
            return new ServiceViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.service_group_item, parent, false);
            return new ArrowTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.service_list_item, parent, false);
            return new ImageTitleViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        Object item = getItem(position);

        // The type is computed again from the item, so the holder cast below matches the holder
        // made in onCreateViewHolder.
        if (viewType == 2) {
            ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
            KeyScreenHost binding = viewHolder.binding;
            ServiceItem serviceItem = (ServiceItem) item;

            Context context = viewHolder.itemView.getContext();
            ImageView imageView = (ImageView) binding.third;
            AdvancedService service = serviceItem.service;
            // The icon_mini pixel size is passed twice to the helper.
            int size = context.getResources().getDimensionPixelSize(DimenRes.icon_mini);
            Drawable serviceIcon = app.util.AppViewUtils.createScaledDataUriDrawable(size, service.category, size, true);
            // When no icon can be built from service.category, the theme's default service icon is
            // used, or ic_services_2 if the theme has none.
            if (serviceIcon == null) {
                serviceIcon = ThemeUtils.loadDrawable(context, ResourceIds.key_defaultServiceIcon, Drawables.ic_services_2, true, false);
            }
            imageView.setImageDrawable(serviceIcon);

            ((StyledAppCompatTextView) binding.fourth).setText(serviceItem.service.serviceDescription);
            ((StyledImageView) binding.second).setVisibility(serviceItem.enabled ? View.VISIBLE : View.GONE);
        } else if (viewType == 3) {
            ArrowTitleViewHolder viewHolder = (ArrowTitleViewHolder) holder;
            ItemCollection collection = (ItemCollection) item;
            app.bank.SessionService binding = viewHolder.binding;

            ((StyledAppCompatTextView) binding.z).setText(collection.info.label.toUpperCase());
            // The arrow's look follows collection.sorted, so it is redrawn on every bind of a
            // recycled header.
            app.util.AppViewUtils.updateExpandArrow((ImageView) binding.y, collection.sorted);
            ((ImageView) binding.y).setTag(ViewIds.listItem, collection);
            ((ImageView) binding.y).setOnClickListener(clickListener);
        } else {
            ImageTitleViewHolder viewHolder = (ImageTitleViewHolder) holder;
            ServiceEntry serviceItem = (ServiceEntry) item;
            app.bank.SessionService binding = viewHolder.binding;

            ((StyledAppCompatTextView) binding.z).setText(serviceItem.label);

            // drawable stays null for any type without a case below. setImageDrawable(null) then
            // clears the image instead of leaving an icon from a recycled row.
            Drawable drawable = null;
            ImageView imageView = (ImageView) binding.y;
            Context context = viewHolder.itemView.getContext();

            // Switching on an enum throws NullPointerException if serviceItem.type is null. Each
            // case loads an icon the theme can override, with a built-in drawable as fallback.
            switch (serviceItem.type) {
                case CUR_CONVERSION:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_curConversionServiceIcon, Drawables.ic_item_cur_conversion, false, false);
                    break;
                case CHECK_COUNTERPART:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_checkCounterpartServiceIcon, Drawables.ic_item_guard, false, false);
                    break;
                case SBP:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_sbpServiceIcon, Drawables.ic_item_sbp, false, false);
                    break;
                case DEPOSITS:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_depositsServiceIcon, Drawables.ic_item_deposits, false, false);
                    break;
                case CREDITS:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_creditsServiceIcon, Drawables.ic_item_credits, false, false);
                    break;
                case MARKETS:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_marketsServiceIcon, Drawables.ic_item_markets, false, false);
                    break;
                case BOXED_PRODUCTS:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_boxedProductsServiceIcon, Drawables.ic_item_boxed_products_2, false, false);
                    break;
                case REFERENCES:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_referencesServiceIcon, Drawables.ic_item_act, false, false);
                    break;
                case TARIFFS:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_tariffsServiceIcon, Drawables.ic_item_tariffs, false, false);
                    break;
                case ADDITIONAL_ACCOUNTS:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_additionalAccServiceIcon, Drawables.ic_item_additional_accounts, false, false);
                    break;
                case MY_DEAL:
                    drawable = ThemeUtils.loadDrawable(context, ResourceIds.key_myDealServiceIcon, Drawables.ic_item_my_deal, false, false);
                    break;
            }

            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public final Object getItem(int index) {
        // items is read without a null check; this is safe only for positions below getItemCount.
        return items.get(index);
    }

}
