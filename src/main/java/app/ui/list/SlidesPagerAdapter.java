/*
 * Pager adapter that creates one SlideFragment per Receipt the first time its page is requested,
 * and caches it in fragments. The caller must set items and a fragments array at least as long as
 * items before paging starts. expanded is copied into a fragment only when that fragment is
 * created, so later changes do not reach fragments already cached.
 */
package app.ui.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.screens.SlideFragment;
import app.model.Receipt;

import java.util.List;

public final class SlidesPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public boolean expanded;
    public List items;
    public Fragment[] fragments;

    public SlidesPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    @Override
    public final int getCount() {
        // items must be set before the pager asks for its count.
        return items.size();
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment[] fragments = this.fragments;
        // A page's fragment is built only on its first request; later requests return the cached
        // instance, even if items has changed since.
        if (fragments[position] == null) {
            Receipt receipt = (Receipt) items.get(position);
            SlideFragment fragment = new SlideFragment();
            // The receipt and the crop flag are set directly on the new instance and also stored
            // in its arguments.
            fragment.centerCrop = expanded;
            fragment.slideData = receipt;
            // The arguments keep the slide for a fragment that the system makes anew.
            Bundle args = new Bundle();
            args.putSerializable("slideData", receipt);
            args.putBoolean("centerCrop", expanded);
            fragment.setArguments(args);
            fragments[position] = fragment;
        }
        // An index outside the fragments array throws ArrayIndexOutOfBoundsException, so the array
        // must cover every position below getCount().
        return fragments[position];
    }

}
