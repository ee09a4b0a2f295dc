/*
 * Shows a list of items as tappable text rows in a bottom sheet and reports the tap to a listener.
 * Each row's tag is its position in items, a copy of the given list, so onClick maps a row back to
 * its element by index. In mode 0 the sheet is non-cancelable and expanded, each row shows an
 * element's toString, and a separate cancel row exists. In mode 1 the sheet is cancelable and
 * every element is a DocAction shown with an icon. onClick cancels and calls the ActionListener in
 * mode 0, or dismisses and hands the action name to an InvestmentDealActionsHandler in mode 1;
 * callers set the listener field after construction.
 */
package com.valritix.mbcphone.dialogs;

import app.util.FormUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.model.DocAction;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.Styles;
import app.resources.ViewIds;

import com.valritix.mbcphone.widget.forms.InvestmentDealActionsHandler;
import com.valritix.mbcphone.widget.forms.MultiTargetCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public final class ActionsDialog extends BottomSheetDialog implements View.OnClickListener {
    public final View contentView;
    /**
     * Copy of the constructor's list, so later changes to the caller's list don't shift the row
     * indices stored in the tags.
     */
    public final ArrayList items;
    /**
     * May stay null in mode 0, in which case a tap only closes the sheet; in mode 1 it has to be a
     * MultiTargetCallback.
     */
    public ActionListener listener;
    /**
     * Selects the click handling in onClick; only the constructor taking a mode changes it, and
     * only to 1.
     */
    public int mode = 0;

    public ActionsDialog(Context context, int theme, List elements) {
        super(context, theme);
        items = new ArrayList(elements);
        contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.actions_dialog_layout, null);
        // The sheet content takes full width and its own height, with the page side margin applied
        // on the left, right and bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        int margin = getContext().getResources().getDimensionPixelSize(DimenRes.page_side_margin);
        params.bottomMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;
        setContentView(contentView, params);
        // Back presses and outside taps don't close the sheet, so it ends only through a row or
        // the cancel container.
        setCancelable(false);

        // The sheet container exists once content is set; expanding it shows all rows at once
        // instead of a peek.
        FrameLayout bottomSheet = super.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        View cancelContainer = contentView.findViewById(ViewIds.cancel_container);
        // Clipping to the outline keeps the children inside the container's outline shape.
        cancelContainer.setClipToOutline(true);
        cancelContainer.setOnClickListener(this);

        ViewGroup actionsContainer = contentView.findViewById(ViewIds.actions_container);
        actionsContainer.setClipToOutline(true);
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            final TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(
                    LayoutIds.actions_dialog_list_item, actionsContainer, false);
            itemView.setText(item.toString());
            // The tag holds the element's index, which onClick reads back as an Integer.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            // Inserting at index i keeps rows in list order, ahead of any children the layout
            // already declares.
            actionsContainer.addView(itemView, i);
        }
    }

    public ActionsDialog(Context context, List elements, int mode) {
        // Any mode other than 1, for example 2, takes the first branch with the ActionsDialog
        // style and leaves the mode field at 0. Theme 0 lets BottomSheetDialog resolve its theme
        // from the context.
        super(context, mode != 1 ? Styles.ActionsDialog : 0);
        if (mode != 1) {
            // same layout as ActionsDialog(Context, int, List) with the ActionsDialog style
            items = new ArrayList(elements);
            contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.actions_dialog_layout, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            int margin = getContext().getResources().getDimensionPixelSize(DimenRes.page_side_margin);
            params.bottomMargin = margin;
            params.leftMargin = margin;
            params.rightMargin = margin;
            setContentView(contentView, params);
            setCancelable(false);

            FrameLayout bottomSheet = super.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            View cancelContainer = contentView.findViewById(ViewIds.cancel_container);
            cancelContainer.setClipToOutline(true);
            cancelContainer.setOnClickListener(this);

            ViewGroup actionsContainer = contentView.findViewById(ViewIds.actions_container);
            actionsContainer.setClipToOutline(true);
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                final TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(
                        LayoutIds.actions_dialog_list_item, actionsContainer, false);
                itemView.setText(item.toString());
                itemView.setTag(i);
                itemView.setOnClickListener(this);
                actionsContainer.addView(itemView, i);
            }
        } else {
            // In this branch every element must be a DocAction, or the cast in the loop fails.
            // The sheet itself reads enableEdgeToEdge from the theme when it is constructed.
            this.mode = mode;
            items = new ArrayList(elements);
            contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.bottom_actions_dialog, null);
            setContentView(contentView);
            // Unlike the other layout, this sheet closes on back or an outside tap.
            setCancelable(true);
            LinearLayout actionsLayout = contentView.findViewById(ViewIds.actions_container);
            LayoutInflater inflater = LayoutInflater.from(actionsLayout.getContext());
            for (int i = 0; i < items.size(); i++) {
                DocAction action = (DocAction) items.get(i);
                Drawable icon = FormUtils.getActionIcon(actionsLayout.getContext(), action.actionName);
                TextView itemView = (TextView) inflater.inflate(LayoutIds.document_action_list_item, actionsLayout, false);
                itemView.setText(action.toString());
                itemView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                // Adds padding between icon and text only when an icon was found; when
                // getActionIcon returns null the padding is 0.
                itemView.setCompoundDrawablePadding(icon != null
                        ? actionsLayout.getContext().getResources().getDimensionPixelSize(DimenRes.medium_vertical_padding)
                        : 0);
                itemView.setTag(i);
                itemView.setOnClickListener(this);
                // Appended at the end, in list order.
                actionsLayout.addView(itemView);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // cancel() runs before the listener is called, so the sheet is already closing when the
        // callback fires.
        if (mode == 0) {
            cancel();
            if (listener != null) {
                // The cancel container carries no tag, so it is recognised by its id before any
                // index is read.
                if (view.getId() == ViewIds.cancel_container) {
                    listener.onCancel();
                } else {
                    Integer index = (Integer) view.getTag();
                    // Guards against a tag outside the list; for example, index 3 with 3 items is
                    // ignored because the last valid index is 2.
                    if (index != null && index <= items.size() - 1) {
                        listener.onItemSelected(items.get(index));
                    }
                }
            }
        } else {
            dismiss();
            Integer index = (Integer) view.getTag();
            // Mode 1 needs the listener to be a MultiTargetCallback whose target is an
            // InvestmentDealActionsHandler; with a null listener a tap only closes the sheet.
            MultiTargetCallback callback = (MultiTargetCallback) listener;
            if (callback != null && index != null) {
                // The row's index picks the DocAction, and its action name is what the handler
                // receives.
                DocAction action = (DocAction) items.get(index);
                ((InvestmentDealActionsHandler) callback.target).doAction(action.actionName);
            }
        }
    }
}
