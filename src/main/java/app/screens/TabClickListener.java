package app.screens;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab selection of a filtered list; tabIndex picks the owner: 0 the analytics screen, whose tabs
 * carry the operation type (2 turnovers, 1 inflows, 0 outflows), 1 the payment orders list, whose
 * tabs carry the payment type (0 all, 1 to myself, 2 to a contractor, 3 to the budget). The
 * chosen value goes into the owner's filter and the list loads again.
 */
public final class TabClickListener implements TabLayout.OnTabSelectedListener {

    public final int tabIndex;
    public final Object tabOwner;

    public TabClickListener(int index, Object owner) {
        this.tabIndex = index;
        this.tabOwner = owner;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int value = (Integer) tab.getTag();
        switch (tabIndex) {
            case 0: {
                AnalyticsFragment fragment = (AnalyticsFragment) tabOwner;
                fragment.filter.operationType = value;
                fragment.onUpdated();
                break;
            }
            default: {
                PaymentsListFragment fragment = (PaymentsListFragment) tabOwner;
                fragment.filter.receiverMode = value;
                fragment.onUpdated();
                break;
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
