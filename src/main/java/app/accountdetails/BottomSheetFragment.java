/*
 * Base class for bottom sheets. onCreateView inflates one shared sheet layout and puts the view
 * from the subclass's createContentView into its content container. onViewCreated then sets
 * sheetState and registers a global layout listener on the root view. sheetState is written to the
 * saved state and read back under the same key, so it survives recreation.
 */
package app.accountdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.fragments.AppFragment;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.dialogs.LayoutListener;

public abstract class BottomSheetFragment extends AppFragment {

    public abstract View createContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState);

    public SheetState sheetState;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(LayoutIds.fragment_bottomsheet, parent, false);

        ViewGroup contentContainer = (ViewGroup) view.findViewById(ViewIds.content);
        View contentView = createContentView(layoutInflater, contentContainer, savedInstanceState);
        // Clears whatever the sheet layout already placed in the container, so the subclass's view
        // is its only child.
        contentContainer.removeAllViews();
        contentContainer.addView(contentView);

        return view;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // A saved value replaces any state assigned before this point.
            sheetState = (SheetState) savedInstanceState.getSerializable("INITIAL_HEIGHT");
        }
        if (sheetState == null) {
            sheetState = SheetState.BY_CONTENT;
        }
        // Registered only after sheetState has been given a value, so the field is non-null by the
        // time layout passes run.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, view, 1));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("INITIAL_HEIGHT", sheetState);
    }
}
