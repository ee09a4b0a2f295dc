/*
 * Describes the pages a pager works with: how many there are, how to save and restore their state,
 * which fragment sits at an index, and when an update starts and finishes. Change notice goes
 * first to one observer, then to every observer registered on observable.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class PageAdapter {

    public final DataSetObservable observable = new DataSetObservable();
    public DataSetObserver observer;

    public abstract int getCount();

    public abstract Bundle saveState();

    public abstract void restoreState(Parcelable parcelable, ClassLoader loader);

    public abstract void setFragment(int index, Fragment fragment);

    public abstract void startUpdate(ViewGroup container);

    public abstract void finishUpdate();

    /**
     * The single observer is read once under the adapter's monitor, so the null check and the call
     * use the same reference.
     */
    public final void notifyDataSetChanged() {
        synchronized (this) {
            DataSetObserver observer = this.observer;
            if (observer != null) observer.onChanged();
        }
        observable.notifyChanged();
    }
}
