/*
 * Fills a vertical container with one inflated row per deposit option, each row showing a tick or
 * cross icon and a localized title. bindOptions clears the container and decides which options are
 * added and in what order, and addOption inflates, fills and appends a single row.
 */
package app.petition.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

/**
 * Helpers used in order to render deposit options views
 */
public abstract class DepositOptionViews {

    public static void addOption(final LinearLayout container, final int titleRes, final String value) {
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the row picks up the container's layout params but
        // is attached only by the addView call at the end.
        final View rootView = inflater.inflate(LayoutIds.deposit_option_item, container, false);
        final ImageView icon = (ImageView) rootView.findViewById(ViewIds.icon);
        final TextView itemTitle = (TextView) rootView.findViewById(ViewIds.option);
        // Only the exact string "1" selects the tick; null, empty or any other value, such as "0",
        // gets the cross. The themed key and the fallback drawable are chosen by the same test.
        int iconRef = "1".equals(value) ? ResourceIds.key_checkIcon : ResourceIds.key_crossIcon;
        int iconDrawable = "1".equals(value) ? Drawables.ic_tick : Drawables.ic_close_light;
        Drawable drawable = ThemeUtils.loadDrawable(context, iconRef, iconDrawable, false, false);
        String title = ResourceStrings.getString(context, titleRes);
        icon.setImageDrawable(drawable);
        itemTitle.setText(title);
        container.addView(rootView);
    }

    public static void bindOptions(LinearLayout container, String type,
                                   String refill, String withdrawal, String capitalization,
                                   String termination, String prolongation, String rollover) {
        // Clearing first lets the method run again on the same container without duplicating rows.
        container.removeAllViews();
        // Refill, partial withdrawal and capitalization appear only for the "NewDepositPetition"
        // type. Every type gets the last three rows, in the order termination, rollover,
        // prolongation.
        if ("NewDepositPetition".equals(type)) {
            addOption(container, ResourceIds.refill, refill);
            addOption(container, ResourceIds.partialWithdrawal, withdrawal);
            addOption(container, ResourceIds.capitalization, capitalization);
        }
        addOption(container, ResourceIds.earlyTermination, termination);
        addOption(container, ResourceIds.autoRollover, rollover);
        addOption(container, ResourceIds.prolongation, prolongation);
    }
}
