/*
 * Click handler for the two buttons of a bank-URL dialog, selected by action. Action 0 takes the
 * typed URL from the arguments' "Text" entry and compares it with the hosts stored in the settings
 * presenter's session. On a match it shows an "already exists" alert; otherwise it hands the
 * arguments to the RequestQueue's onConfirmDialogResult with true and dismisses the dialog. Any
 * other action only dismisses. The pending object of the RequestQueue must be a SignInFragment at
 * click time.
 */
package app.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.attachment.upload.ResourceStrings;
import app.network.RequestQueue;
import app.resources.ResourceIds;
import app.settings2.SettingsPresenter;
import app.settings2.SignInFragment;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

public final class BankUrlClickListener implements View.OnClickListener
{

    public final DialogInterface dialog;
    /**
     * Its pending object is cast to SignInFragment for the presenter, the alert's activity and the
     * string lookup.
     */
    public final RequestQueue dialogHolder;
    public final Bundle arguments;
    public final int action;

    public BankUrlClickListener(RequestQueue dialogHolder, Bundle arguments, DialogInterface dialog, int action)
    {
        this.action = action;
        this.dialogHolder = dialogHolder;
        this.arguments = arguments;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action) {
            case 0:

                String url = arguments.getString("Text");
                SettingsPresenter presenter = (SettingsPresenter) ((SignInFragment) dialogHolder.pending).presenter;

                boolean exists;
                try {
                    boolean found = false;
                    // The typed URL is parsed once; it is then compared by host and port against
                    // each stored entry.
                    URI uri = new URI(url);

                    // Example: a stored URL without a port has port -1, so it does not match the
                    // same host typed with an explicit port 443.
                    Iterator iterator = presenter.session.getHosts().iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        String next = (String) iterator.next();
                        URI uri2;
                        try {
                            uri2 = new URI(next);
                        } catch (URISyntaxException e) {
                            // A stored entry that cannot be parsed is skipped rather than ending
                            // the search.
                            continue;
                        }
                        // Only host and port are compared, so the scheme and path do not matter. A
                        // stored URL without a host is skipped.
                        if ((uri2.getHost() != null) && (uri2.getHost().equals(uri.getHost())) && (uri2.getPort() == uri.getPort())) {
                            found = true;
                            break;
                        }
                    } while (true);
                    exists = found;
                } catch (URISyntaxException e) {
                    // An unparsable typed URL counts as "not present", so the
                    // add proceeds.
                    exists = false;
                }

                if (exists) {
                    // On a duplicate the dialog stays open, so the user can edit the URL.
                    DialogHelper.showAlertDialog(((SignInFragment) dialogHolder.pending).getActivity(), ResourceStrings.getString(((SignInFragment) dialogHolder.pending).getContext(), ResourceIds.bankUrlExist), null, null);
                }
                if (!exists) {
                    // The result is delivered before the dialog is dismissed.
                    dialogHolder.onConfirmDialogResult(arguments, true);
                    dialog.dismiss();
                }
                break;
            default:
                dialog.dismiss();
        }
    }
}
