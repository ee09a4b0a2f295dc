package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import bankserver.BankServer;
import start.SignIn;
import start.StartApp;

/**
 * The screens near the start on a phone of 360 x 740 dp, walked by touch: the sign-in form, the
 * code screen and each tab of the main screen. On each, every shown control is reached by a finger
 * (scrolled to where the screen scrolls), none is 0 px or off the screen, and no two shown texts
 * lie on top of each other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenTest {

    @Test
    public void screensNearTheStartAreUsableByTouch() throws Exception {
        BankServer server = BankServer.start();
        SignIn signIn = null;
        try {
            StartApp.pointAppAt(server);
            AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
            StartApp.settle(() -> StartApp.waitsForUser(auth));
            Dialog terms = ShadowDialog.getLatestDialog();
            usable(terms.getWindow().getDecorView());
            touch(terms.findViewById(android.R.id.button1));
            SignIn.settle(() -> SignIn.isShown(auth, ViewIds.sign_in_btn));
            usable(auth.getWindow().getDecorView());
            touch(auth.findViewById(ViewIds.login));
            SignIn.type(auth.findViewById(ViewIds.login), bankserver.BankState.LOGIN);
            touch(auth.findViewById(ViewIds.pwd));
            SignIn.type(auth.findViewById(ViewIds.pwd), bankserver.BankState.PASSWORD);
            touch(auth.findViewById(ViewIds.sign_in_btn));
            SignIn.settle(() -> SignIn.isShown(auth, ViewIds.code) && server.state.lastCode() != null);
            usable(auth.getWindow().getDecorView());
            touch(auth.findViewById(ViewIds.code));
            SignIn.typeCode(auth, server.state.lastCode());
            MainScreenActivity main = SignIn.openMain(auth).get();
            SparseArray<?> tabs = main.navigator.itemTypesById;
            for (int i = 0; i < tabs.size(); i++) {
                View tab = main.findViewById(tabs.keyAt(i));
                if (tab != null && tab.isShown()) {
                    touch(tab);
                    SignIn.settle(() -> false, 1_000);
                    usable(main.getWindow().getDecorView());
                }
            }
            main.finish();
        } finally {
            server.stop();
        }
    }

    /** Every shown control of the window is reached by a touch, and its texts have room of their own. */
    private static void usable(View window) {
        List<View> controls = new ArrayList<>();
        List<TextView> texts = new ArrayList<>();
        collect(window, controls, texts);
        for (View control : controls) {
            reach(control);
        }
        for (int i = 0; i < texts.size(); i++) {
            TextView text = texts.get(i);
            assertTrue(name(text) + " is 0 px", text.getWidth() > 0 && text.getHeight() > 0);
            Rect place = place(text);
            assertTrue(name(text) + " leaves the screen's width at " + place, place.left >= 0 && place.right <= window.getWidth());
            Rect shown = new Rect();
            if (text.getGlobalVisibleRect(shown)) {
                for (TextView other : texts.subList(i + 1, texts.size())) {
                    Rect otherShown = new Rect();
                    assertTrue(name(text) + " lies on " + name(other) + " at " + shown,
                            !other.getGlobalVisibleRect(otherShown) || !Rect.intersects(shown, otherShown));
                }
            }
        }
    }

    private static void collect(View view, List<View> controls, List<TextView> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() && view.isEnabled()) {
            controls.add(view);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), controls, texts);
            }
        }
    }

    /** A finger's press on the middle of the control, after the screen scrolled it into view. */
    private static void reach(View control) {
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect place = place(control);
        View root = control.getRootView();
        assertTrue(name(control) + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name(control) + " is off the screen at " + place,
                place.left >= 0 && place.top >= 0 && place.right <= root.getWidth() && place.bottom <= root.getHeight());
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, place.exactCenterX(), place.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        boolean pressed = control.isPressed();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, place.exactCenterX(), place.exactCenterY(), 0));
        assertTrue(name(control) + " at " + place + " is not reached by a touch", pressed);
    }

    /** Taps the control where it shows, as a finger does. */
    private static void touch(View control) {
        reach(control);
        Rect place = place(control);
        long now = SystemClock.uptimeMillis();
        View root = control.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, place.exactCenterX(), place.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, place.exactCenterX(), place.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static String name(View view) {
        String id = "";
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // a view without an id, or with one the code made
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        return view.getClass().getSimpleName() + " " + id + " \"" + text + "\"";
    }
}
