/*
 * Changes text on the PIN screen or opens a link, with the action chosen by mode. It reads the
 * controller's attached fragment when it runs, and every mode does nothing while no fragment is
 * attached. PinEntryController posts mode 2 for messages and mode 1 for the service URL.
 */
package app.pincode;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.resources.ResourceIds;

import app.attachment.upload.ResourceStrings;

public final class TextUpdateRunnable implements Runnable {
    public final int mode;
    public final PinEntryController owner;
    public final String text;

    public TextUpdateRunnable(PinEntryController pinEntryController, String text, int mode) {
        this.mode = mode;
        this.owner = pinEntryController;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            // Sets textView13 to the given text.
            case 0: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    ((StyledAppCompatTextView) ((PinCodeFragment) view).binding.textView13).setText(this.text);
                }
                return;
            }
            case 1: {
                // Like the other modes this one drops the update when no fragment is attached.
                Fragment fragment = (PinCodeFragment) this.owner.view;
                if (fragment == null) {
                    return;
                }
                // An empty URL shows the news-empty toast. Otherwise an ACTION_VIEW intent for the
                // parsed URI is started, and startActivity throws ActivityNotFoundException if
                // nothing on the device handles it.
                if (TextUtils.isEmpty(this.text)) {
                    Toast.makeText(fragment.getActivity(), ResourceStrings.getString(fragment.getContext(), ResourceIds.newsEmptyMessage), Toast.LENGTH_SHORT).show();
                } else {
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.text)));
                }
                return;
            }
            // Mode 2 from showMessage lands here and sets the main message text view.
            default: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    ((PinCodeFragment) view).binding.textView.setText(this.text);
                }
                return;
            }
        }
    }
}
