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

    public Object target;

    // 0-3 are view layouts, 4 holds default values.
    public final int kind;

    public ChartMatrixBinding(ConstraintLayout constraintLayout, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, Guideline guideline, StyledImageView styledImageView, StyledImageView styledImageView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, ImageView imageView) {
        super();
        this.kind = 3;
        this.target = constraintLayout;
        this.inverseMatrix = styledAppCompatTextView;
        this.bounds = styledAppCompatTextView2;
        this.tmpMatrix = guideline;
        this.points = styledImageView;
        this.matrixA = styledImageView2;
        this.scratch1 = styledAppCompatTextView3;
        this.scratch2 = styledAppCompatTextView4;
        this.scratch3 = styledAppCompatTextView5;
        this.scratch4 = styledAppCompatTextView6;
        this.matrixB = imageView;
    }

    /**
     * Layout kind 1, rooted at a ConstraintLayout.
     */
    public ChartMatrixBinding(ConstraintLayout cn, TextViewMasked masked, StyledAppCompatTextView b1, StyledImageView img, StyledImageView img2, StyledAppCompatTextView b2, ImageView iv1, StyledImageView s, StyledAppCompatTextView b3, ImageView iv2, StyledAppCompatTextView b4) {
        this.kind = 1;
        this.target = cn;
        this.scratch3 = masked;
        this.inverseMatrix = b1;
        this.scratch4 = img;
        this.tmpMatrix = img2;
        this.bounds = b2;
        this.points = iv1;
        this.matrixA = s;
        this.scratch1 = b3;
        this.matrixB = iv2;
        this.scratch2 = b4;
    }

    /**
     * Layout kind 2, rooted at a material card view.
     */
    public ChartMatrixBinding(StyledMaterialCardView card, StyledGradientButton b1, StyledAppCompatTextView b2, StyledAppCompatTextView b3, StyledAppCompatTextView b4, StyledAppCompatTextView b5, StyledAppCompatTextView b6, StyledMaterialButton b7, StyledAppCompatTextView b8, StyledAppCompatTextView b9, StyledAppCompatTextView b0) {
        this.kind = 2;
        this.target = card;
        this.matrixA = b1;
        this.inverseMatrix = b2;
        this.bounds = b3;
        this.scratch1 = b4;
        this.scratch2 = b5;
        this.scratch3 = b6;
        this.matrixB = b7;
        this.scratch4 = b8;
        this.tmpMatrix = b9;
        this.points = b0;
    }

    /**
     * Kind 4 leaves every field null until initDefaults is called.
     */
    public ChartMatrixBinding() {
        this.kind = 4;
    }

    public ChartMatrixBinding(NestedScrollView ns, StyledAppCompatTextView b1, LinearLayout ll, StyledView v, StyledAppCompatTextView b2, StyledAppCompatTextView b3, StyledAppCompatTextView b4, StyledAppCompatTextView b5, StyledAppCompatTextView b6, StyledAppCompatTextView b7, StyledAppCompatTextView b8) {
        this.kind = 0;
        this.target = ns;
        this.inverseMatrix = b1;
        this.matrixA = ll;
        this.matrixB = v;
        this.bounds = b2;
        this.scratch1 = b3;
        this.scratch2 = b4;
        this.scratch3 = b5;
        this.scratch4 = b6;
        this.tmpMatrix = b7;
        this.points = b8;
    }

    /**
     * Kinds 4 and 5 also reach the default branch. Their target is a String or a Matrix, so
     * calling this on them throws ClassCastException.
     */
    @Override
    public View getRoot() {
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
     * Fills a kind 4 instance with fixed string codes. Fields set to null have no default.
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
