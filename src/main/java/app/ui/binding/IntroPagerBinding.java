/*
 * Holds typed references to an intro screen's frame-layout root, its image button and its view
 * pager; the constructor stores the three views as given and getRoot returns the frame layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledImageButton;


public final class IntroPagerBinding implements ViewBinding {

    public final StyledFrameLayout root;

    public final StyledImageButton imageButton;

    public final ViewPager viewPager;

    @Override
    public final View getRoot() {
        return this.root;
    }

    public IntroPagerBinding(StyledFrameLayout styledFrameLayout, StyledImageButton styledImageButton, ViewPager viewPager) {
        this.root = styledFrameLayout;
        this.imageButton = styledImageButton;
        this.viewPager = viewPager;
    }
}
