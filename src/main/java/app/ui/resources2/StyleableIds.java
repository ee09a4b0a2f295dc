package app.ui.resources2;

/**
 * Index constants point into the arrays below. For example, Fragment_android_tag = 2 selects
 * 16842961.
 */
public abstract class StyleableIds {
    public static int Fragment_android_id;
    public static int Fragment_android_name;
    public static int Fragment_android_tag;
    public static int FragmentContainerView_android_name;
    public static int FragmentContainerView_android_tag;

    public static int [] Fragment = new int [] { 16842755, 16842960, 16842961 };
    public static int [] FragmentContainerView = new int [] { 16842755, 16842961 };

    static {
        // The indices must track the order of the array elements, or attribute lookups read the
        // wrong value.
        Fragment_android_id = 1;
        Fragment_android_name = 0;
        Fragment_android_tag = 2;
        FragmentContainerView_android_name = 0;
        StyleableIds.FragmentContainerView_android_tag = 1;
    }
}
