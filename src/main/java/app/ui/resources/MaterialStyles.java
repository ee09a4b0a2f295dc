package app.ui.resources;

import com.google.android.material.R;

/**
 * Material component style ids that the styled widgets compare against the style an XML layout
 * names, to give those styles their own ripple or colors.
 */
public final class MaterialStyles {
    public static final int Widget_MaterialComponents_Button_TextButton = R.style.Widget_MaterialComponents_Button_TextButton;
    public static final int Widget_MaterialComponents_Chip_Choice = R.style.Widget_MaterialComponents_Chip_Choice;
    public static final int Widget_MaterialComponents_Chip_Filter = R.style.Widget_MaterialComponents_Chip_Filter;

    private MaterialStyles() {
    }
}
