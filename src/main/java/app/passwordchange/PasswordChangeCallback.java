package app.passwordchange;

import android.os.Handler;
import android.text.TextUtils;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.StepVerification;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.ChangePasswordResponse;

import app.changepassword.ClearFieldsRunnable;
import app.changepassword.LoginMessageRunnable;
import app.changepassword.PasswordPresenterImpl;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

import pribedex.ViewUpdateRunnable;

import mbc.docs.sync.DocumentCallback;

/**
 * Handles the server reply to a password change request and drives the presenter kept in
 * PasswordChangeHolder. parseDocument turns the reply text into a ChangePasswordResponse and
 * returns null on any parse exception. onError and onDocument then update presenter state and post
 * UI work to the presenter's Handler, skipping each post when that handler is null. Both callbacks
 * do nothing while the holder's presenter is null, so the presenter must be set before a reply
 * arrives for anything to reach the screen.
 */
public final class PasswordChangeCallback implements DocumentCallback {
    /**
     * The presenter is read from this holder on each callback rather than captured here, so
     * replacing or clearing it affects later replies.
     */
    public final PasswordChangeHolder presenterHolder;

    public PasswordChangeCallback(PasswordChangeHolder presenterHolder) {
        this.presenterHolder = presenterHolder;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        try {
            return (ChangePasswordResponse) DocumentUtils.stringToXml(xml, ChangePasswordResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onError(DocumentError error) {
        PasswordPresenterImpl presenter = presenterHolder.presenter;
        if (presenter == null) {
            return;
        }
        Handler handler = presenter.handler;
        if (handler != null) {
            handler.post(new ViewUpdateRunnable(presenter, false, 1));
        }
        // Cleared after the view update is posted and before any code-specific branch, so every
        // error path leaves submitting false.
        presenter.submitting = false;

        // P306 is handled only by posting a LoginMessageRunnable with 2, and the method returns
        // early. That code never reaches showMessage or the field-clearing switch below.
        if ("P306".equals(error.message.code)) {
            String errorMessage = error.message.text;
            handler = presenter.handler;
            if (handler != null) {
                handler.post(new LoginMessageRunnable(presenter, errorMessage, 2));
            }
            return;
        }
        presenter.showMessage(error.message.text);

        // An empty or null code still shows the message above but skips the switch, because
        // switching on a null String throws NullPointerException.
        if (TextUtils.isEmpty(error.message.code)) {
            return;
        }

        // P314 and P3150 post ClearFieldsRunnable with 0, and P3141 through P3145 post it with 1.
        // Any other code only shows the message.
        switch (error.message.code) {
            case "P314":
            case "P3150":
                handler = presenter.handler;
                if (handler != null) {
                    handler.post(new ClearFieldsRunnable(presenter, 0));
                }
                break;
            case "P3141":
            case "P3142":
            case "P3143":
            case "P3144":
            case "P3145":
                handler = presenter.handler;
                if (handler != null) {
                    handler.post(new ClearFieldsRunnable(presenter, 1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDocument(BaseDocument document) {
        PasswordPresenterImpl presenter = presenterHolder.presenter;
        if (presenter == null) {
            return;
        }
        ChangePasswordResponse response = (ChangePasswordResponse) document;

        StepVerification nextStep = response.getNextStep();
        String credentials = response.nextStep.message;

        Handler handler = presenter.handler;
        if (handler != null) {
            handler.post(new ViewUpdateRunnable(presenter, false, 1));
        }

        // The text shown comes from the next step's message; when that is empty, the
        // passwordSuccessfulChanged resource string is used instead.
        if (TextUtils.isEmpty(credentials)) {
            credentials = ResourceStrings.getString(presenter.session.context, ResourceIds.passwordSuccessfulChanged);
        }

        // While authentication is not complete, a next step of MAC posts the message with 2, and
        // any other step except NONE counts as failure: submitting is cleared and
        // passwordChangeFailed is shown. If authentication is complete or the step is NONE,
        // submitting and pendingResult are set and the message is posted with 0.
        if (!presenter.authCompleted && nextStep == StepVerification.MAC) {
            handler = presenter.handler;
            if (handler != null) {
                handler.post(new LoginMessageRunnable(presenter, credentials, 2));
            }
        } else if (!presenter.authCompleted && nextStep != StepVerification.NONE) {
            presenter.submitting = false;
            presenter.showMessage(ResourceStrings.getString(presenter.session.context, ResourceIds.passwordChangeFailed));
        } else {
            presenter.submitting = true;
            presenter.pendingResult = true;
            handler = presenter.handler;
            if (handler != null) {
                handler.post(new LoginMessageRunnable(presenter, credentials, 0));
            }
        }
    }
}
