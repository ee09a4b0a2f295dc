package app.fragments;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Base of the app's bottom sheets: a dialog fragment that slides up from the bottom. */
public abstract class AppFragment extends BottomSheetDialogFragment {
}
