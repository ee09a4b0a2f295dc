package common;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

/**
 * Small shared helpers: the texts of the statement distribution codes (export period and file
 * format), the bank's tab colours, and the equality and null checks of the code ported from
 * Kotlin.
 */
public final class ExportCodeResources {

    private ExportCodeResources() {
    }

    /** Distribution period code: "0" daily, "1" weekly, "2" monthly, "3" quarterly. */
    public static int getPeriodResId(String code) {
        switch (code) {
            case "0":
                return ResourceIds.labelDistributionPerDay;
            case "1":
                return ResourceIds.week;
            case "2":
                return ResourceIds.month;
            case "3":
                return ResourceIds.quarter;
            default:
                return ResourceIds.emptyString;
        }
    }

    public static int getPeriodNameRes(String code) {
        return getPeriodResId(code);
    }

    public static int getPeriodResource(String code) {
        return getPeriodResId(code);
    }

    /** Distribution file format code: "0" 1C, "1" XLS, "2" PDF. */
    public static int getFormatResId(String code) {
        switch (code) {
            case "0":
                return ResourceIds.OneC;
            case "1":
                return ResourceIds.XLS;
            case "2":
                return ResourceIds.PDF;
            default:
                return ResourceIds.emptyString;
        }
    }

    public static int getFormatNameRes(String code) {
        return getFormatResId(code);
    }

    public static int getFormatResource(String code) {
        return getFormatResId(code);
    }

    /** Colours the tab texts and the indicator with the bank's active and inactive tab colours. */
    public static void styleTabs(TabLayout tabs) {
        Context context = tabs.getContext();
        int active = ThemeUtils.resolveColor(context, ResourceIds.key_activeTabColor, ColorRes.tabs_checked_text_color);
        int inactive = ThemeUtils.resolveColor(context, ResourceIds.key_notActiveTabColor, ColorRes.tabs_unchecked_text_color);
        tabs.setTabTextColors(inactive, active);
        tabs.setSelectedTabIndicatorColor(active);
    }

    public static void applyStyle(TabLayout tabs) {
        styleTabs(tabs);
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
