package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.widget.forms.MenuController;

/**
 * The main menu tab: every section of the app that the bank offers, with markers for unread
 * documents and news. Its controller draws the list and opens the tapped section.
 */
public class MenuFragment extends BaseFragment {

    public MenuController controller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An activity that is already initialized builds no views, as in the other tabs.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_menu, container, false);
        setupToolbar();
        TextView title = rootView.findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(getContext(), ResourceIds.menu));

        RecyclerView recyclerView = rootView.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        controller = new MenuController(this);
        controller.drawMenu(recyclerView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread counts are asked for again on each return to the tab.
        if (controller != null) {
            controller.updateDynamicData();
        }
    }
}
