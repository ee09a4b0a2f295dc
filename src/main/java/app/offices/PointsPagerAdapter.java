/*
 * Supplies the two pages of the offices screen. Page 0 is a MapFragment showing filtered points,
 * and page 1 is an AtmListFragment with the full office and ATM lists. getItem records each
 * created page in fragments so getCachedFragment can return it later. filter rebuilds
 * filteredPoints in place from offices and then ATMs, keeping points whose address or title
 * contains the query. offices, atms and fragments must be set before getItem runs.
 */
package app.offices;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valritix.mbcphone.screen.model.docs.bank.Point;

import java.util.ArrayList;
import java.util.List;

public final class PointsPagerAdapter extends FragmentStatePagerAdapter
{
    public List offices;
    public List atms;
    public String query;
    public ArrayList fragments;
    public ArrayList filteredPoints;
    public boolean expanded;

    @Override
    public final int getCount() {
        // The pager always has exactly two pages: the map and the list.
        return 2;
    }

    @Override
    public final Fragment getItem(final int n) {
        Fragment fragment;
        if (n == 0) {
            // A new list is created and filled with every point by filter(""), then shared with
            // the map page. Later filter calls change the same list the map holds.
            this.filteredPoints = new ArrayList<>();
            this.filter("");
            final ArrayList filteredPoints = this.filteredPoints;
            final MapFragment mapFragment = new MapFragment();
            fragment = mapFragment;
            mapFragment.points = filteredPoints;
        }
        else if (n == 1) {
            final AtmListFragment atmListFragment = new AtmListFragment();
            atmListFragment.offices = this.offices;
            atmListFragment.atms = this.atms;
            atmListFragment.expanded = this.expanded;
            fragment = atmListFragment;
        }
        else {
            fragment = null;
        }
        if (fragment != null) {
            // Appends when the list is shorter than n + 1; otherwise it replaces the entry at n.
            if (this.fragments.size() < n + 1) {
                this.fragments.add(fragment);
            }
            else {
                this.fragments.set(n, fragment);
            }
        }
        return fragment;
    }

    public final boolean matchesQuery(final Point point) {
        final String address = point.address;
        // Checks the address, then the title, each first as-is and then lowercased, so the query
        // "atm" matches the title "ATM Central". A null field never matches.
        return (address != null && (address.contains(this.query) || point.address.toLowerCase().contains(this.query.toLowerCase()))) || (point.getTitle() != null && (point.getTitle().contains(this.query) || point.getTitle().toLowerCase().contains(this.query.toLowerCase())));
    }

    public final void filter(final String query) {
        this.query = query;
        this.filteredPoints.clear();
        // An empty or null query keeps every office, and the same rule applies to ATMs below.
        if (!TextUtils.isEmpty(this.query)) {
            for (final Point next : (List<Point>) this.offices) {
                if (this.matchesQuery(next)) {
                    this.filteredPoints.add(next);
                }
            }
        }
        else {
            this.filteredPoints.addAll(this.offices);
        }
        if (!TextUtils.isEmpty(this.query)) {
            for (final Point next2 : (List<Point>) this.atms) {
                if (this.matchesQuery(next2)) {
                    this.filteredPoints.add(next2);
                }
            }
        }
        else {
            this.filteredPoints.addAll(this.atms);
        }
        // Tells the pager that its data changed after the list is rebuilt.
        this.notifyDataSetChanged();
    }

    public final Fragment getCachedFragment(final int n) {
        Fragment fragment;
        // Returns null for a page whose index has not been reached in fragments.
        if (this.fragments.size() < n + 1) {
            fragment = null;
        }
        else {
            fragment = (Fragment) this.fragments.get(n);
        }
        return fragment;
    }

    /**
     * n is passed unchanged to FragmentStatePagerAdapter as its behavior mode.
     */
    public PointsPagerAdapter(final FragmentManager fragmentManager, final int n) {
        super(fragmentManager, n);
    }
}
