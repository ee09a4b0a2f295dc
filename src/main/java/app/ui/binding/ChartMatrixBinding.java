/*
 * Holds the views of one of four screen layouts, or a set of default strings, in one object whose
 * meaning is fixed by kind. Each view constructor sets kind and spreads its views over the generic
 * Object fields in its own order, so the same field can hold different views in different kinds:
 * bounds is the message text in kind 1 but the delete action in kind 0. getRoot casts target back
 * to the root type that the constructor stored. The no-argument constructor sets kind 4 and leaves
 * every field null until initDefaults fills them.
 */
package app.ui.binding;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.valritix.mbcphone.widget.fields.model.DatePreset;

/**
 * Shared holder with five uses chosen by the constructor. Kinds 0 to 3 store views, kind 4 stores
 * default strings after initDefaults. The Object fields must only be cast to match the kind. (Kind
 * 5 of the merged original was the chart library's value-to-pixel transformer; the library carries
 * that itself, so it is left out here.)
 */
public final class ChartMatrixBinding implements ViewBinding {
    /**
     * Like every Object field here, its runtime type depends on kind: it is imageSbp in kind 3,
     * the read indicator in kind 1, the action button in kind 2, the details LinearLayout in kind
     * 0 and a String after initDefaults.
     */
    public Object matrixA;
    public Object bounds;
    public Object matrixB;
    public Object points;
    public Object tmpMatrix;
    public Object scratch4;
    public Object scratch3;
    public Object scratch2;
    public Object scratch1;
    public Object inverseMatrix;

    /**
     * In kinds 0 to 3 this is the root view that getRoot returns. In kind 4 it stays null until
     * initDefaults puts a String in it.
     */
    public Object target;

    // 0-3 are view layouts, 4 holds default values.
    public final int kind;

    /**
     * Kind 3 has a ConstraintLayout root. Amount goes into inverseMatrix and status into scratch4,
     * the same slots that kind 0 uses for amount and price, so check kind before casting a field.
     */
    public ChartMatrixBinding(ConstraintLayout root, StyledAppCompatTextView amount, StyledAppCompatTextView ground, Guideline guideline, StyledImageView image, StyledImageView imageSbp, StyledAppCompatTextView name, StyledAppCompatTextView operationType, StyledAppCompatTextView phoneNumber, StyledAppCompatTextView status, ImageView statusIndicator) {
        super();
        this.kind = 3;
        this.target = root;
        this.inverseMatrix = amount;
        this.bounds = ground;
        this.tmpMatrix = guideline;
        this.points = image;
        this.matrixA = imageSbp;
        this.scratch1 = name;
        this.scratch2 = operationType;
        this.scratch3 = phoneNumber;
        this.scratch4 = status;
        this.matrixB = statusIndicator;
    }

    /**
     * Kind 1 has a ConstraintLayout root. Date is a TextViewMasked rather than a styled text view,
     * so scratch3 in this kind must be cast to TextViewMasked.
     */
    public ChartMatrixBinding(ConstraintLayout root, TextViewMasked date, StyledAppCompatTextView fromToBranchName, StyledImageView iconAttachment, StyledImageView iconConversation, StyledAppCompatTextView message, ImageView pickIcon, StyledImageView readIndicator, StyledAppCompatTextView status, ImageView statusIndicator, StyledAppCompatTextView subject) {
        this.kind = 1;
        this.target = root;
        this.scratch3 = date;
        this.inverseMatrix = fromToBranchName;
        this.scratch4 = iconAttachment;
        this.tmpMatrix = iconConversation;
        this.bounds = message;
        this.points = pickIcon;
        this.matrixA = readIndicator;
        this.scratch1 = status;
        this.matrixB = statusIndicator;
        this.scratch2 = subject;
    }

    /**
     * Kind 2 has a card root. The option and label pairs land in bounds and scratch1, tmpMatrix
     * and scratch2, and points and scratch3 for the first, second and third option.
     */
    public ChartMatrixBinding(StyledMaterialCardView card, StyledGradientButton actionButton, StyledAppCompatTextView description, StyledAppCompatTextView firstOption, StyledAppCompatTextView labelFirstOption, StyledAppCompatTextView labelSecondOption, StyledAppCompatTextView labelThirdOption, StyledMaterialButton moreButton, StyledAppCompatTextView productName, StyledAppCompatTextView secondOption, StyledAppCompatTextView thirdOption) {
        this.kind = 2;
        this.target = card;
        this.matrixA = actionButton;
        this.inverseMatrix = description;
        this.bounds = firstOption;
        this.scratch1 = labelFirstOption;
        this.scratch2 = labelSecondOption;
        this.scratch3 = labelThirdOption;
        this.matrixB = moreButton;
        this.scratch4 = productName;
        this.tmpMatrix = secondOption;
        this.points = thirdOption;
    }

    /**
     * Kind 4 stores no views. Every Object field starts null, and only initDefaults gives them
     * values.
     */
    public ChartMatrixBinding() {
        this.kind = 4;
    }

    /**
     * Kind 0 has a NestedScrollView root. The details list is a LinearLayout in matrixA, and the
     * divider is a StyledView in matrixB.
     */
    public ChartMatrixBinding(NestedScrollView root, StyledAppCompatTextView amount, LinearLayout detailsFieldsList, StyledView divider, StyledAppCompatTextView itemActionDelete, StyledAppCompatTextView itemActionEdit, StyledAppCompatTextView name, StyledAppCompatTextView nds, StyledAppCompatTextView price, StyledAppCompatTextView title, StyledAppCompatTextView units) {
        this.kind = 0;
        this.target = root;
        this.inverseMatrix = amount;
        this.matrixA = detailsFieldsList;
        this.matrixB = divider;
        this.bounds = itemActionDelete;
        this.scratch1 = itemActionEdit;
        this.scratch2 = name;
        this.scratch3 = nds;
        this.scratch4 = price;
        this.tmpMatrix = title;
        this.points = units;
    }

    @Override
    public View getRoot() {
        // Kinds 1 and 3 and the default branch all cast to ConstraintLayout. For kind 4 before
        // initDefaults, target is null, so the cast succeeds and null is returned.
        switch (this.kind) {
            case 0:
                return (NestedScrollView) this.target;
            case 1:
            case 3:
                return (ConstraintLayout) this.target;
            case 2:
                return (StyledMaterialCardView) this.target;
            default:
                return (ConstraintLayout) this.target;
        }
    }

    /**
     * Overwrites every Object field with a String or with null: target, inverseMatrix, matrixA and
     * matrixB get fixed literals, scratch4 gets the text of DatePreset.PERIOD, and the rest get
     * null. It replaces any stored views, so it belongs to kind 4.
     */
    public void initDefaults() {
        this.target = "01";
        this.inverseMatrix = "02";
        this.bounds = null;
        this.scratch1 = null;
        this.scratch2 = null;
        this.scratch3 = null;
        this.scratch4 = DatePreset.PERIOD.toString();
        this.tmpMatrix = null;
        this.points = null;
        this.matrixA = "1";
        this.matrixB = "2";
    }
}
