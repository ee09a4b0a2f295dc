/*
 * Screen for the counterpart check, whose form is built and driven by a
 * CheckCounterpartFormController inside the inflated layout. A dictionary picker launcher opened
 * through launchActivityResult sends its result to a CallbackDispatcher. Once the activity exists,
 * a FormLayoutListener on the root's view tree and a KeyboardScrollListener on the list receive
 * the check button and its original bottom margin. onDestroyView detaches the layout listener.
 * When the host's hasInitialized flag is set, onCreate and onCreateView stop early and no view is
 * made.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.widget.forms.CheckCounterpartFormController;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.callbacks.CallbackDispatcher;
import app.base.BaseActivity;
import app.base.FilterHost2;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DictionaryPickerContract;

public class CheckCounterpartFragment extends BaseFragment implements FilterHost2 {

	public static final int NONE = 0;
	
	public CheckCounterpartFormController formController;

	public ActivityResultLauncher resultLauncher;
	private View layoutRoot;
	private FormLayoutListener layoutListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the flag set, neither the launcher nor the controller is created, and onCreateView
		// stops on the same flag before using them.
		if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
			return;

		// AndroidX requires registerForActivityResult to run before the fragment is started, which
		// is why it runs in onCreate.
		resultLauncher = registerForActivityResult(
				new DictionaryPickerContract(),
				new CallbackDispatcher(7, this));
		formController = new CheckCounterpartFormController(this, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
			return null;

		rootView = inflater.inflate(LayoutIds.fragment_check_counterpart, container, false);
		
		setupToolbar();
		// The same string serves as both the title and the button label.
		String title = ResourceStrings.getString(getContext(), ResourceIds.checkCounterpart );
		((TextView)rootView.findViewById(ViewIds.title)).setText(title);
		((Button)rootView.findViewById(ViewIds.doCheckButton)).setText(ResourceStrings.getString(getContext(), ResourceIds.checkCounterpart) );

		// formController is non-null here because onCreateView and onCreate skip on the same flag.
		formController.setupView(rootView);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// No view was inflated, so there is nothing to attach listeners to.
		if (rootView == null)
			return;
		final View root = getActivity().findViewById(ViewIds.activityRoot);
		final RecyclerView listView = (RecyclerView) rootView.findViewById(ViewIds.recyclerView);
		final View button = rootView.findViewById(ViewIds.doCheckButton);

		// Read before any listener runs, so both listeners get the margin from the layout as a
		// baseline; the button's parent must be a RelativeLayout or the cast fails.
		final int bottomMarginButton = ((RelativeLayout.LayoutParams) button.getLayoutParams()).bottomMargin;

		layoutListener = new FormLayoutListener(this, listView, root,
				button, bottomMarginButton, 0);
		// Kept so that onDestroyView removes the listener from the same view tree observer it was
		// added to.
		layoutRoot = root;
		root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		listView.addOnScrollListener(new KeyboardScrollListener(root, button, bottomMarginButton));
		listView.setHasFixedSize(true);
	}

	@Override
	public void onDestroyView() {
		// The listener is set only when onActivityCreated ran with a view, so this guard also
		// covers the early-return case.
		if (layoutListener != null) {
			layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			layoutListener = null;
			layoutRoot = null;
		}
		super.onDestroyView();
	}

	@Override
	public void launchActivityResult(Bundle arguments) {
		// Null when onCreate returned early; the request is then dropped.
		if (resultLauncher != null)
			resultLauncher.launch(arguments);
	}
}
