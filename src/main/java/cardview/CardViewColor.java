/*
 * Integer constants named after card view background and shadow colors, in static non-final
 * fields.
 */
package cardview;

public abstract class CardViewColor {
    public static int cardview_dark_background = 0x7f06005e;
    public static int cardview_light_background = 0x7f06005f;
    public static int cardview_shadow_end_color = 0x7f060060;
    public static int cardview_shadow_start_color = 0x7f060061;
}
