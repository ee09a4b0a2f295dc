/*
 * Holds five menu ids as static int fields, read by name in the same way as the drawable ids.
 */
package app.resources;

public abstract class MenuIds {
	public static int bottom_menu = 2131623936;
	public static int search = 2131623938;
	public static int single_action = 2131623939;
	public static int two_actions = 2131623940;
	public static int mellelor_message_menu = 2131623941;
}
