/*
 * Holds two resource identifiers as mutable public static int fields.
 */
package res;

public abstract class IntegerRes {
    public static int abc_action_bar_embed_tabs = 2131034114;
    public static int abc_config_actionMenuItemAllCaps = 2131034115;
}
