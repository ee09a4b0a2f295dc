/*
 * Toggles the soft keyboard when a watched view gains focus in the given OfficesFragment, and does
 * nothing when it loses focus.
 */
package app.offices;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public final class SearchFocusListener implements View.OnFocusChangeListener
{
    public final OfficesFragment fragment;
    
    public SearchFocusListener(final OfficesFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean b) {
        final Fragment fragment = this.fragment;
        // The input method service comes from the fragment's activity, so the fragment must be
        // attached when focus arrives.
        if (b) {
            ((InputMethodManager)fragment.getActivity().getSystemService("input_method")).toggleSoftInput(2, 1);
        }
    }
}
