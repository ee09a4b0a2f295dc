package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.action.CompatWrapper;

import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;
import com.valritix.mbcphone.view.styled.StyledView;


/**
 * Shares its fields between two layouts; layoutType 0 has a CoordinatorLayout root and 1 a
 * LinearLayout root, and most fields change type between them.
 */
public final class ToolbarScreenBinding implements ViewBinding {

    // Which of the layouts sharing this class the binding holds; decides the root view.
    public final int layoutType;

    public final LinearLayout linearLayout;

    /**
     * Object because layout 1 stores a LabelValueBinding here; getRoot casts it only when
     * layoutType is 0.
     */
    public final Object coordinatorLayout;

    public final LinearLayout linearLayout2;

    public final Object textView7;

    public final View textView8;

    public final StyledAppCompatTextView textView;

    public final View textView9;

    public final StyledAppCompatTextView textView2;

    public final Object textView10;

    public final Object textView11;

    public final StyledAppCompatTextView textView3;

    public final Object textView12;

    public final Object textView13;

    public final Object chevronArrow;

    public final View frameLayout;

    /**
     * Holds a nested binding: a MainMenuBinding in layout 0 and a LabelValueBinding in layout 1,
     * so check its runtime type before casting.
     */
    public final Object includedBinding;

    public final Object constraintLayout;

    public final Object constraintLayout2;

    public final Object imageButton;

    public final Object imageButton2;

    public final Object scrollView;

    /**
     * Typed ViewGroup so layout 0's Toolbar and layout 1's LinearLayout both fit.
     */
    public final ViewGroup toolbar;

    public final StyledAppCompatTextView textView4;

    public final ViewGroup relativeLayout;

    public final StyledAppCompatTextView textView5;

    public final StyledAppCompatTextView textView6;

    @Override
    public final View getRoot() {
        // Any value other than 0 returns linearLayout, which layout 1 sets to its root.
        switch (this.layoutType) {
            case 0:
                return (CoordinatorLayout) this.coordinatorLayout;
            default:
                return this.linearLayout;
        }
    }

    /**
     * Layout 1: many fields hold LabelValueBinding objects, not the view types their names
     * suggest.
     */
    public ToolbarScreenBinding(LinearLayout linearLayout, LabelValueBinding labelValueBinding, LinearLayout linearLayout2, LabelValueBinding labelValueBinding2, LinearLayout linearLayout3, StyledAppCompatTextView styledAppCompatTextView, LinearLayout linearLayout4, StyledAppCompatTextView styledAppCompatTextView2, LabelValueBinding labelValueBinding3, LabelValueBinding labelValueBinding4, StyledAppCompatTextView styledAppCompatTextView3, LabelValueBinding labelValueBinding5, LabelValueBinding labelValueBinding6, LabelValueBinding labelValueBinding7, StyledView styledView, LabelValueBinding labelValueBinding8, LabelValueBinding labelValueBinding9, LabelValueBinding labelValueBinding10, LabelValueBinding labelValueBinding11, CompatWrapper compatWrapper, LabelValueBinding labelValueBinding12, LinearLayout linearLayout5, StyledAppCompatTextView styledAppCompatTextView4, LinearLayout linearLayout6, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6) {
        this.layoutType = 1;
        this.linearLayout = linearLayout;
        this.coordinatorLayout = labelValueBinding;
        this.linearLayout2 = linearLayout2;
        this.textView7 = labelValueBinding2;
        this.textView8 = linearLayout3;
        this.textView = styledAppCompatTextView;
        this.textView9 = linearLayout4;
        this.textView2 = styledAppCompatTextView2;
        this.textView10 = labelValueBinding3;
        this.textView11 = labelValueBinding4;
        this.textView3 = styledAppCompatTextView3;
        this.textView12 = labelValueBinding5;
        this.textView13 = labelValueBinding6;
        this.chevronArrow = labelValueBinding7;
        this.frameLayout = styledView;
        this.includedBinding = labelValueBinding8;
        this.constraintLayout = labelValueBinding9;
        this.constraintLayout2 = labelValueBinding10;
        this.imageButton = labelValueBinding11;
        this.imageButton2 = compatWrapper;
        this.scrollView = labelValueBinding12;
        this.toolbar = linearLayout5;
        this.textView4 = styledAppCompatTextView4;
        this.relativeLayout = linearLayout6;
        this.textView5 = styledAppCompatTextView5;
        this.textView6 = styledAppCompatTextView6;
    }

    /**
     * Layout 0: coordinatorLayout is the root; linearLayout here is an inner view, not the root.
     */
    public ToolbarScreenBinding(CoordinatorLayout coordinatorLayout, StyledAppCompatTextView styledAppCompatTextView, ChevronArrowView chevronArrowView, FrameLayout frameLayout, LinearLayout linearLayout, MainMenuBinding mainMenuBinding, StyledConstraintLayout styledConstraintLayout, ImageButton imageButton, ImageButton imageButton2, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10, StyledAppCompatTextView styledAppCompatTextView11, StyledAppCompatTextView styledAppCompatTextView12, LinearLayout linearLayout2, StyledConstraintLayout styledConstraintLayout2, AutoNestedScrollView autoNestedScrollView, StyledAppCompatTextView styledAppCompatTextView13, Toolbar toolbar, RelativeLayout relativeLayout) {
        this.layoutType = 0;
        this.coordinatorLayout = coordinatorLayout;
        this.textView = styledAppCompatTextView;
        this.chevronArrow = chevronArrowView;
        this.frameLayout = frameLayout;
        this.linearLayout = linearLayout;
        this.includedBinding = mainMenuBinding;
        this.constraintLayout = styledConstraintLayout;
        this.imageButton = imageButton;
        this.imageButton2 = imageButton2;
        this.textView2 = styledAppCompatTextView2;
        this.textView3 = styledAppCompatTextView3;
        this.textView4 = styledAppCompatTextView4;
        this.textView5 = styledAppCompatTextView5;
        this.textView6 = styledAppCompatTextView6;
        this.textView7 = styledAppCompatTextView7;
        this.textView8 = styledAppCompatTextView8;
        this.textView9 = styledAppCompatTextView9;
        this.textView10 = styledAppCompatTextView10;
        this.textView11 = styledAppCompatTextView11;
        this.textView12 = styledAppCompatTextView12;
        this.linearLayout2 = linearLayout2;
        this.constraintLayout2 = styledConstraintLayout2;
        this.scrollView = autoNestedScrollView;
        this.textView13 = styledAppCompatTextView13;
        this.toolbar = toolbar;
        this.relativeLayout = relativeLayout;
    }
}
