/*
 * State of one bottom-menu entry: code is looked up as an app section, fixed entries never give
 * way to a newly checked one, and every entry starts visible.
 */
package app.bottommenu;

public final class MenuItem2 {

    public final String code;
    public final boolean fixed;
    public boolean checked;
    public boolean visible;
    public boolean starred;

    public MenuItem2(String code, boolean fixed) {
        this.code = code;
        this.fixed = fixed;
        visible = true;
    }
}
