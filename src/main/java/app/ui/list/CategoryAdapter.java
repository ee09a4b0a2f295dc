/*
 * Supplies rows for a list of document status categories, each row showing a localized status
 * label, a summed count and a status icon. Items are CountedItem objects whose title is both the
 * value getItem returns and the key for the label and the icon. The context and items fields are
 * public and must be set before the list asks for views; a null list reports zero rows.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.document.actions.DocumentUtils2;
import app.model.CountedItem;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import java.util.List;

public final class CategoryAdapter extends BaseAdapter {

    public Context context;

    /**
     * Holds CountedItem elements; getItem and getView cast each element to that type.
     */
    public List items;

    @Override
    public final int getCount() {
        List list = items;
        return list != null ? list.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return ((CountedItem) items.get(position)).title;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the category
        // in it.
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        Context context = this.context;
        int imageResId = 0;
        // A recycled row is reused as it is; the label, the counter and the image are each
        // rewritten below, so no data from an earlier category stays behind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutIds.document_status_category, parent, false);
        }

        if (view != null) {
            CountedItem item = (CountedItem) items.get(position);
            String label = DocumentUtils2.getStatusLabel(context, item.title);
            ((TextView) view.findViewById(ViewIds.DocumentsCategoryLabel)).setText(label);
            TextView countView = (TextView) view.findViewById(ViewIds.DocumentsCategoryCount);
            // With a sum of 5 the counter reads 5 and is shown; with 0 or less it is hidden rather
            // than showing 0.
            int count = item.sumCounts();
            if (count > 0) {
                countView.setText(String.valueOf(count));
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }

            ImageView imageView = (ImageView) view.findViewById(ViewIds.category_image);
            String title = item.title;
            if (!TextUtils.isEmpty(title)) {
                // Titles are upper-cased before matching, so "new" and "New" both pick the NEW
                // icon; any other title leaves the resource id at 0.
                switch (title.toUpperCase()) {
                    case "NEW":
                        imageResId = Drawables.category_image_new;
                        break;
                    case "REJECTED":
                        imageResId = Drawables.category_image_rejected;
                        break;
                    case "COMPLETE":
                        imageResId = Drawables.category_image_complete;
                        break;
                    case "DRAFTS":
                        imageResId = Drawables.category_image_drafts;
                        break;
                    case "IN_PROCESS":
                        imageResId = Drawables.category_image_in_process;
                        break;
                    default:
                        break;
                }
            }

            Drawable drawable;
            // An id of 0 means no known status, and the image is set to null so a recycled row
            // does not keep the previous icon.
            if (imageResId != 0) {
                drawable = ThemeUtils.getIconDrawable(context, imageResId);
            } else {
                drawable = null;
            }

            imageView.setImageDrawable(drawable);
        }

        return view;
    }
}
