/*
 * Holds integer ids used as view tags for fragment container and effects bookkeeping.
 */
package app.ui.resources;

public abstract class ViewTagIds {
    public static int fragment_container_view_tag = 2131362519;
    public static int special_effects_controller_view_tag = 2131363441;
    public static int visible_removing_fragment_view_tag = 2131363657;
}
