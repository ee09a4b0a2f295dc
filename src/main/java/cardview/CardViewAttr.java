/*
 * Holds integer constants named after card view attributes such as background color, corner
 * radius, elevation and content padding. The fields are static but not final, so they can be
 * reassigned.
 */
package cardview;

public abstract class CardViewAttr {
    public static int cardBackgroundColor = 0x7f04008f;
    public static int cardCornerRadius = 0x7f040090;
    public static int cardElevation = 0x7f040091;
    public static int cardMaxElevation = 0x7f040093;
    public static int cardPreventCornerOverlap = 0x7f040094;
    public static int cardUseCompatPadding = 0x7f040095;
    public static int cardViewStyle = 0x7f040096;
    public static int contentPadding = 0x7f040124;
    public static int contentPaddingBottom = 0x7f040125;
    public static int contentPaddingLeft = 0x7f040127;
    public static int contentPaddingRight = 0x7f040128;
    public static int contentPaddingTop = 0x7f04012a;
}
