/*
 * A single DialogInterface click listener serves many dialogs, choosing its behaviour by kind and
 * casting owner to the type that kind expects. Kinds 0 and 6 report a yes or no result depending
 * on which button was pressed. Kinds 2, 3, 5 and 7 dismiss and report to the owner's listener,
 * while the rest clear a date, close a print form, react to a pin-code state or go back to a
 * parent screen. Any kind above 9 or below 0 treats owner as an Activity and finishes it. A kind
 * paired with an owner of the wrong type fails with a ClassCastException on the first click.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import hosts.IBackPressHost;
import app.config.PinCodeListener;
import app.pincode.PinCodeFragment;
import app.attachment.upload.ExitConfirmDialog;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.Keyboard;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects a case in onClick and must match the owner's type.
     */
    public final int kind;
    public final Object owner;

    public DialogClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                AlertDialogFragment frag = (AlertDialogFragment) owner;
                // which equals BUTTON_POSITIVE only for the positive button, so the negative
                // button reports false; the listener is called without a null check.
                frag.listener.onConfirmDialogResult(frag.getArguments(),
                        which == DialogInterface.BUTTON_POSITIVE);
            }
            break;
            case 1: {
                DatePickerFragment frag = (DatePickerFragment) owner;
                if (frag.listener != null) {
                    // The listener gets a copy of the arguments, or an empty Bundle sized for one
                    // entry when there are none.
                    Bundle args = frag.getArguments() != null ? new Bundle(frag.requireArguments()) : new Bundle(1);
                    frag.listener.onClearDate(args);
                }
            }
            break;
            case 2: {
                FingerprintDialog frag = (FingerprintDialog) owner;
                dialog.dismiss();
                if (frag.listener != null) {
                    frag.listener.onDialogResult(frag.getArguments());
                }
            }
            break;
            case 3: {
                MessageDialogFragment frag = (MessageDialogFragment) owner;
                dialog.dismiss();
                if (frag.listener != null) {
                    // Unlike kinds 2, 5 and 7, this kind passes null instead of the arguments.
                    frag.listener.onDialogResult(null);
                }
            }
            break;
            case 4: {
                DocumentImageDialogFragment frag = (DocumentImageDialogFragment) owner;
                // Dismisses the owner's stored dialog rather than the one passed in, then sends a
                // "PrintFormClosed" local broadcast.
                frag.dialog.dismiss();
                Intent intent = new Intent("PrintFormClosed");
                MBSClient.instance.localBroadcasts.sendBroadcast(intent);
            }
            break;
            case 5: {
                ProgressDialogFragment frag = (ProgressDialogFragment) owner;
                dialog.dismiss();
                if (frag.listener != null) {
                    frag.listener.onDialogResult(frag.getArguments());
                }
            }
            break;
            case 6: {
                SelectServerDialogFragment frag = (SelectServerDialogFragment) owner;
                Bundle args = new Bundle();
                // The selector gets the host list, the current host and the pending action id
                // under fixed keys, plus whether the positive button was pressed.
                args.putStringArrayList("HostsList", frag.hostsList);
                args.putString("CurrentHost", frag.currentHost);
                String str = frag.pendingAction;
                args.putString("ActionID", str);
                frag.serverSelector.onConfirmDialogResult(args,
                        which == DialogInterface.BUTTON_POSITIVE);
            }
            break;
            case 7: {
                MessageDialogFragment2 frag = (MessageDialogFragment2) owner;
                dialog.dismiss();
                if (frag.listener != null) {
                    frag.listener.onDialogResult(frag.getArguments());
                }
            }
            break;
            case 8: {
                PinCodeFragment frag = (PinCodeFragment) owner;
                int state = frag.state;
                // State 1 calls the listener without a null check, state 0 checks it first, and
                // any other state does nothing.
                if (state == 1) {
                    frag.listener.onConfirmedStateClick();
                } else if (state == 0) {
                    PinCodeListener listener = frag.listener;
                    if (listener != null) {
                        listener.onInitialStateClick();
                    }
                }
            }
            // return has the same effect as break here, since nothing follows the switch.
            return;
            case 9: {
                ExitConfirmDialog frag = (ExitConfirmDialog) owner;
                Context activity = frag.context;
                // Only a context that implements IBackPressHost is sent back; it is also cast to
                // Activity, so it must be one.
                if (activity instanceof IBackPressHost) {
                    Keyboard.clearFocusAndHide((Activity) activity);
                    ((IBackPressHost) activity).goBackToParent();
                }
            }
            return;
            // Any other kind finishes owner, which must be an Activity.
            default: {
            ((Activity) owner).finish();
            }
        }
    }
}
