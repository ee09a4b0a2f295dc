/*
 * Holds typed references to an onboarding screen: a frame-layout root, two material buttons, an
 * image button, a dot pager indicator and a view pager. The constructor stores each argument in
 * its field, and getRoot returns the frame layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valritix.mbcphone.view.dotindicator.DotPagerIndicator;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledImageButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;


public final class OnboardingBinding implements ViewBinding {

    public final StyledFrameLayout root;

    public final StyledMaterialButton button;

    public final StyledImageButton imageButton;

    public final DotPagerIndicator pagerIndicator;

    /**
     * Filled from the fifth constructor argument. Since both buttons share a type, swapping the
     * two button arguments would silently swap button and secondButton.
     */
    public final StyledMaterialButton secondButton;

    public final ViewPager viewPager;

    @Override
    public final View getRoot() {
        return this.root;
    }

    public OnboardingBinding(StyledFrameLayout styledFrameLayout, StyledMaterialButton styledMaterialButton, StyledImageButton styledImageButton, DotPagerIndicator dotPagerIndicator, StyledMaterialButton styledMaterialButton2, ViewPager viewPager) {
        this.root = styledFrameLayout;
        this.button = styledMaterialButton;
        this.imageButton = styledImageButton;
        this.pagerIndicator = dotPagerIndicator;
        this.secondButton = styledMaterialButton2;
        this.viewPager = viewPager;
    }
}
