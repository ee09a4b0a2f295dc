package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.model.AppSection;
import app.resources.ViewIds;
import app.screens.Screens;
import app.signing.DocumentActionsTest;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import start.SignIn;

/**
 * A housing and utilities payment. With the customer's ZHKU service on, the payment's purpose
 * has a button that opens the ZHKU form; there the account takes only what its rule allows, the pay
 * period is picked in the date picker, and the ground built comes back into the purpose. Opened
 * again on a ground with a placement, the form asks the consumer type: a physical person picked, the
 * name replaces the INN in the ground, and "Save" stores the payment with that ground at the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhkuPaymentTest {

    private static final String PLACEMENT = "3f2504e0-4f89-11d3-9a0c-0305e82c3301";

    @Test
    public void theGroundBuiltInTheZhkuFormFillsThePurpose() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv");
            state.user().customers.forEach(customer -> customer.services.put("zku", "1"));
        });
        try {
            BottomMenuHelper.openItem(signIn.main, AppSection.NEW_DOCUMENT);
            ContainerActivity newDocument = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(newDocument, ViewIds.btn_contractor));
            SignIn.tap(newDocument.findViewById(ViewIds.btn_contractor));
            PaymentFormActivity form = SignIn.startedActivity(PaymentFormActivity.class, newDocument).get();
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Number") != null);
            DocumentActionsTest.tap(form, "Payer account");
            SignIn.settle(() -> DocumentActionsTest.shown(form, "40702...00001") != null);
            DocumentActionsTest.tap(form, "40702...00001");
            PaymentFormActivityTest.boxAt(form, 1, "Receiver");
            type(form, "Receiver", "TSZh Berezka");
            type(form, "Receiver INN", "7707083893");
            type(form, "Receiver account", "40702810000000000009");
            type(form, "Receiver BIC", "044525225");
            ((androidx.recyclerview.widget.RecyclerView) form.findViewById(ViewIds.recyclerView)).scrollToPosition(2);
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Amount") != null);
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Amount"), "4820.75");
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Purpose of payment") != null);
            TextView purpose = Screens.box(form.getWindow().getDecorView(), "Purpose of payment");
            // the form's own ground (the VAT line) stays after the ZHKU part
            String ownGround = purpose.getText().toString();
            ZHKUPaymentFormActivity zhku = openZhku(form, purpose);
            SignIn.settle(() -> Screens.box(zhku.getWindow().getDecorView(), "Common personal account") != null);
            // 2 digits, 2 Cyrillic letters, 6 digits: Latin letters are not taken
            type(zhku, "Common personal account", "55LS778899");
            assertEquals("", Screens.box(zhku.getWindow().getDecorView(), "Common personal account").getText().toString());
            type(zhku, "Common personal account", "47\u0416\u041a654321");
            type(zhku, "Placement unique ID", PLACEMENT);
            type(zhku, "Legal person INN", "7707083893");
            // the pay period: its box opens the date picker, the day picked gives the month
            SignIn.tap(Screens.box(zhku.getWindow().getDecorView(), "Pay period"));
            SignIn.settle(SignIn::dialogShown);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2026, Calendar.NOVEMBER, 10);
            SignIn.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
            SignIn.settle(() -> Screens.box(zhku.getWindow().getDecorView(), "Pay period").getText().length() > 0);
            // "Add to ground" with the account still being typed in
            assertTrue(zhku.findViewById(ViewIds.buildGroundBtn).isEnabled());
            SignIn.tap(zhku.findViewById(ViewIds.buildGroundBtn));
            SignIn.settle(() -> false, 500);
            zhku.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertEquals(Activity.RESULT_OK, shadowOf(zhku).getResultCode());
            Intent result = shadowOf(zhku).getResultIntent();
            String ground = result.getStringExtra("GROUND");
            assertEquals("Common personal account47\u0416\u041a654321;Placement unique ID" + PLACEMENT
                    + ";Legal person INN7707083893;11.2026///" + ownGround, ground);

            shadowOf(form).receiveResult(new Intent(form, ZHKUPaymentFormActivity.class), Activity.RESULT_OK, result);
            // the payment's purpose field (what the form saves) holds the built ground
            androidx.recyclerview.widget.RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            assertEquals(ground, ((listeners.FormAdapter) fields.getAdapter()).getFields().get("Ground").defaultValue);
            // and the purpose box on the screen shows it
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Purpose of payment") != null
                    && ground.equals(Screens.box(form.getWindow().getDecorView(), "Purpose of payment").getText().toString()));
            assertEquals(ground, Screens.box(form.getWindow().getDecorView(), "Purpose of payment").getText().toString());

            // opened again on that ground: the consumer type shows a legal person with its INN; a
            // physical person picked, the INN goes and the name is asked for
            ZHKUPaymentFormActivity again = openZhku(form, Screens.box(form.getWindow().getDecorView(), "Purpose of payment"));
            View screen = again.getWindow().getDecorView();
            SignIn.settle(() -> Screens.box(screen, "Consumer type") != null);
            assertTrue(start.StartApp.screen(again), shown(screen, "Consumer type"));
            assertEquals("ZhKU consumer type legal", Screens.box(screen, "Consumer type").getText().toString());
            assertEquals("7707083893", Screens.box(screen, "Legal person INN").getText().toString());
            assertFalse(shown(screen, "Physical person name"));
            choose(again, "Consumer type", "ZhKU consumer type physical");
            SignIn.settle(() -> shown(screen, "Physical person name"));
            assertFalse(shown(screen, "Legal person INN"));
            type(again, "Physical person name", "Ivanov Ivan");
            SignIn.tap(again.findViewById(ViewIds.buildGroundBtn));
            SignIn.settle(() -> false, 500);
            again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            Intent named = shadowOf(again).getResultIntent();
            String groundNamed = "Common personal account47\u0416\u041a654321;Placement unique ID" + PLACEMENT
                    + ";Physical person nameIvanov Ivan;11.2026///" + ownGround;
            assertEquals(groundNamed, named.getStringExtra("GROUND"));
            shadowOf(form).receiveResult(new Intent(form, ZHKUPaymentFormActivity.class), Activity.RESULT_OK, named);
            SignIn.settle(() -> groundNamed.equals(Screens.box(form.getWindow().getDecorView(), "Purpose of payment").getText().toString()));

            // "Save": the bank stores the payment with that ground
            assertTrue(Screens.save(form).contains("Status 6"));
            synchronized (signIn.server.state) {
                DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("PaymentOrder", false).get(0);
                assertEquals(groundNamed, saved.field("Ground"));
                assertEquals("TSZh Berezka", saved.field("Receiver"));
            }
        } finally {
            signIn.close();
        }
    }

    /** The purpose's ZHKU button tapped: the ZHKU form. */
    private static ZHKUPaymentFormActivity openZhku(PaymentFormActivity form, View purpose) throws InterruptedException {
        View field = purpose;
        while (field.findViewById(ViewIds.iconButton) == null) {
            field = (View) field.getParent();
        }
        View zhkuButton = field.findViewById(ViewIds.iconButton);
        assertTrue(zhkuButton.isShown());
        SignIn.tap(zhkuButton);
        return SignIn.startedActivity(ZHKUPaymentFormActivity.class, form).get();
    }

    /** Whether the box of this hint is on the screen and shown. */
    private static boolean shown(View screen, String hint) {
        return Screens.box(screen, hint) != null && Screens.box(screen, hint).isShown();
    }

    /** The drop-down box of this hint tapped, then the row of its list that shows {@code item}, as a finger taps it. */
    private static void choose(Activity activity, String hint, String item) throws InterruptedException {
        AutoCompleteTextView box = (AutoCompleteTextView) Screens.box(activity.getWindow().getDecorView(), hint);
        SignIn.tap(box);
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).getListView();
        SignIn.settle(() -> list != null && list.isShown() && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.texts(row).trim().equals(item)) {
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                // the finger rests on the row for a tap's time; lifted, the row shows pressed, then is picked
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
                list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
            }
        }
        SignIn.settle(() -> item.equals(Screens.box(activity.getWindow().getDecorView(), hint).getText().toString()), 3000);
        assertEquals(item, Screens.box(activity.getWindow().getDecorView(), hint).getText().toString());
    }

    /** The text typed into the box of this hint, the box focused as a finger's tap leaves it (the device reports it focused). */
    private static void type(Activity activity, String hint, String text) {
        TextView box = Screens.box(activity.getWindow().getDecorView(), hint);
        box.requestFocus();
        shadowOf(activity).setCurrentFocus(box);
        SignIn.type(box, text);
    }
}
