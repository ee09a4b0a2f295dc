/*
 * Shows a list of items as tappable text rows in a bottom sheet sized by its content, with an
 * optional title above them. Each row is tagged with its index. A tap hands the matching item to
 * the ItemSelectListener and dismisses the sheet, and every dismissal also calls the listener's
 * onDismiss. items is read when the content view is built; listener is read at tap and dismiss
 * time.
 */
package app.accountdetails;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.List;

import androidx.core.content.ContextCompat;
import app.lifecycle.DrawableLoader;
import app.graphics.DrawableTint;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

public class SimpleListDialogFragment<T> extends BottomSheetFragment implements View.OnClickListener {
    public List items;
    public ItemSelectListener listener;

    @Override
    public final void onClick(View view) {
        // The tag is the row index set in addItemViews; a view without a tag yields null, and then
        // only the dismiss happens.
        Integer index = (Integer) view.getTag();
        if (! (this.listener == null || index == null)) {
            // items must still hold the same entries in the same order as when the rows were
            // built, since the tag is a position.
            this.listener.onItemClick(this.items.get(index));
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sheetState = SheetState.BY_CONTENT;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including the one after a tap, so onItemClick is followed by
        // onDismiss.
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Dividers go only between children, so the title inserted later also gets one below it.
        list.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        int px = inflater.getContext().getResources().getDimensionPixelSize(DimenRes.page_side_margin);
        list.setPadding(px, 0, px, 0);

        Drawable listDivider = DrawableLoader.getDrawable(inflater.getContext(), Drawables.divider);
        if (listDivider != null) {
            // mutate gives this drawable its own state, so the tint does not change other users of
            // the same divider resource.
            listDivider = listDivider.mutate();
            DrawableTint.setTint(listDivider, ContextCompat.getColor(inflater.getContext(), ColorRes.separator));
        }
        list.setDividerDrawable(listDivider);

        // Items are added before the title, so their insertion indexes 0 to n-1 match their list
        // positions.
        addItemViews(inflater, list);

        String title = getArguments() != null ? getArguments().getString("Title") : null;
        if (!TextUtils.isEmpty(title)) {
            int vMargin = list.getContext().getResources().getDimensionPixelSize(DimenRes.medium_vertical_padding);
            int textColor = ThemeUtils.resolveColor(
                    list.getContext(),
                    ResourceIds.key_secondaryTextColor,
                    ColorRes.secondary_text_color
            );

            StyledAppCompatTextView textView = new StyledAppCompatTextView(list.getContext());
            textView.setText(title);
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setPadding(0, vMargin, 0, vMargin);

            // Inserted at index 0 so the title sits above the rows; it has no tag and no click
            // listener.
            list.addView(textView, 0);
        }

        NestedScrollView scrollView = new NestedScrollView(inflater.getContext(), null);
        scrollView.addView(list);
        return scrollView;
    }

    public void addItemViews(LayoutInflater inflater, LinearLayout parent) {
        // A null list builds no rows, which leaves only the title, if there is one.
        if (this.items == null) {
            return;
        }
        for (int i = 0; i < this.items.size(); i++) {
            Object item = this.items.get(i);
            TextView textView = (TextView) inflater.inflate(LayoutIds.dialog_simple_list_item, parent, false);
            // The row text is the item's toString, so a null item throws here.
            textView.setText(item.toString());
            textView.setTag(i);
            textView.setOnClickListener(this);
            parent.addView(textView, i);
        }
    }
}
