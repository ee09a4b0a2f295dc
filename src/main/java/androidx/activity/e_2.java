/*
 * Defers one of twenty-nine actions on widgets, lifecycle, location, locking, task dispatch and
 * messaging SDK code as a single Runnable. The branch is chosen by the kind given at construction,
 * and target is cast to that branch's type. Most branches make one call. The longer ones rebuild a
 * menu, step an auto-scroll, hand off a pending value, send pause and stop events, or release a
 * lock on timeout. Kind 6 passes this same runnable on with the view while scrolling continues,
 * and kind 17 never returns, so it occupies whatever thread runs it.
 */
package androidx.activity;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.m0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.k1_2;
import androidx.biometric.g0_2;
import androidx.biometric.p0_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.y_2;
import androidx.viewpager.widget.ViewPager;

import callbacks.FailureTask;
import callbacks.PeriodType;
import location.LocationSession;
import locks.ForceReleaseLock;
import messaging.UiHandler;
import app.resources.ViewIds;
import results.ObjectHolder;
import results.ResultCallback;
import results.ResultHolder;
import sheets.AuthResult;
import app.smslogin.RetryView;
import app.smslogin.SmsCodeFragment;
import app.smslogin.SmsLoginState;
import status.ProjectionHost;
import workers.QueuedTask;
import workers.TaskDispatcher;

import com.valritix.mbcphone.toolset.location.GeolocationManager;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import i.o_2;

import java.io.IOException;
import java.util.WeakHashMap;

import k0.e1_2;

import ru.mellelor.android.sdk.impl.MessageComposingHandlerImpl;
import ru.mellelor.android.sdk.impl.backend.DeltaRequestLoop;
import ru.mellelor.android.sdk.impl.backend.FAQClient;
import ru.mellelor.android.sdk.impl.f1_2;

/** Runnable that performs one of several actions on its target, selected by kind. */
public final class e_2 implements Runnable {
    /**
     * Selects the branch in run; values 0–27 have their own case and any other value goes to the
     * default branch.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on, cast only inside run.
     */
    public final Object target;

    public e_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object pendingValue;
        o_2 menuBuilder;
        Window.Callback callback;
        int kind = this.kind;
        Object obj2 = this.target;
        switch (kind) {
            case 0:
                // Swallows an IllegalStateException only when its message is exactly the
                // after-onSaveInstanceState text; any other IllegalStateException is rethrown to
                // the caller.
                try {
                    ComponentActivity.access$001((ComponentActivity) obj2);
                    return;
                } catch (IllegalStateException exception) {
                    if (TextUtils.equals(exception.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw exception;
                }
            case 1:
                // Rebuilds panel 0's menu from scratch. It is cleared, then the window callback
                // must both create and prepare it; if either call returns false, the menu is
                // cleared again so no partly built menu is left.
                m0_2 actionBar = (m0_2) obj2;
                callback = actionBar.b;
                Menu menu = actionBar.w();
                if (menu instanceof o_2) {
                    menuBuilder = (o_2) menu;
                } else {
                    menuBuilder = null;
                }
                // w() is only called when the menu is an o_2, and the finally block pairs it with
                // v() even when a callback throws.
                if (menuBuilder != null) {
                    menuBuilder.w();
                }
                try {
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.v();
                    }
                }
                return;
            case 2:
                e.b_2 drawable = (e.b_2) obj2;
                drawable.a(true);
                drawable.invalidateSelf();
                return;
            case 3:
                k1_2 textView = (k1_2) obj2;
                textView.I = null;
                textView.drawableStateChanged();
                return;
            case 4:
                ((Toolbar) obj2).v();
                return;
            case 5:
                g0_2 fingerprintDialog = (g0_2) obj2;
                Context context = fingerprintDialog.getContext();
                // When getContext returns null, the run does nothing.
                if (context != null) {
                    fingerprintDialog.y.h(1);
                    fingerprintDialog.y.g(context.getString(p0_2.fingerprint_dialog_touch_sensor));
                    return;
                }
                return;
            case 6:
                androidx.core.widget.h_2 helper = (androidx.core.widget.h_2) obj2;
                if (helper.K) {
                    if (helper.I) {
                        helper.I = false;
                        androidx.core.widget.a_2 resetScroller = helper.w;
                        resetScroller.getClass();
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        resetScroller.e = currentAnimationTimeMillis;
                        resetScroller.g = -1L;
                        resetScroller.f = currentAnimationTimeMillis;
                        resetScroller.h = 0.5f;
                    }
                    androidx.core.widget.a_2 scroller = helper.w;
                    // Scrolling ends and K is cleared once g is positive and the current time
                    // passes g plus i, or when f() returns false. For example, g of 1000 and i of
                    // 500 stop any run after time 1500.
                    if ((scroller.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.g + ((long) scroller.i)) || !helper.f()) {
                        helper.K = false;
                        return;
                    }
                    // While J is set, one event with action code 3 at the current uptime is sent
                    // to the view, then J is cleared so it goes out only once. The event is
                    // recycled after use.
                    if (helper.J) {
                        helper.J = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        helper.y.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    // The delta takes the value v as 4v − 4v² and scales it by the milliseconds
                    // since f and by d. For v of 0.25 over 16 ms with d of 2, that is 0.75 × 16 ×
                    // 2 = 24, cast to int. f is moved to now so the next run measures from here.
                    if (scroller.f != 0) {
                        long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentAnimationTimeMillis2);
                        long elapsed = currentAnimationTimeMillis2 - scroller.f;
                        scroller.f = currentAnimationTimeMillis2;
                        float elapsedFloat = (float) elapsed;
                        androidx.core.widget.i_2.b(helper.M, (int) (((value * 4.0f) + ((-4.0f) * value * value)) * elapsedFloat * scroller.d));
                        View view = helper.y;
                        WeakHashMap weakHashMap = e1_2.a;
                        // Passes this same runnable and the view on, so the next step reuses this
                        // kind and target.
                        k0.m0_2.m(view, this);
                        return;
                    }
                    // Reached when f is still 0, meaning nothing has stamped a start time.
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                return;
            case 7:
                ((p0.e_2) obj2).m(0);
                return;
            case 8:
                // The pending value is swapped for the y_2.k marker while holding the lock, and f
                // runs only after the lock is released.
                synchronized (((y_2) obj2).a) {
                    pendingValue = ((y_2) obj2).f;
                    ((y_2) obj2).f = y_2.k;
                }
                ((y_2) obj2).f(pendingValue);
                return;
            case 9:
                f0_2 lifecycleOwner = (f0_2) obj2;
                // With x at 0, y is set and the pause event is sent. Then, with w at 0 and y set,
                // the stop event follows and z is set. Both counts at 0 send pause then stop in
                // one run; x at 1 with y already true still sends stop when w is 0.
                int resumedCount = lifecycleOwner.x;
                androidx.lifecycle.l_2 pauseEvent = androidx.lifecycle.l_2.ON_PAUSE;
                androidx.lifecycle.l_2 stopEvent = androidx.lifecycle.l_2.ON_STOP;
                if (resumedCount == 0) {
                    lifecycleOwner.y = true;
                    lifecycleOwner.B.e(pauseEvent);
                }
                if (lifecycleOwner.w == 0 && lifecycleOwner.y) {
                    lifecycleOwner.B.e(stopEvent);
                    lifecycleOwner.z = true;
                    return;
                }
                return;
            case 10:
                ((PeriodType) obj2).reset();
                return;
            case 11:
                ((FailureTask) obj2).run();
                return;
            case 12:
                ViewPager viewPager = (ViewPager) obj2;
                viewPager.setScrollState(0);
                viewPager.q();
                return;
            case 13:
                com.valritix.mbcphone.dialogs.CodeExpiredDialog codeExpiredDialog = (com.valritix.mbcphone.dialogs.CodeExpiredDialog) obj2;
                ((CircularTimeProgress) codeExpiredDialog.view.findViewById(ViewIds.circle_timer)).setProgress(codeExpiredDialog.remainingSeconds);
                return;
            case 14:
                // Acts only when no location has arrived: the session is stopped, and its manager
                // is restarted if one exists. When a location is already stored, the run does
                // nothing.
                if (((LocationSession) obj2).lastLocation == null) {
                    ((LocationSession) this.target).stop();
                    GeolocationManager geolocationManager = ((LocationSession) this.target).manager;
                    if (geolocationManager != null) {
                        geolocationManager.restart();
                        return;
                    }
                    return;
                }
                return;
            case 15:
                SmsLoginState smsLoginState = (SmsLoginState) obj2;
                RetryView retryView = smsLoginState.view;
                if (retryView != null) {
                    // Copies the current progress to the timer view only while a view is attached;
                    // the cast requires that view to be an SmsCodeFragment.
                    float progress = smsLoginState.progress;
                    ((CircularTimeProgress) ((SmsCodeFragment) retryView).binding.timerView).setProgress(progress);
                    return;
                }
                return;
            case 16:
                com.bumptech.glide.l_2 requestManager = (com.bumptech.glide.l_2) obj2;
                requestManager.y.b(requestManager);
                return;
            case 17:
                TaskDispatcher taskDispatcher = (TaskDispatcher) obj2;
                // getClass makes a null dispatcher fail with NullPointerException before the loop
                // starts.
                taskDispatcher.getClass();
                // Processes queued tasks forever; an interrupt only restores the thread's flag.
                while (true) {
                    try {
                        while (true) {
                            // Tasks are removed one at a time from pending and passed to dispatch
                            // in the order remove yields them.
                            taskDispatcher.dispatch((QueuedTask) taskDispatcher.pending.remove());
                        }
                    } catch (InterruptedException exception) {
                        Thread.currentThread().interrupt();
                    }
                }
            case 18:
                ((ResultCallback) obj2).fail(new IOException("TIMEOUT"));
                return;
            case 19:
                ForceReleaseLock forceReleaseLock = (ForceReleaseLock) obj2;
                // Under the monitor, a held lock is force-released. If it still reports locked
                // afterwards, state becomes 1 and waiters are notified, all before the monitor is
                // let go. A lock that is not held is left untouched.
                synchronized (forceReleaseLock.monitor) {
                    if (forceReleaseLock.isLocked()) {
                        String valueOf = String.valueOf(forceReleaseLock.owner);
                        valueOf.concat(" ** IS FORCE-RELEASED ON TIMEOUT **");
                        forceReleaseLock.forceRelease();
                        if (forceReleaseLock.isLocked()) {
                            forceReleaseLock.state = 1;
                            forceReleaseLock.notifyWaiters();
                        }
                    }
                }
                return;
            case 20:
                // Cancels whatever holder is current while holding the lock, so writers using the
                // same lock cannot swap it between the null check and cancel. A null current
                // leaves nothing to cancel.
                synchronized (((ResultHolder) obj2).lock) {
                    ObjectHolder objectHolder = (ObjectHolder) ((ResultHolder) this.target).current;
                    if (objectHolder != null) {
                        objectHolder.cancel();
                    }
                }
                return;
            case 21:
                AuthResult authResult = (AuthResult) obj2;
                // pending is cleared first, whichever path follows. When the sheet's drag helper K
                // is absent or its f() is false, D(state) is applied only if J equals 2. Otherwise
                // settle is called with the same state.
                authResult.pending = false;
                p0.e_2 dragHelper = ((BottomSheetBehavior) authResult.sheet).K;
                if (dragHelper == null || !dragHelper.f()) {
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) authResult.sheet;
                    if (bottomSheetBehavior.J == 2) {
                        bottomSheetBehavior.D(authResult.state);
                        return;
                    }
                    return;
                }
                authResult.settle(authResult.state);
                return;
            case 22:
                View view2 = (View) obj2;
                ((InputMethodManager) view2.getContext().getSystemService("input_method")).showSoftInput(view2, 1);
                return;
            case 23:
                ((UiHandler) obj2).sendEmptyMessage(1);
                return;
            case 24:
                ((i.d_2) obj2).y();
                return;
            case 25:
                ((FAQClient) obj2).stop();
                return;
            case 26:
                ((MessageComposingHandlerImpl) obj2).actions.setVisitorTyping(false, null, false);
                return;
            case 27:
                f1_2 requester = (f1_2) obj2;
                // getClass acts as a null check. The ProjectionHost of kind 20 wraps the requester
                // as the callback for the status asked for with requester.d.
                requester.getClass();
                ProjectionHost statusCallback = new ProjectionHost(20, requester);
                requester.a.getLocationStatus(requester.d, statusCallback);
                return;
            default:
                ((DeltaRequestLoop) obj2).runIteration();
                return;
        }
    }
}
