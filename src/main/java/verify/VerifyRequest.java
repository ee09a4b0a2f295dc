package verify;

import android.util.Base64;

import rennetia.error.ActionResult;
import rennetia.error.OperationCallback;
import rennetia.error.PcError;
import rennetia.error.ResultListener2;

import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.TimedByteCache;

/**
 * Checks a key password that the key's server keeps (keys with flag bit 16): the server answers
 * the password with the key's credential value, which must open the key like a local password
 * does. The listener hears the outcome on the main thread.
 */
public final class VerifyRequest implements OperationCallback {
    public final PcUser user;
    public final String password;
    public final ResultListener2 listener;

    public VerifyRequest(PcUser user, String password, ResultListener2 listener) {
        this.user = user;
        this.password = password;
        this.listener = listener;
    }

    @Override
    public final void onMessage(ActionResult result) {
        PCSDK.runOnMainThread(() -> this.listener.onMessage(result));
    }

    /** The credential value, Base64 without line breaks; once it opens the key it is kept for it. */
    @Override
    public final void onText(String credential) {
        byte[] bytes = Base64.decode(credential, Base64.NO_WRAP);
        PcError error = KeyManager.verifyPassword(this.user, bytes);
        if (error != null) {
            PCSDK.runOnMainThread(() -> this.listener.onMessage(error));
            return;
        }
        TimedByteCache.put(this.user.computeAuthKeyId(), bytes);
        PCSDK.runOnMainThread(this.listener::onComplete);
    }
}
