/*
 * Holds one page's fragment, position, offset, width factor and scrolling flag.
 */
package app.pager;

import androidx.fragment.app.Fragment;

public final class PageInfo {

    public float offset;
    public float widthFactor;
    public int position;
    public boolean scrolling;
    public Fragment fragment;
}
