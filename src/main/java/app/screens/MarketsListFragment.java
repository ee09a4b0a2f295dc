package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.widget.forms.MarketsListController;

/**
 * The user's points of sale; the controller loads the list and offers adding a new one.
 */
public class MarketsListFragment extends BaseFragment {

    public MarketsListController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return;
        }
        controller = new MarketsListController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_markets_list, container, false);
        setupToolbar();
        // Favourite markets (button one, shown first) or all of them: RadioCheckListener reloads the list.
        RadioGroup toggle = rootView.findViewById(ViewIds.btn_container);
        RadioButton favourites = new RadioButton(getContext());
        favourites.setId(ViewIds.btn_one);
        favourites.setText(ResourceStrings.getString(getContext(), ResourceIds.favorites));
        RadioButton all = new RadioButton(getContext());
        all.setId(ViewIds.btn_two);
        all.setText(ResourceStrings.getString(getContext(), ResourceIds.allLabel));
        toggle.addView(favourites);
        toggle.addView(all);
        toggle.check(ViewIds.btn_one);
        toggle.setOnCheckedChangeListener(new RadioCheckListener(this, 6));
        controller.setup();
        return rootView;
    }
}
