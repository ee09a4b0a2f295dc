/*
 * Shows the pushes held by the app's push manager as a list in a dialog that cannot be cancelled.
 * onCreateDialog gives the adapter the push manager's displayedMessages list itself, so any change
 * to that list appears on the next refresh. While the fragment is resumed, a local broadcast
 * receiver listens for "PushListChanged". After each row action, PushActionClickListener calls
 * dismissIfNoPushes, which refreshes the list and closes the dialog once no pushes remain. Row
 * actions do nothing until setController has supplied a controller.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.MultiTypeAdapter;
import app.ui.binding.PushMessageBinding;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.lifecycle.DrawableLoader;
import app.payconfirm.MappingFunction;
import naming.NameUtils;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.Styles;
import app.resources.ViewIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PushListDialogFragment extends DialogFragment {

    public static final String TAG = NameUtils.build(PushListDialogFragment.class, new StringBuilder(), "_TAG");

    /**
     * Null until setController is called; row taps then skip handling and only refresh the list.
     */
    public PushMessageBinding controller;
    public MultiTypeAdapter adapter;
    public AlertDialog dialog;
    public View contentView;

    /**
     * Registered in onResume and unregistered in onPause, so it receives "PushListChanged"
     * broadcasts only while the fragment is resumed.
     */
    public final app.util.MultiReceiver pushReceiver = new app.util.MultiReceiver(4, this);

    /** The push handler whose messages the list acts on. */
    public void setController(PushMessageBinding controller) {
        this.controller = controller;
    }

    /**
     * Needs onCreateDialog to have run, because adapter and dialog are set there. The refresh
     * comes first so getItemCount counts the list after the latest removal; at zero items the
     * dialog is dismissed.
     */
    public static void dismissIfNoPushes(PushListDialogFragment fragment) {
        fragment.adapter.notifyDataSetChanged();
        if (fragment.adapter.getItemCount() == 0) {
            fragment.dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_push_list, null);

        MultiTypeAdapter pushAdapter = new MultiTypeAdapter(this);
        adapter = pushAdapter;
        List list = (List) MBSClient.instance.pushManager.displayedMessages;
        switch (2) {
            case 2:
                // The adapter holds the same list object as the push manager, not a copy, so rows
                // appear in that list's own order and removals made through the controller show up
                // on refresh.
                pushAdapter.items = list;
                break;
            default:
                pushAdapter.items = list;
                Collections.sort(list, Comparator.comparing(new MappingFunction(2)));
                pushAdapter.notifyDataSetChanged();
                break;
        }

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(ViewIds.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        Drawable dividerDrawable = DrawableLoader.load(getActivity(), Drawables.push_list_divider);
        // A missing divider drawable aborts dialog creation with an exception instead of drawing
        // the list without dividers.
        if (dividerDrawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        dividerItemDecoration.setDrawable(dividerDrawable);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), Styles.BasicAlertDialog_PushListDialogTheme);
        builder.setView(contentView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside taps do not close the list; dismissIfNoPushes, or other code,
        // must dismiss it.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume so that each resume registers the receiver once
        // and each pause removes it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pushReceiver, new IntentFilter("PushListChanged"));
    }
}
