/*
 * Lets the user choose a server host from a list, remove hosts by swiping left and edit one by
 * swiping right. On first creation the host list and the current selection come from the
 * "HostsList" and "CurrentHost" arguments, and after recreation from saved state. onCreateDialog
 * wires a RecyclerView with a touch interceptor and PushSwipeCallback and adds OK and Cancel
 * buttons that share one click listener. PushSwipeCallback changes hostsList, currentHost and
 * pendingAction directly, and updateConfirmButton enables OK only while a host is selected.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback;

import app.ui.list.MixedListAdapter;
import listeners.ConfirmDialogListener;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.callbacks.CallbackDispatcher;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import java.util.ArrayList;

public class SelectServerDialogFragment extends DialogFragment {

    public static final int DEFAULT_FLAG = 0;

    public MixedListAdapter adapter;
    /**
     * Set by PushSwipeCallback: "COMPLETE" after a left-swipe removal, "EDIT" just before it
     * clicks the positive button.
     */
    public String pendingAction;
    /**
     * Null means nothing is selected and OK is disabled; it is saved across recreation only when
     * it is not null.
     */
    public String currentHost;
    /**
     * PushSwipeCallback removes entries by adapter position, so this list's order must match the
     * order of the rows shown.
     */
    public ArrayList<String> hostsList = null;
    public View contentView;

    public AlertDialog dialog;
    /**
     * One Paint shared by every swipe background; PushSwipeCallback recolours it before each draw.
     */
    public final Paint backgroundPaint = new Paint();

    public ConfirmDialogListener serverSelector;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_select_server, null);

        adapter = new MixedListAdapter(this, 0);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(ViewIds.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        TouchInterceptor touchListener = new TouchInterceptor(getContext(), new CallbackDispatcher(5, this));
        recyclerView.addOnItemTouchListener(touchListener);

        SimpleCallback swipeCallback = new PushSwipeCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        adapter.notifyDataSetChanged();

        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), Styles.BasicAlertDialog);
        builder.setTitle(ResourceStrings.getString(getContext(), ResourceIds.dialogSelectServerTitle));
        // A single listener instance serves both OK and Cancel.
        DialogClickListener listener = new DialogClickListener(6, this);
        builder.setPositiveButton(ResourceStrings.getString(getContext(), ResourceIds.dialogOK), listener);
        builder.setNegativeButton(ResourceStrings.getString(getContext(), ResourceIds.cancel), listener);
        builder.setView(contentView);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void updateConfirmButton() {
        // AlertDialog buttons are looked up through the shown dialog, so this is called from
        // onStart and after swipes, not from onCreateDialog.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final boolean siteSelected = currentHost != null;
        final int colorId;
        // Besides being enabled or disabled, the OK label is recoloured: the accent colour when a
        // host is selected, the disabled text colour otherwise, each resolved from the theme key
        // and colour resource given.
        if (siteSelected) {
            colorId = ThemeUtils.resolveColor(getContext(), ResourceIds.key_dialogButtonTextColor, ColorRes.colorAccent);
        } else {
            colorId = ThemeUtils.resolveColor(getContext(), ResourceIds.key_textButtonTextColorDisabled, ColorRes.text_button_disabled_text_color);
        }
        button.setEnabled(siteSelected);
        button.setText(StyledAlertDialog.colorText(colorId, ResourceStrings.getString(getContext(), ResourceIds.dialogOK)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation reads the arguments, which must then exist; a recreated fragment restores
        // from its saved state instead. Either way hostsList is null when its key is absent.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            hostsList = args.getStringArrayList("HostsList");
            currentHost = args.getString("CurrentHost");
        } else {
            hostsList = savedInstanceState.getStringArrayList("HostsList");
            currentHost = savedInstanceState.getString("CurrentHost");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentHost is written only when it is set; on restore a missing key gives null again,
        // so an empty selection survives recreation.
        if (currentHost != null)
            outState.putString("CurrentHost", currentHost);
        outState.putStringArrayList("HostsList", hostsList);
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogHelper.centerDialogButtons(dialog);
        updateConfirmButton();
    }
}
