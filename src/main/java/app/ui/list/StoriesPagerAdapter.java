/*
 * Pages through the stories plus one trailing page, creating each StoryFragment only when first
 * requested and caching it in pages. The trailing page receives a null story in its "DATA"
 * argument.
 */
package app.ui.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.screens.StoryFragment;

import com.valritix.mbcphone.structures.Story;

import java.util.ArrayList;
import java.util.List;

public final class StoriesPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public final List<Story> stories;
    public final Fragment[] pages;

    public StoriesPagerAdapter(FragmentManager fragmentManager, ArrayList<Story> arrayList) {
        super(fragmentManager, 1);
        this.stories = arrayList;
        // One slot for each story plus the trailing page; the size is fixed here, so getCount and
        // the array disagree if the list grows afterwards.
        this.pages = new Fragment[arrayList.size() + 1];
    }

    @Override
    public int getCount() {
        return this.stories.size() + 1;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment[] fragmentArr = this.pages;
        // Each position's fragment is created once and reused; position stories.size() gets a null
        // story.
        if (fragmentArr[i] == null) {
            Story story = null;
            if (i < this.stories.size()) {
                story = this.stories.get(i);
            }
            Fragment storyFragment = new StoryFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("DATA", story);
            storyFragment.setArguments(bundle);
            fragmentArr[i] = storyFragment;
        }
        return this.pages[i];
    }
}
