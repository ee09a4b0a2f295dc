package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.Map;

import app.model.AppSection;
import app.resources.ViewIds;
import app.screens.MenuFragment;
import app.util.BottomMenuHelper;
import bankserver.BankState;
import bankserver.MarketRoutes;
import start.SignIn;
import start.StartApp;

/**
 * The "My Deal" connection request from the main menu: the form asks for what the bank's
 * offer names, its full terms open outside the app, and "Save" sends the connection to the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDealRequestFormActivityTest {

    @Test
    public void connectsTheCustomerToMyDeal() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.menu.add(new BankState.MenuEntry("MyDealApp", true, false, -1));
            state.grant("adv", "myDealApp");
        });
        try {
            MyDealRequestFormActivity form = openFromMenu(signIn);
            SignIn.settle(() -> StartApp.screen(form).contains("Organization name"));
            // the bank asks for the manager and the phone, not the e-mail
            String shown = StartApp.screen(form);
            assertTrue(shown, shown.contains("hint \"Manager name\"") && shown.contains("hint \"Phone number\""));
            assertFalse(shown, shown.contains("hint \"Email\""));
            type(form, "Organization name", "Vasilek");
            type(form, "Manager name", "Ivan Petrov");
            type(form, "Phone number", "79161234567");
            // the taxation system picked in the sheet the field opens over the form
            SignIn.tap(field(form.getWindow().getDecorView(), "Taxation system"));
            SignIn.settle(() -> sheet(form) != null && sheet(form).getView() != null
                    && texts(sheet(form).getView()).contains("Tax system simplified"), 5000);
            View rows = sheet(form).getView().findViewById(ViewIds.recyclerView);
            SignIn.tap(textView(rows, "Tax system simplified"));
            SignIn.settle(() -> sheet(form) == null, 3000);
            assertEquals("Tax system simplified", field(form.getWindow().getDecorView(), "Taxation system").getText().toString());

            // the full terms open in the browser, outside the app
            SignIn.tap(linkOf(form.getWindow().getDecorView(), "Full terms description"));
            Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, terms.getAction());
            assertEquals(signIn.server.baseUrl() + "/mydeal/terms", terms.getDataString());

            // "Actions", "Save" (the bank's statement is one step): the connection is sent
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            Dialog actions = ShadowDialog.getLatestDialog();
            SignIn.tap(((ViewGroup) actions.findViewById(ViewIds.actions_container)).getChildAt(0));
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, form).get();
            SignIn.settle(() -> StartApp.screen(action).contains("#messageText"));

            assertTrue(StartApp.screen(action), StartApp.screen(action).contains("Document saved"));
            Map<String, String> connected = MarketRoutes.of(signIn.server).connections.get("101");
            assertEquals("Ivan Petrov", connected.get("managerName"));
            assertEquals("79161234567", connected.get("phone"));
            assertEquals("LLC", connected.get("businessForm"));
            assertEquals("SIMPLIFIED", connected.get("taxationSystem"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The form turned with the phone (its activity made anew from the saved state) loads the bank's
     * offer again: "Actions", "Save" still sends the connection.
     */
    @Test
    public void aFormTurnedWithThePhoneStillSendsTheConnection() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.menu.add(new BankState.MenuEntry("MyDealApp", true, false, -1));
            state.grant("adv", "myDealApp");
        });
        try {
            ActivityController<MyDealRequestFormActivity> opened = openedFromMenu(signIn);
            SignIn.settle(() -> StartApp.screen(opened.get()).contains("Organization name"));
            opened.recreate();
            MyDealRequestFormActivity form = opened.get();
            SignIn.settle(() -> !SignIn.dialogShown() && StartApp.screen(form).contains("Organization name"));
            type(form, "Organization name", "Vasilek");
            type(form, "Manager name", "Ivan Petrov");
            type(form, "Phone number", "79161234567");

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container)).getChildAt(0));
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, form).get();
            SignIn.settle(() -> StartApp.screen(action).contains("#messageText"));

            assertTrue(StartApp.screen(action), StartApp.screen(action).contains("Document saved"));
            Map<String, String> connected = MarketRoutes.of(signIn.server).connections.get("101");
            assertEquals("Ivan Petrov", connected.get("managerName"));
            assertEquals("79161234567", connected.get("phone"));
        } finally {
            signIn.close();
        }
    }

    /** Taps the bottom bar's "Menu", then the "My Deal" row. */
    private static MyDealRequestFormActivity openFromMenu(SignIn signIn) throws InterruptedException {
        return openedFromMenu(signIn).get();
    }

    /** Taps the bottom bar's "Menu", then the "My Deal" row: the form's activity as started. */
    private static ActivityController<MyDealRequestFormActivity> openedFromMenu(SignIn signIn) throws InterruptedException {
        int menuId = signIn.main.navigator.itemTypesById.keyAt(signIn.main.navigator.itemTypesById.indexOfValue(AppSection.MENU));
        SignIn.tap(signIn.main.findViewById(menuId));
        String title = BottomMenuHelper.getItemTitle(signIn.main, AppSection.MY_DEAL.getServerName());
        SignIn.settle(() -> menuRow(signIn, title) != null);
        View row = menuRow(signIn, title);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        return SignIn.startedActivity(MyDealRequestFormActivity.class, signIn.main);
    }

    private static View menuRow(SignIn signIn, String title) {
        for (androidx.fragment.app.Fragment fragment : signIn.main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(ViewIds.recyclerView);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (texts(list.getChildAt(i)).contains(title + "\n")) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    private static void type(Activity activity, String hint, String text) {
        TextView box = field(activity.getWindow().getDecorView(), hint);
        box.requestFocus();
        SignIn.type(box, text);
    }

    /** The text box of the form field with this hint, or null. */
    private static TextView field(View view, String hint) {
        if (view instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) view).getHint()))) {
            return ((TextInputLayout) view).getEditText();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The link of the form field whose value shows this text. */
    private static View linkOf(View view, String text) {
        TextView value = view.findViewById(ViewIds.fieldValue);
        if (value != null && view.findViewById(ViewIds.link) != null && text.equals(value.getText().toString())) {
            return view.findViewById(ViewIds.link);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = linkOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static androidx.fragment.app.Fragment sheet(MyDealRequestFormActivity form) {
        return form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog");
    }

    /** The nearest clickable view holding the text view that shows this text. */
    private static View textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a view and its children show, one a line. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
