/*
 * Handles the password-incorrect key event for a user. It reports the event to the server as a
 * POST carrying the user's userId and serial, and answers any other event with RenneTiaError(3) on
 * the main thread. getCode and getVersion both report 2.
 */
package tech.brisavik.sdk.core;

import rennetia.error.RenneTiaError;
import android.content.Context;
import android.os.Bundle;

import java.util.Objects;

import rennetia.error.CancelListener;

public class PasswordErrorHandler extends PaymentApiClient {

    @Override
    public int getCode() {
        return 2;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    public PasswordErrorHandler(Context context, String str) {
        super(context, str);
    }

    @Override
    public void handleMessage(PcUser user, ApiRequest request, CancelListener listener) {

        Bundle params = new Bundle();
        params.putString("user_id", user.userId);
        params.putString("system_id", user.serial);

        // request.target must be a KeyEvent2. PasswordResultSwitchMap gives 1 only for
        // PasswordIncorrect, so every other event reads 0 and takes the default branch.
        switch (PasswordResultSwitchMap.switchMap[((KeyEvent2) request.target).ordinal()]) {
            case 1:
                enqueueRequest(new ApiRequest(ApiMethod.METHOD_INVALID_PASSWORD, 10), HttpMethod.POST, params, PCSDK.instance.sessionState, user, 
                    new ApiRequest(23, this, listener));
                return;
            default:
                Objects.toString((KeyEvent2) request.target);
                PCSDK.runOnMainThread(new ErrorDispatchRunnable(listener, new RenneTiaError(3), 6));
                return;
        }
    }
}
