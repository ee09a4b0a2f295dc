/*
 * Keeps a TabLayout's selection and indicator in step with page scrolling, holding the layout
 * through a WeakReference so that a collected layout makes every callback a no-op. It records the
 * current and previous scroll states, which decide whether scroll offsets move the strip and
 * indicator and whether a page selection moves the indicator too.
 */
package app.tabs;

import java.lang.ref.WeakReference;

import app.pager.PageChangeListener;

public final class TabPageListener implements PageChangeListener {

    public final WeakReference tabLayoutRef;
    public int scrollState;
    public int lastScrollState;

    public TabPageListener(TabLayout layout) {
        this.tabLayoutRef = new WeakReference(layout);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // The previous state is kept for the checks in the other callbacks.
        this.lastScrollState = this.scrollState;
        this.scrollState = state;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        TabLayout tabLayout = (TabLayout) tabLayoutRef.get();
        if (tabLayout != null) {
           // Outside state 2 both flags are true. In state 2 the first is true only when the
           // previous state was 1, and the second whenever the previous state was not 0.
           tabLayout.setScrollPosition(position, positionOffset,
                  scrollState != 2 || lastScrollState == 1,
                  scrollState != 2 || lastScrollState != 0);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        TabLayout tabLayout = (TabLayout) this.tabLayoutRef.get();
        if (tabLayout != null) {
            // Skips a position that is already selected or lies beyond the tab count.
            if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                // Example: state 2 after a previous state of 0 gives true, while state 2 after 1
                // gives false.
                boolean updateIndicator = this.scrollState == 0
                        || this.scrollState == 2 && this.lastScrollState == 0;
                tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
            }
        }

    }
}
