/*
 * Three different sets of views share this class, told apart by layoutType: 2 for a
 * coordinator-rooted form with text input fields, 1 and 0 for layouts made mostly of text views.
 * Each constructor writes its views into the shared fields in its own order. So editText holds an
 * input edit text in layout 2 but a plain text view in layouts 0 and 1, and several fields are
 * typed View, TextView or Object to accept every variant. getRoot picks where the root is stored
 * according to layoutType.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.action.CompatWrapper;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.view.styled.StyledView;


public final class RegistrationBinding implements ViewBinding {

    /**
     * Holds the root in layouts 0 and 2. In layout 1 it holds the seventh constructor argument
     * instead, while the root is kept in linearLayout.
     */
    public final ViewGroup rootGroup;

    // Which of the layouts sharing this class the binding holds; decides the root view's type.
    public final int layoutType;

    /**
     * The root in layout 1, a child LinearLayout in layouts 0 and 2.
     */
    public final LinearLayout linearLayout;

    /**
     * A StyledMaterialButton in layout 2, a LinearLayout in layouts 0 and 1.
     */
    public final View button;

    public final StyledAppCompatTextView textView;

    public final StyledAppCompatTextView textView2;

    public final TextView editText;

    public final View inputLayout;

    public final TextView editText2;

    public final View inputLayout2;

    /**
     * A StyledConstraintLayout only in layout 2, a text view in layouts 0 and 1.
     */
    public final View constraintLayout;

    public final TextView editText3;

    public final TextView editText4;

    public final View inputLayout3;

    public final View inputLayout4;

    public final TextView editText5;

    public final View inputLayout5;

    /**
     * A CoordinatorLayout in layout 2, a LinearLayout in layout 1 and a StyledView in layout 0.
     */
    public final View coordinatorLayout;

    /**
     * A CompatWrapper in layouts 0 and 2 but a text view in layout 1, hence Object.
     */
    public final Object compatWrapper;

    /**
     * Layout 1 returns linearLayout because that constructor stored its root there. Any value
     * other than 0 or 1 casts rootGroup to CoordinatorLayout, which is correct only for layout 2.
     */
    @Override
    public final View getRoot() {
        int type = this.layoutType;
        ViewGroup viewGroup = this.rootGroup;
        switch (type) {
            case 0:
                return (ConstraintLayout) viewGroup;
            case 1:
                return this.linearLayout;
            default:
                return (CoordinatorLayout) viewGroup;
        }
    }

    /**
     * Layout 2. The first CoordinatorLayout is the root; the second is kept separately in
     * coordinatorLayout. The fourth argument, a LinearLayout, goes into linearLayout.
     */
    public RegistrationBinding(CoordinatorLayout coordinatorLayout, CompatWrapper compatWrapper, StyledMaterialButton styledMaterialButton, LinearLayout linearLayout, StyledTextInputEditText styledTextInputEditText, StyledTextInputLayout styledTextInputLayout, StyledTextInputEditText styledTextInputEditText2, StyledAppCompatTextView styledAppCompatTextView, StyledTextInputLayout styledTextInputLayout2, StyledConstraintLayout styledConstraintLayout, StyledTextInputEditText styledTextInputEditText3, StyledTextInputEditText styledTextInputEditText4, StyledTextInputLayout styledTextInputLayout3, StyledTextInputLayout styledTextInputLayout4, StyledTextInputEditText styledTextInputEditText5, StyledTextInputLayout styledTextInputLayout5, CoordinatorLayout coordinatorLayout2, StyledAppCompatTextView styledAppCompatTextView2) {
        this.layoutType = 2;
        this.rootGroup = coordinatorLayout;
        this.compatWrapper = compatWrapper;
        this.button = styledMaterialButton;
        this.linearLayout = linearLayout;
        this.editText = styledTextInputEditText;
        this.inputLayout = styledTextInputLayout;
        this.editText2 = styledTextInputEditText2;
        this.textView = styledAppCompatTextView;
        this.inputLayout2 = styledTextInputLayout2;
        this.constraintLayout = styledConstraintLayout;
        this.editText3 = styledTextInputEditText3;
        this.editText4 = styledTextInputEditText4;
        this.inputLayout3 = styledTextInputLayout3;
        this.inputLayout4 = styledTextInputLayout4;
        this.editText5 = styledTextInputEditText5;
        this.inputLayout5 = styledTextInputLayout5;
        this.coordinatorLayout = coordinatorLayout2;
        this.textView2 = styledAppCompatTextView2;
    }

    /**
     * Layout 1. Fields named after buttons and inputs receive LinearLayouts and text views here:
     * button gets the second LinearLayout and compatWrapper the last text view.
     */
    public RegistrationBinding(LinearLayout linearLayout, LinearLayout linearLayout2, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, LinearLayout linearLayout3, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10, StyledAppCompatTextView styledAppCompatTextView11, StyledAppCompatTextView styledAppCompatTextView12, StyledAppCompatTextView styledAppCompatTextView13, LinearLayout linearLayout4, StyledAppCompatTextView styledAppCompatTextView14) {
        this.layoutType = 1;
        this.linearLayout = linearLayout;
        this.button = linearLayout2;
        this.textView = styledAppCompatTextView;
        this.textView2 = styledAppCompatTextView2;
        this.editText = styledAppCompatTextView3;
        this.inputLayout = styledAppCompatTextView4;
        this.rootGroup = linearLayout3;
        this.editText2 = styledAppCompatTextView5;
        this.inputLayout2 = styledAppCompatTextView6;
        this.constraintLayout = styledAppCompatTextView7;
        this.editText3 = styledAppCompatTextView8;
        this.editText4 = styledAppCompatTextView9;
        this.inputLayout3 = styledAppCompatTextView10;
        this.inputLayout4 = styledAppCompatTextView11;
        this.editText5 = styledAppCompatTextView12;
        this.inputLayout5 = styledAppCompatTextView13;
        this.coordinatorLayout = linearLayout4;
        this.compatWrapper = styledAppCompatTextView14;
    }

    /**
     * Layout 0. The StyledView goes into coordinatorLayout and the CompatWrapper, the twelfth
     * argument, into compatWrapper.
     */
    public RegistrationBinding(ConstraintLayout constraintLayout, LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, LinearLayout linearLayout2, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledView styledView, StyledAppCompatTextView styledAppCompatTextView7, CompatWrapper compatWrapper, StyledAppCompatTextView styledAppCompatTextView8, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10, StyledAppCompatTextView styledAppCompatTextView11, StyledAppCompatTextView styledAppCompatTextView12, StyledAppCompatTextView styledAppCompatTextView13) {
        this.layoutType = 0;
        this.rootGroup = constraintLayout;
        this.linearLayout = linearLayout;
        this.textView = styledAppCompatTextView;
        this.button = linearLayout2;
        this.textView2 = styledAppCompatTextView2;
        this.editText = styledAppCompatTextView3;
        this.inputLayout = styledAppCompatTextView4;
        this.editText2 = styledAppCompatTextView5;
        this.inputLayout2 = styledAppCompatTextView6;
        this.coordinatorLayout = styledView;
        this.constraintLayout = styledAppCompatTextView7;
        this.compatWrapper = compatWrapper;
        this.editText3 = styledAppCompatTextView8;
        this.editText4 = styledAppCompatTextView9;
        this.inputLayout3 = styledAppCompatTextView10;
        this.inputLayout4 = styledAppCompatTextView11;
        this.editText5 = styledAppCompatTextView12;
        this.inputLayout5 = styledAppCompatTextView13;
    }
}
