/*
 * Adapter for the horizontal row of bottom-menu icons that the user reorders. Colors and the
 * screen width are read when the adapter is attached to a RecyclerView, so a bind before
 * attachment would use zero colors. Each bind maps the item's code to a section icon, tints it
 * with the inactive color, and hooks a DragTouchListener. It then sets the row width from
 * itemWidth plus one pixel while extraPixels lasts. items, itemWidth and extraPixels are not set
 * here and must be assigned before the first bind.
 */
package app.bottommenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppSection;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import app.util.ThemeUtils;

import java.util.List;

public final class MenuSettingsAdapter extends RecyclerView.Adapter {

    /**
     * Holder of the ItemTouchHelper that touch listeners use; when it is null, touching an icon
     * starts no drag.
     */
    public final BottomMenuHost host;

    /**
     * Filled in onAttachedToRecyclerView: backgroundColor is each row's normal background, and
     * dimmedColor is shown under a row while it is dragged.
     */
    public int backgroundColor;
    public int dimmedColor;
    public int iconInactiveColor;

    /**
     * Every bind uses itemWidth and spends one of extraPixels. For example, with itemWidth 75 and
     * extraPixels 2, the first two binds get 76 px and all later ones, rebinds included, get 75.
     */
    public int itemWidth;
    public int extraPixels;
    public int screenWidth;
    /**
     * Must be set before the RecyclerView asks for the count, since getItemCount reads its size
     * directly.
     */
    public List items;

    public MenuSettingsAdapter(BottomMenuHost host) {
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        backgroundColor = ThemeUtils.resolveColor(recyclerView.getContext(),
                ResourceIds.key_bottomMenuBgColor,
                ColorRes.bottom_menu_bg_color);
        // The dragged-row color is derived from the resolved background with factor 0.6, so it
        // follows the theme.
        dimmedColor = ThemeUtils.shadeColor(0.6F, backgroundColor);

        iconInactiveColor = ThemeUtils.resolveColor(recyclerView.getContext(),
                ResourceIds.key_bottomMenuIconInactiveColor,
                ColorRes.bottom_menu_icon_unchecked_color);

        screenWidth = recyclerView.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconHolder iconHolder = (IconHolder) holder;
        MenuItem2 item = (MenuItem2) items.get(position);

        int drawableRes;
        // A code with no matching section, or a section not listed below, throws. Every item code
        // in the list must therefore map to one of these sections.
        final AppSection menuItem = BottomMenuHelper.findItemByServerName(item.code);
        if (menuItem != null) {
            switch (menuItem) {
                case MAIN:
                    drawableRes = Drawables.ic_home;
                    break;
                case MENU:
                    drawableRes = Drawables.ic_more;
                    break;
                case FREE_DOCUMENTS:
                    drawableRes = Drawables.ic_b_menu_mail;
                    break;
                case MY_DOCUMENTS:
                    drawableRes = Drawables.ic_b_menu_my_docs;
                    break;
                case TEMPLATES:
                    drawableRes = Drawables.ic_b_menu_templates;
                    break;
                case COUNTERPARTIES:
                    drawableRes = Drawables.ic_b_menu_contractors;
                    break;
                case PAY_CONTROL:
                    drawableRes = Drawables.ic_b_menu_pay_control;
                    break;
                case CURRENCY_RATES:
                    drawableRes = Drawables.ic_b_menu_exchange;
                    break;
                case CONTACTS:
                    drawableRes = Drawables.ic_b_menu_contacts;
                    break;
                case NEWS:
                    drawableRes = Drawables.ic_b_menu_news;
                    break;
                case ATM:
                    drawableRes = Drawables.ic_b_menu_atm_office;
                    break;
                case CORP_CARDS:
                    drawableRes = Drawables.ic_b_menu_card;
                    break;
                case SERVICES:
                    drawableRes = Drawables.ic_services;
                    break;
                case NEW_DOCUMENT:
                    drawableRes = Drawables.ic_add_2;
                    break;
                case CHAT:
                    drawableRes = Drawables.ic_messages;
                    break;
                case CHECK_COUNTERPART:
                    drawableRes = Drawables.ic_b_menu_check_contractor;
                    break;
                case CUR_CONVERSION:
                    drawableRes = Drawables.ic_b_menu_cur_conversion;
                    break;
                case SBP:
                    drawableRes = Drawables.ic_b_menu_sbp;
                    break;
                case INVESTMENTS:
                    drawableRes = Drawables.ic_b_menu_deposits;
                    break;
                case CREDITS:
                    drawableRes = Drawables.ic_b_menu_credits;
                    break;
                case ADDITIONAL_ACCOUNTS:
                    drawableRes = Drawables.ic_b_menu_additional_accounts;
                    break;
                case TARIFFS:
                    drawableRes = Drawables.ic_tariffs;
                    break;
                case REFERENCES_QUERY:
                    drawableRes = Drawables.ic_b_menu_references;
                    break;
                case ONE_TIME_SERVICE:
                    drawableRes = Drawables.ic_b_menu_one_time_service;
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Unknown menu item: " + item.code);
            }
        } else {
            throw new IllegalArgumentException(
                    "Unknown menu item: " + item.code);
        }
        iconHolder.icon.setImageResource(drawableRes);
        // The tint goes on the drawable just set. Every icon is shown in the inactive color,
        // whatever its checked state.
        androidx.core.graphics.drawable.DrawableCompat.setTint(iconHolder.icon.getDrawable(), iconInactiveColor);
        iconHolder.itemView.setBackgroundColor(backgroundColor);
        // A fresh listener per bind ties touches on this row to the holder now showing it, so a
        // recycled row drags the right item.
        iconHolder.itemView.setOnTouchListener(new DragTouchListener(this, iconHolder));

        int width = itemWidth;
        // The counter is shared across all binds, so the leftover pixels of the row width go to
        // the earliest bound rows.
        if (extraPixels >= 1) {
            --extraPixels;
            ++width;
        }

        // The cast holds because the row was inflated against the RecyclerView parent, which gives
        // it RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) iconHolder.itemView.getLayoutParams();
        layoutParams.width = width;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bottom_menu_settings_item, parent, false);

        IconHolder holder = new IconHolder(root);
        // The icon view is looked up once here and reused by every later bind of this holder.
        holder.icon = root.findViewById(ViewIds.icon);

        return holder;
    }
}
