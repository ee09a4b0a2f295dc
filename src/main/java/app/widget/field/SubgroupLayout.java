/*
 * Lays out a FieldContainer's visible child fields as nested field views in a LinearLayout, either
 * stacked or as equal-width columns. rebuildChildren creates one view per visible, non-hidden
 * child through FormUtils. refreshVisibility rebuilds when the view count differs from the
 * container's visible count, and otherwise refreshes the existing children recursively. isValid
 * combines the validity of the validatable children. subgroupField must be set before any of these
 * run, and listener must be set before rebuildChildren so the created views receive it.
 */
package app.widget.field;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.util.FormUtils;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.Orientation;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import listeners.FieldsListener2;
import listener.Validatable;

public final class SubgroupLayout extends LinearLayout implements Validatable {

    public FieldsListener2 listener;

    public FieldContainer subgroupField;


    public SubgroupLayout(Context context) {
        super(context);
    }


    @Override
    public boolean isValid() {
        // Valid only if at least one validatable child exists and all of them are valid
        Boolean result = null;

        // The loop runs over the model's child count, not the view count. Past the last view
        // getChildAt returns null, which is not Validatable, so those indexes are skipped.
        for (int i = 0, n = this.subgroupField.children.size(); i < n; i++) {
            View view = this.getChildAt(i);

            boolean isValidatable = view instanceof Validatable;
            boolean isValid = isValidatable && ((Validatable) view).isValid();

            if (isValidatable) {
                if (result == null) {
                    result = isValid;

                } else {
                    result = result && isValid;
                }
            }
        }

        return ((result != null) && result);
    }


    public void rebuildChildren() {
        // Old views are removed first, so a container with no visible children ends up empty.
        removeAllViews();

        FieldContainer container = this.subgroupField;
        final int visibleCount = container.countVisible();
        if (visibleCount <= 0) {
            return;
        }

        Context context = this.getContext();

        ArrayList<Field2> children = container.children;
        for (Field2 formField : children) {
            if (!formField.isVisible()) {
                continue;
            }
            if ((formField instanceof BaseField)
                    && (((BaseField) formField).type == WidgetType.HIDDEN)) {
                continue;
            }

            View view = FormUtils.createFieldLayout(context, formField, this.listener, null);

            if (container.orientation == Orientation.HORIZONTAL) {
                // Each column's weight is the reciprocal of the visible count. With three visible
                // children each gets about 0.333, which onMeasure turns into a third of the width.
                float layoutWeight = 1.0F / (float) visibleCount;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, layoutWeight);
                view.setLayoutParams(lp);
            }

            this.addView(view);
        }
    }

    public void refreshVisibility() {
        FieldContainer container = this.subgroupField;
        int visibleCount = container.countVisible();
        // The layout is hidden when the container itself is invisible or has no visible children.
        boolean itemsVisible = container.visible && visibleCount > 0;

        this.setVisibility(itemsVisible ? View.VISIBLE : View.GONE);
        // A different count means fields appeared or disappeared, so the views are rebuilt instead
        // of refreshed.
        if (this.getChildCount() != visibleCount) {
            this.rebuildChildren();
            return;
        }

        // Field views re-read their model, and nested subgroups recurse to apply the same count
        // check at their own level.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);

            if (child instanceof FieldView2) {
                FieldView2 holder = (FieldView2) child;
                holder.refreshView();

            } else if (child instanceof SubgroupLayout) {
                SubgroupLayout subgroupLayout = (SubgroupLayout) child;
                subgroupLayout.refreshVisibility();
            }
        }
    }

    public FieldContainer getSubgroupField() {
        return subgroupField;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In horizontal mode each child gets an exact share of the width by its weight
        FieldContainer subgroup = subgroupField;
        if (subgroup.orientation == Orientation.HORIZONTAL) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View child = this.getChildAt(i);

                LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                // For example, with three columns and a measured width of 900 px, each child is
                // re-measured at exactly Math.round(900 × 0.333…) = 300 px. The parent's height
                // spec is kept, and this layout's own size stays as super.onMeasure set it.
                int columnWidth = Math.round(this.getMeasuredWidth() * layoutParams.weight);

                child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

}
