/*
 * Holds four named int values as public static fields, with no logic.
 */
package app.resources;

public abstract class AnimRes {
	public static int alfa_hide = 2130771980;
	public static int rotate_hide = 2130772002;
	public static int rotate_show = 2130772003;
	public static int scale_up = 2130772004;
}
