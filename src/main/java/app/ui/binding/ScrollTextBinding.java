package app.ui.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

/** View binding for a scroll view holding text views and one image. */
public final class ScrollTextBinding implements ViewBinding {
    /**
     * All fields are final and public and are set once in the constructor. None is checked for
     * null here, so whatever the caller passes, including null, is what readers of these fields
     * get.
     */
    public final NestedScrollView rootScrollView;
    /**
     * The text views are numbered in parameter order and not by position on screen. Code that
     * looks up a view by its number depends on this numbering staying fixed.
     */
    public final StyledAppCompatTextView text01;
    public final StyledAppCompatTextView text02;
    public final StyledAppCompatTextView text03;
    public final StyledAppCompatTextView text04;
    public final StyledAppCompatTextView text05;
    public final StyledAppCompatTextView text06;
    public final StyledAppCompatTextView text07;
    public final StyledAppCompatTextView text08;
    public final StyledAppCompatTextView text09;
    public final StyledAppCompatTextView text10;
    public final StyledAppCompatTextView text11;
    public final StyledAppCompatTextView text12;
    public final StyledAppCompatTextView text13;
    public final StyledAppCompatTextView text14;
    public final StyledAppCompatTextView text15;
    public final StyledAppCompatTextView text16;
    public final StyledAppCompatTextView text17;
    public final StyledAppCompatTextView text18;
    public final StyledAppCompatTextView text19;
    public final StyledAppCompatTextView text20;
    public final StyledAppCompatTextView text21;
    public final StyledAppCompatTextView text22;
    public final StyledAppCompatTextView text23;
    public final StyledAppCompatTextView text24;
    /**
     * The only image sits between text24 and text25. Anything that counts text views by slot
     * position must skip this one field. For example, text25 is the 26th view parameter, not the
     * 25th.
     */
    public final StyledImageView image01;
    /**
     * The numbering carries on from text24 after the image, so the suffixes still run 01 to 101
     * with no gap.
     */
    public final StyledAppCompatTextView text25;
    public final StyledAppCompatTextView text26;
    public final StyledAppCompatTextView text27;
    public final StyledAppCompatTextView text28;
    public final StyledAppCompatTextView text29;
    public final StyledAppCompatTextView text30;
    public final StyledAppCompatTextView text31;
    public final StyledAppCompatTextView text32;
    public final StyledAppCompatTextView text33;
    public final StyledAppCompatTextView text34;
    public final StyledAppCompatTextView text35;
    public final StyledAppCompatTextView text36;
    public final StyledAppCompatTextView text37;
    public final StyledAppCompatTextView text38;
    public final StyledAppCompatTextView text39;
    public final StyledAppCompatTextView text40;
    public final StyledAppCompatTextView text41;
    public final StyledAppCompatTextView text42;
    public final StyledAppCompatTextView text43;
    public final StyledAppCompatTextView text44;
    public final StyledAppCompatTextView text45;
    public final StyledAppCompatTextView text46;
    public final StyledAppCompatTextView text47;
    public final StyledAppCompatTextView text48;
    public final StyledAppCompatTextView text49;
    public final StyledAppCompatTextView text50;
    public final StyledAppCompatTextView text51;
    public final StyledAppCompatTextView text52;
    public final StyledAppCompatTextView text53;
    public final StyledAppCompatTextView text54;
    public final StyledAppCompatTextView text55;
    public final StyledAppCompatTextView text56;
    public final StyledAppCompatTextView text57;
    public final StyledAppCompatTextView text58;
    public final StyledAppCompatTextView text59;
    public final StyledAppCompatTextView text60;
    public final StyledAppCompatTextView text61;
    public final StyledAppCompatTextView text62;
    public final StyledAppCompatTextView text63;
    public final StyledAppCompatTextView text64;
    public final StyledAppCompatTextView text65;
    public final StyledAppCompatTextView text66;
    public final StyledAppCompatTextView text67;
    public final StyledAppCompatTextView text68;
    public final StyledAppCompatTextView text69;
    public final StyledAppCompatTextView text70;
    public final StyledAppCompatTextView text71;
    public final StyledAppCompatTextView text72;
    public final StyledAppCompatTextView text73;
    public final StyledAppCompatTextView text74;
    public final StyledAppCompatTextView text75;
    public final StyledAppCompatTextView text76;
    public final StyledAppCompatTextView text77;
    public final StyledAppCompatTextView text78;
    public final StyledAppCompatTextView text79;
    public final StyledAppCompatTextView text80;
    public final StyledAppCompatTextView text81;
    public final StyledAppCompatTextView text82;
    public final StyledAppCompatTextView text83;
    public final StyledAppCompatTextView text84;
    public final StyledAppCompatTextView text85;
    public final StyledAppCompatTextView text86;
    public final StyledAppCompatTextView text87;
    public final StyledAppCompatTextView text88;
    public final StyledAppCompatTextView text89;
    public final StyledAppCompatTextView text90;
    public final StyledAppCompatTextView text91;
    public final StyledAppCompatTextView text92;
    public final StyledAppCompatTextView text93;
    public final StyledAppCompatTextView text94;
    public final StyledAppCompatTextView text95;
    public final StyledAppCompatTextView text96;
    public final StyledAppCompatTextView text97;
    public final StyledAppCompatTextView text98;
    public final StyledAppCompatTextView text99;
    public final StyledAppCompatTextView text100;
    /**
     * This is the last of 101 text views. Together with the root and the image, the binding holds
     * 103 views.
     */
    public final StyledAppCompatTextView text101;

    /**
     * Parameter order must match the field order exactly. Every text parameter has the same type,
     * so the compiler will not catch two swapped arguments. The wrong view would then end up in a
     * field with no error. Keep the one image parameter between text24 and text25.
     */
    public ScrollTextBinding(NestedScrollView rootScrollView,
                             StyledAppCompatTextView text01,
                             StyledAppCompatTextView text02,
                             StyledAppCompatTextView text03,
                             StyledAppCompatTextView text04,
                             StyledAppCompatTextView text05,
                             StyledAppCompatTextView text06,
                             StyledAppCompatTextView text07,
                             StyledAppCompatTextView text08,
                             StyledAppCompatTextView text09,
                             StyledAppCompatTextView text10,
                             StyledAppCompatTextView text11,
                             StyledAppCompatTextView text12,
                             StyledAppCompatTextView text13,
                             StyledAppCompatTextView text14,
                             StyledAppCompatTextView text15,
                             StyledAppCompatTextView text16,
                             StyledAppCompatTextView text17,
                             StyledAppCompatTextView text18,
                             StyledAppCompatTextView text19,
                             StyledAppCompatTextView text20,
                             StyledAppCompatTextView text21,
                             StyledAppCompatTextView text22,
                             StyledAppCompatTextView text23,
                             StyledAppCompatTextView text24,
                             StyledImageView image01,
                             StyledAppCompatTextView text25,
                             StyledAppCompatTextView text26,
                             StyledAppCompatTextView text27,
                             StyledAppCompatTextView text28,
                             StyledAppCompatTextView text29,
                             StyledAppCompatTextView text30,
                             StyledAppCompatTextView text31,
                             StyledAppCompatTextView text32,
                             StyledAppCompatTextView text33,
                             StyledAppCompatTextView text34,
                             StyledAppCompatTextView text35,
                             StyledAppCompatTextView text36,
                             StyledAppCompatTextView text37,
                             StyledAppCompatTextView text38,
                             StyledAppCompatTextView text39,
                             StyledAppCompatTextView text40,
                             StyledAppCompatTextView text41,
                             StyledAppCompatTextView text42,
                             StyledAppCompatTextView text43,
                             StyledAppCompatTextView text44,
                             StyledAppCompatTextView text45,
                             StyledAppCompatTextView text46,
                             StyledAppCompatTextView text47,
                             StyledAppCompatTextView text48,
                             StyledAppCompatTextView text49,
                             StyledAppCompatTextView text50,
                             StyledAppCompatTextView text51,
                             StyledAppCompatTextView text52,
                             StyledAppCompatTextView text53,
                             StyledAppCompatTextView text54,
                             StyledAppCompatTextView text55,
                             StyledAppCompatTextView text56,
                             StyledAppCompatTextView text57,
                             StyledAppCompatTextView text58,
                             StyledAppCompatTextView text59,
                             StyledAppCompatTextView text60,
                             StyledAppCompatTextView text61,
                             StyledAppCompatTextView text62,
                             StyledAppCompatTextView text63,
                             StyledAppCompatTextView text64,
                             StyledAppCompatTextView text65,
                             StyledAppCompatTextView text66,
                             StyledAppCompatTextView text67,
                             StyledAppCompatTextView text68,
                             StyledAppCompatTextView text69,
                             StyledAppCompatTextView text70,
                             StyledAppCompatTextView text71,
                             StyledAppCompatTextView text72,
                             StyledAppCompatTextView text73,
                             StyledAppCompatTextView text74,
                             StyledAppCompatTextView text75,
                             StyledAppCompatTextView text76,
                             StyledAppCompatTextView text77,
                             StyledAppCompatTextView text78,
                             StyledAppCompatTextView text79,
                             StyledAppCompatTextView text80,
                             StyledAppCompatTextView text81,
                             StyledAppCompatTextView text82,
                             StyledAppCompatTextView text83,
                             StyledAppCompatTextView text84,
                             StyledAppCompatTextView text85,
                             StyledAppCompatTextView text86,
                             StyledAppCompatTextView text87,
                             StyledAppCompatTextView text88,
                             StyledAppCompatTextView text89,
                             StyledAppCompatTextView text90,
                             StyledAppCompatTextView text91,
                             StyledAppCompatTextView text92,
                             StyledAppCompatTextView text93,
                             StyledAppCompatTextView text94,
                             StyledAppCompatTextView text95,
                             StyledAppCompatTextView text96,
                             StyledAppCompatTextView text97,
                             StyledAppCompatTextView text98,
                             StyledAppCompatTextView text99,
                             StyledAppCompatTextView text100,
                             StyledAppCompatTextView text101) {
        // Each field is copied straight from its argument, with no checks or changes. The binding
        // only holds references and does not inflate or own the views.
        this.rootScrollView = rootScrollView;
        this.text01 = text01;
        this.text02 = text02;
        this.text03 = text03;
        this.text04 = text04;
        this.text05 = text05;
        this.text06 = text06;
        this.text07 = text07;
        this.text08 = text08;
        this.text09 = text09;
        this.text10 = text10;
        this.text11 = text11;
        this.text12 = text12;
        this.text13 = text13;
        this.text14 = text14;
        this.text15 = text15;
        this.text16 = text16;
        this.text17 = text17;
        this.text18 = text18;
        this.text19 = text19;
        this.text20 = text20;
        this.text21 = text21;
        this.text22 = text22;
        this.text23 = text23;
        this.text24 = text24;
        // The image is assigned in its declared place in the sequence, so the constructor keeps
        // the same layout order as the fields.
        this.image01 = image01;
        this.text25 = text25;
        this.text26 = text26;
        this.text27 = text27;
        this.text28 = text28;
        this.text29 = text29;
        this.text30 = text30;
        this.text31 = text31;
        this.text32 = text32;
        this.text33 = text33;
        this.text34 = text34;
        this.text35 = text35;
        this.text36 = text36;
        this.text37 = text37;
        this.text38 = text38;
        this.text39 = text39;
        this.text40 = text40;
        this.text41 = text41;
        this.text42 = text42;
        this.text43 = text43;
        this.text44 = text44;
        this.text45 = text45;
        this.text46 = text46;
        this.text47 = text47;
        this.text48 = text48;
        this.text49 = text49;
        this.text50 = text50;
        this.text51 = text51;
        this.text52 = text52;
        this.text53 = text53;
        this.text54 = text54;
        this.text55 = text55;
        this.text56 = text56;
        this.text57 = text57;
        this.text58 = text58;
        this.text59 = text59;
        this.text60 = text60;
        this.text61 = text61;
        this.text62 = text62;
        this.text63 = text63;
        this.text64 = text64;
        this.text65 = text65;
        this.text66 = text66;
        this.text67 = text67;
        this.text68 = text68;
        this.text69 = text69;
        this.text70 = text70;
        this.text71 = text71;
        this.text72 = text72;
        this.text73 = text73;
        this.text74 = text74;
        this.text75 = text75;
        this.text76 = text76;
        this.text77 = text77;
        this.text78 = text78;
        this.text79 = text79;
        this.text80 = text80;
        this.text81 = text81;
        this.text82 = text82;
        this.text83 = text83;
        this.text84 = text84;
        this.text85 = text85;
        this.text86 = text86;
        this.text87 = text87;
        this.text88 = text88;
        this.text89 = text89;
        this.text90 = text90;
        this.text91 = text91;
        this.text92 = text92;
        this.text93 = text93;
        this.text94 = text94;
        this.text95 = text95;
        this.text96 = text96;
        this.text97 = text97;
        this.text98 = text98;
        this.text99 = text99;
        this.text100 = text100;
        this.text101 = text101;
    }

    @Override
    public final View getRoot() {
        // The scroll view is the root that this binding hands to ViewBinding callers. Every other
        // field is expected to be a descendant of it.
        return rootScrollView;
    }
}
