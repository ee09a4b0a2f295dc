package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.model2.AppSection;
import app.resources.ViewIds;
import app.screens.Screens;
import app.util.BottomMenuHelper;
import start.SignIn;

/**
 * Job 52: a housing and utilities payment. With the customer's ZHKU service on, the payment's purpose
 * has a button that opens the ZHKU form; there the account takes only what its rule allows, the pay
 * period is picked in the date picker, and the ground built comes back into the purpose.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhkuPaymentTest {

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
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Receiver") != null);
            ((androidx.recyclerview.widget.RecyclerView) form.findViewById(ViewIds.recyclerView)).scrollToPosition(2);
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Amount") != null);
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Amount"), "4820.75");
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Purpose of payment") != null);
            TextView purpose = Screens.box(form.getWindow().getDecorView(), "Purpose of payment");
            // the form's own ground (the VAT line) stays after the ZHKU part
            String ownGround = purpose.getText().toString();
            View field = purpose;
            while (field.findViewById(ViewIds.iconButton) == null) {
                field = (View) field.getParent();
            }
            View zhkuButton = field.findViewById(ViewIds.iconButton);
            assertTrue(zhkuButton.isShown());
            SignIn.tap(zhkuButton);

            ZHKUPaymentFormActivity zhku = SignIn.startedActivity(ZHKUPaymentFormActivity.class, form).get();
            SignIn.settle(() -> Screens.box(zhku.getWindow().getDecorView(), "Common personal account") != null);
            // 2 digits, 2 Cyrillic letters, 6 digits: Latin letters are not taken
            type(zhku, "Common personal account", "55LS778899");
            assertEquals("", Screens.box(zhku.getWindow().getDecorView(), "Common personal account").getText().toString());
            type(zhku, "Common personal account", "47\u0416\u041a654321");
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
            assertEquals("Common personal account47\u0416\u041a654321;11.2026///" + ownGround, ground);

            shadowOf(form).receiveResult(new Intent(form, ZHKUPaymentFormActivity.class), Activity.RESULT_OK, result);
            // the payment's purpose field (what the form saves) holds the built ground
            androidx.recyclerview.widget.RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            assertEquals(ground, ((listeners.FormAdapter) fields.getAdapter()).getFields().get("Ground").defaultValue);
            // and the purpose box on the screen shows it
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Purpose of payment") != null
                    && ground.equals(Screens.box(form.getWindow().getDecorView(), "Purpose of payment").getText().toString()));
            assertEquals(ground, Screens.box(form.getWindow().getDecorView(), "Purpose of payment").getText().toString());
        } finally {
            signIn.close();
        }
    }

    /** The text typed into the box of this hint, the box focused as a finger's tap leaves it (the device reports it focused). */
    private static void type(Activity activity, String hint, String text) {
        TextView box = Screens.box(activity.getWindow().getDecorView(), hint);
        box.requestFocus();
        shadowOf(activity).setCurrentFocus(box);
        SignIn.type(box, text);
    }
}
