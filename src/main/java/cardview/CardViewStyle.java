/*
 * Integer constants named after the base, default, dark and light card view styles.
 */
package cardview;

public abstract class CardViewStyle {
    public static int Base_CardView = 0x7f130017;
    public static int CardView = 0x7f13011c;
    public static int CardView_Dark = 0x7f13011d;
    public static int CardView_Light = 0x7f13011e;
}
