/*
 * Holds a TabLayout reference and a mutable dirty flag.
 */
package app.tabs;

public final class TabHolder {
    public final TabLayout tabLayout;
    public boolean dirty;

    public TabHolder(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

}
