/*
 * Holds the SMS code screen's state across fragment pause and resume. view and handler are set
 * only between onResume and onPause, while the countdown animator and code settings outlive them.
 */
package app.smslogin;

import android.animation.ValueAnimator;
import android.os.Handler;

import mbc.docs.sync.SessionState;

public final class SmsLoginState {
    public RetryView view;
    public Handler handler;
    public ValueAnimator animator;
    public String codeType;
    public int pinsCount;
    public int secondsLeft;
    public boolean resendAvailable;
    public String infoText;
    public boolean timerExpired;
    public float progress;

    // Posted on resume once the code timer has run out
    public final app.util.CountdownTickRunnable timeoutAction = new app.util.CountdownTickRunnable(15, this);
    /**
     * Session state whose context is used to resolve the info text.
     */
    public final SessionState components;

    public SmsLoginState(SessionState sessionState) {
        this.components = sessionState;
    }
}
