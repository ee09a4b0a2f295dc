/*
 * Dialog result listener that, whatever action value it was built with, tells the client's shared
 * repository to proceed once the dialog reports a result; the fragment reference is stored but not
 * read here.
 */
package app.changepassword;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;

import dialog.DialogResultListener;

public final class BundleCallback implements DialogResultListener {
    public final int action;
    public final ChangePasswordFragment fragment;

    public BundleCallback(ChangePasswordFragment fragment, int mode) {
        this.action = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.action) {
            case 0:
                MBSClient.instance.repository.proceed();
                break;
            default:
                MBSClient.instance.repository.proceed();
                break;
        }
    }
}
