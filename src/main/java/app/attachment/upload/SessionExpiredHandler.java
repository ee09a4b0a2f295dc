/*
 * Recognises the session-expired code S103 in any letter case and, when a session id is set, posts
 * a KindRunnable carrying the message, or a default expired-session string when the message is
 * empty, onto the main thread. It returns true for S103 even without a session id, and false for
 * empty or other codes. sessionState must be set first.
 */
package app.attachment.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;

import app.util.KindRunnable;
import mbc.docs.sync.SessionState;
import app.resources.ResourceIds;

/**
 * Use this class to handle session expired errors ('S103')
 */
public final class SessionExpiredHandler {

    public SessionState sessionState;

    public final boolean handleSessionExpired(String code, final String message) {
        if (TextUtils.isEmpty(code))
            return false;
        code = code.toUpperCase();
        switch (code) {
            case "S103" -> {
                if (sessionState.sessionId != null) {
                    String errorMessage = TextUtils.isEmpty(message) ?
                            ResourceStrings.getString(MBSClient.instance, ResourceIds.errorSessionExpired) :
                            message;
                    // Posting to the main looper lets this method be called from any thread.
                    new Handler(Looper.getMainLooper()).post(new KindRunnable(18, errorMessage));
                }
                return true;
            }
        }
        return false;
    }
}
