/*
 * Holds one row layout's views under a single ViewBinding, built by one of two constructors that
 * fill the same slots with different widget types. The card constructor receives a
 * MaterialCardView as container, the list-row constructor a LinearLayout, and getRoot chooses
 * between container and root by bindingType. Slots typed View, TextView or Object let both layouts
 * share a name even where one passes an image, a text view or a nested binding. Code that reads a
 * slot must cast it to the type the matching constructor stored.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;

import com.valritix.mbcphone.view.styled.StyledAppCompatCheckBox;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.android.material.card.MaterialCardView;

public final class RowViewHolder implements ViewBinding {
    // Which layout this binding was created for: 1 - list row, 2 - card
    public final int bindingType;
    public final View actionView;
    public final StyledAppCompatTextView amountView;
    /**
     * Holds a StyledAppCompatCheckBox in the list row and a StyledAppCompatTextView in the card;
     * the TextView type fits both because an Android CheckBox is a TextView subclass.
     */
    public final TextView checkboxView;
    public final View contentView;
    public final ViewGroup container;
    public final StyledAppCompatTextView dateView;
    public final View detailLayout;
    public final StyledAppCompatTextView extraView;
    public final View footerView;
    public final StyledAppCompatTextView hintView;
    public final View iconView;
    /**
     * Holds an ImageView in the card but a CompatWrapper in the list row, hence the Object type.
     */
    public final Object itemModel;
    public final View labelView;
    /**
     * model and secondaryModel hold AppCompatTextViews in the card and LabelValueBinding instances
     * in the list row.
     */
    public final Object model;
    public final StyledAppCompatTextView nameView;
    public final StyledAppCompatTextView numberView;
    /**
     * Set by both constructors, but getRoot returns it only for the list row; for the card,
     * getRoot returns container instead.
     */
    public final LinearLayout root;
    public final Object secondaryModel;
    public final StyledAppCompatTextView statusView;
    public final StyledAppCompatTextView titleView;
    public final StyledAppCompatTextView valueView;

    /**
     * Card layout: sets bindingType 2, so getRoot returns the MaterialCardView passed as
     * container. The parameter order differs from the list-row constructor, so arguments must be
     * matched by position to this signature.
     */
    public RowViewHolder(MaterialCardView container, ImageView itemModel, MaterialCardView labelView, AppCompatTextView detailLayout, StyledAppCompatTextView titleView, StyledAppCompatTextView amountView, StyledAppCompatTextView dateView, LinearLayout root, ImageView iconView, StyledAppCompatTextView statusView, StyledAppCompatTextView numberView, StyledAppCompatTextView nameView, StyledAppCompatTextView valueView, StyledAppCompatTextView hintView, StyledAppCompatTextView extraView, AppCompatTextView model, AppCompatTextView footerView, StyledAppCompatTextView actionView, StyledAppCompatTextView checkboxView, AppCompatTextView secondaryModel, StyledAppCompatTextView contentView) {
        this.bindingType = 2;
        this.container = container;
        this.itemModel = itemModel;
        this.labelView = labelView;
        this.detailLayout = detailLayout;
        this.titleView = titleView;
        this.amountView = amountView;
        this.dateView = dateView;
        this.root = root;
        this.iconView = iconView;
        this.statusView = statusView;
        this.numberView = numberView;
        this.nameView = nameView;
        this.valueView = valueView;
        this.hintView = hintView;
        this.extraView = extraView;
        this.model = model;
        this.footerView = footerView;
        this.actionView = actionView;
        this.checkboxView = checkboxView;
        this.secondaryModel = secondaryModel;
        this.contentView = contentView;
    }

    /**
     * List-row layout: sets bindingType 1, so getRoot returns root, and container here is just
     * another LinearLayout slot.
     */
    public RowViewHolder(LinearLayout root, LinearLayout container, LinearLayout actionView, StyledAppCompatCheckBox checkboxView, LinearLayout contentView, StyledAppCompatTextView titleView, LinearLayout detailLayout, StyledView labelView, LinearLayout iconView, LabelValueBinding model, StyledAppCompatTextView amountView, StyledAppCompatTextView dateView, StyledAppCompatTextView statusView, StyledAppCompatTextView numberView, StyledAppCompatTextView nameView, CompatWrapper itemModel, LinearLayout footerView, LabelValueBinding secondaryModel, StyledAppCompatTextView valueView, StyledAppCompatTextView hintView, StyledAppCompatTextView extraView) {
        this.bindingType = 1;
        this.root = root;
        this.container = container;
        this.actionView = actionView;
        this.checkboxView = checkboxView;
        this.contentView = contentView;
        this.titleView = titleView;
        this.detailLayout = detailLayout;
        this.labelView = labelView;
        this.iconView = iconView;
        this.model = model;
        this.amountView = amountView;
        this.dateView = dateView;
        this.statusView = statusView;
        this.numberView = numberView;
        this.nameView = nameView;
        this.itemModel = itemModel;
        this.footerView = footerView;
        this.secondaryModel = secondaryModel;
        this.valueView = valueView;
        this.hintView = hintView;
        this.extraView = extraView;
    }

    @Override
    public final View getRoot() {
        // Neither constructor sets 0, but 0 shares the root branch with 1. Every other value,
        // which from these constructors means 2, returns container.
        switch (this.bindingType) {
            case 0:
            case 1:
                return this.root;
            default:
                return this.container;
        }
    }
}
