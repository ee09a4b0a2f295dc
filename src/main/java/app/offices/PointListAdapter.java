/*
 * Builds the flat list behind a RecyclerView of bank points: an offices header, the matching
 * offices or a "none found" row, then (unless ATMs are hidden) an ATMs header with its matches or
 * its own empty row. setFilter is the only shown method that rebuilds the items list, so it must
 * run before the adapter is displayed, or items stays null. getItemViewType turns each entry into
 * one of five view types. onCreateViewHolder and onBindViewHolder use those types to pick a layout
 * and fill it. Header arrows reflect the expanded flags, and tapping one hands off to
 * ExpandClickListener with section 0 or 1.
 */
package app.offices;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

import app.keys.KeyScreenHost;
import app.bank.SessionService;

import com.valritix.mbcphone.screen.model.docs.bank.Atm;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.lifecycle.Constants2;
import app.lifecycle.DrawableLoader;

import app.graphics.DrawableTint;
import ordering.FieldOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PointListAdapter extends RecyclerView.Adapter {
    /**
     * One comparator instance is shared by every adapter and sorts both the source lists and the
     * filtered lists.
     */
    public static final FieldOrderComparator POINT_ORDER = new FieldOrderComparator(2);
    public List atms;
    public boolean atmsExpanded;
    public boolean atmsHidden;
    public int atmCount;
    public ArrayList filteredAtms;
    public String filterText;
    public ArrayList filteredOffices;
    public List offices;
    public Point selectedPoint;
    /**
     * Mixes PlaceholderItem markers with Office and Atm points, in display order; every
     * position-based method reads from this list.
     */
    public ArrayList items;
    public boolean departmentsExpanded;
    public int officeCount;

    /**
     * Tints the down-arrow icon with the themed header color and sets its rotation from z; if the
     * drawable can't be loaded, the view is left unchanged.
     */
    public static void applyArrowState(ImageView imageView, boolean z) {
        int i = Drawables.ic_arrow_down;
        Context context = imageView.getContext();
        Object lock = Constants2.LOCK;
        Drawable drawableResource = DrawableLoader.getDrawable(context, i);
        if (drawableResource != null) {
            // mutate() gives this view its own drawable state, so the tint is not shared with
            // other users of the same resource.
            Drawable mutableDrawable = drawableResource.mutate();
            DrawableTint.setTint(mutableDrawable, ThemeUtils.resolveColor(imageView.getContext(), ResourceIds.key_blockHeaderTextColor, ColorRes.block_header_icon_color));
            imageView.setImageDrawable(mutableDrawable);
            // Expanded sections show the arrow as is, collapsed ones turn it over
            imageView.setRotation(z ? 0.0f : 180.0f);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Points map to type 2, and placeholders map by key: header_offices 0, header_atms 1,
        // no_offices_item 3, no_atms_item 4.
        PlaceholderItem placeholderItem;

        Object obj = this.items.get(i);
        // Any entry that is not a PlaceholderItem is a point row.
        if (!(obj instanceof PlaceholderItem) || (placeholderItem = (PlaceholderItem) obj) == null) {
            return 2;
        }
        String str = placeholderItem.key;
        if (str.equals("header_offices")) {
            return 0;
        }
        if (str.equals("header_atms")) {
            return 1;
        }
        if (str.equals("no_offices_item")) {
            return 3;
        }
        return str.equals("no_atms_item") ? 4 : 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Each type fills a different holder: 2 fills OfficeViewHolder, 3 and 4 fill
        // EmptyViewHolder, and 0 and 1 fill HeaderViewHolder.
        Object obj = this.items.get(i);
        int itemViewType = getItemViewType(i);
        View view = viewHolder.itemView;
        if (itemViewType != 0) {
            if (itemViewType != 1) {
                String name = null;
                if (itemViewType == 2) {
                    // Every non-Office point is cast to Atm, so point rows hold only these two
                    // kinds.
                    if (obj instanceof Office) {
                        name = ((Office) obj).name;
                    } else {
                        name = ((Atm) obj).name;
                    }
                    String address = ((Point) obj).address;
                    OfficeViewHolder officeViewHolder = (OfficeViewHolder) viewHolder;
                    SessionService binding = officeViewHolder.binding;
                    ((StyledAppCompatTextView) binding.z).setText(name);
                    ((StyledAppCompatTextView) binding.y).setText(address);
                    ((StyledAppCompatTextView) binding.z).setVisibility(!TextUtils.isEmpty(name) ? View.VISIBLE : View.GONE);
                    StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) binding.y;
                    boolean z = false;
                    if (!TextUtils.isEmpty(address)) {
                        z = true;
                    }
                    styledAppCompatTextView.setVisibility(z ? View.VISIBLE : View.GONE);
                    return;
                } else if (itemViewType != 3) {
                    if (itemViewType != 4) {
                        return;
                    }
                    ((StyledAppCompatTextView) ((EmptyViewHolder) viewHolder).binding.y).setText(ResourceStrings.getString(view.getContext(), ResourceIds.atmsNotFound));
                    return;
                } else {
                    ((StyledAppCompatTextView) ((EmptyViewHolder) viewHolder).binding.y).setText(ResourceStrings.getString(view.getContext(), ResourceIds.departmentsNotFound));
                    return;
                }
            } else {
                KeyScreenHost headerBinding = ((HeaderViewHolder) viewHolder).binding;
                StyledAppCompatTextView titleView = (StyledAppCompatTextView) headerBinding.fourth;
                Context context = view.getContext();
                titleView.setText(ResourceStrings.getString(context, ResourceIds.atms));
                applyArrowState((ImageView) headerBinding.second, this.atmsExpanded);
                ((ImageView) headerBinding.second).setOnClickListener(new ExpandClickListener(this, viewHolder, 1));
                return;
            }
        } else {
            KeyScreenHost headerBinding = ((HeaderViewHolder) viewHolder).binding;
            StyledAppCompatTextView titleView = (StyledAppCompatTextView) headerBinding.fourth;
            Context context = view.getContext();
            titleView.setText(ResourceStrings.getString(context, ResourceIds.departments));
            applyArrowState((ImageView) headerBinding.second, this.departmentsExpanded);
            ((ImageView) headerBinding.second).setOnClickListener(new ExpandClickListener(this, viewHolder, 0));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // Types 0 and 1 inflate the same header layout, and 3 and 4 share the empty layout. Any
        // other type returns null.
        if (i != 0) {
            if (i == 1) {
                return new HeaderViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_point_header, recyclerView, false));
            }
            if (i != 2) {
                if (i != 3 && i != 4) {
                    return null;
                }
                return new EmptyViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_empty, recyclerView, false));
            }
            return new OfficeViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_point_item, recyclerView, false));
        }
        return new HeaderViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_point_header, recyclerView, false));
    }

    /**
     * Checks address and title: first an exact-case substring test, then a lowercase one. For
     * example, filter "Main" against address "12 main st" fails the first test and passes the
     * second. filterText must not be null; setFilter only calls this when it is non-empty.
     */
    public final boolean matchesFilter(Point point) {
        if (point.address != null && (point.address.contains(this.filterText) || point.address.toLowerCase().contains(this.filterText.toLowerCase())) || point.getTitle() != null && (point.getTitle().contains(this.filterText) || point.getTitle().toLowerCase().contains(this.filterText.toLowerCase()))) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds items from scratch on every call. An empty or null filter keeps every point. For
     * example, three offices with no match give header_offices, no_offices_item, then the ATM
     * section.
     */
    public final void setFilter(String str) {
        this.filterText = str;
        this.items.clear();
        this.items.add(new PlaceholderItem("header_offices"));
        this.filteredOffices = new ArrayList();
        if (!TextUtils.isEmpty(this.filterText)) {
            for (Point point : (List<Point>) this.offices) {
                if (matchesFilter(point)) {
                    this.filteredOffices.add(point);
                }
            }
        } else {
            this.filteredOffices.addAll(this.offices);
        }
        if (this.filteredOffices.size() == 0) {
            this.items.add(new PlaceholderItem("no_offices_item"));
        } else {
            // Both the source list and the filtered copy are sorted in place, so later unfiltered
            // calls also see sorted offices.
            Collections.sort(this.offices, POINT_ORDER);
            Collections.sort(this.filteredOffices, POINT_ORDER);
            this.items.addAll(this.filteredOffices);
        }
        // When atmsHidden is set, the whole ATM section is left out, header included.
        if (!this.atmsHidden) {
            this.items.add(new PlaceholderItem("header_atms"));
            this.filteredAtms = new ArrayList();
            if (!TextUtils.isEmpty(this.filterText)) {
                for (Point point2 : (List<Point>) this.atms) {
                    if (matchesFilter(point2)) {
                        this.filteredAtms.add(point2);
                    }
                }
            } else {
                this.filteredAtms.addAll(this.atms);
            }
            if (this.filteredAtms.size() == 0) {
                this.items.add(new PlaceholderItem("no_atms_item"));
            } else {
                Collections.sort(this.atms, POINT_ORDER);
                Collections.sort(this.filteredAtms, POINT_ORDER);
                this.items.addAll(this.filteredAtms);
            }
        }
        // The list is rebuilt wholesale, so a full data-set refresh is signalled rather than
        // per-item changes.
        notifyDataSetChanged();
    }
}
