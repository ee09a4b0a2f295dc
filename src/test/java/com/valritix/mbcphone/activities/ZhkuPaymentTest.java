package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.model2.AppSection;
import app.resources.ViewIds;
import app.screens.Screens;
import app.util.BottomMenuHelper;
import com.valritix.mbcphone.widget.forms.ZHKUPaymentFieldsListener;
import start.SignIn;

/**
 * Job 52: a housing and utilities payment. With the customer's ZHKU service on, the payment's purpose
 * has a button that opens the ZHKU form; the ground built there comes back into the purpose.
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
            newDocument.findViewById(ViewIds.btn_contractor).performClick();
            PaymentFormActivity form = SignIn.startedActivity(PaymentFormActivity.class, newDocument).get();
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Receiver") != null);
            ((androidx.recyclerview.widget.RecyclerView) form.findViewById(ViewIds.recyclerView)).scrollToPosition(2);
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
            zhkuButton.performClick();

            ZHKUPaymentFormActivity zhku = SignIn.startedActivity(ZHKUPaymentFormActivity.class, form).get();
            SignIn.settle(() -> Screens.box(zhku.getWindow().getDecorView(), "Common personal account") != null);
            TextView account = Screens.box(zhku.getWindow().getDecorView(), "Common personal account");
            account.requestFocus();
            account.setText("12\u0410\u0411123456");
            // the date picker's answer: the month paid for
            Bundle month = new Bundle();
            month.putString("FieldName", "PayPeriod");
            month.putLong("Date", 1_765_800_000_000L);
            ((ZHKUPaymentFieldsListener) zhku.formController.getFieldsListener()).onSelectDate(month);
            assertTrue(zhku.findViewById(ViewIds.buildGroundBtn).isEnabled());
            zhku.findViewById(ViewIds.buildGroundBtn).performClick();
            SignIn.settle(() -> false, 500);
            zhku.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertEquals(Activity.RESULT_OK, shadowOf(zhku).getResultCode());
            Intent result = shadowOf(zhku).getResultIntent();
            String ground = result.getStringExtra("GROUND");
            assertEquals("Common personal account12\u0410\u0411123456;12.2025///" + ownGround, ground);

            shadowOf(form).receiveResult(new Intent(form, ZHKUPaymentFormActivity.class), Activity.RESULT_OK, result);
            // the payment's purpose field (what the form saves) holds the built ground
            androidx.recyclerview.widget.RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            assertEquals(ground, ((listeners.FormAdapter) fields.getAdapter()).getFields().get("Ground").defaultValue);
            // and the purpose box on the screen shows it
            SignIn.settle(() -> ground.equals(Screens.box(form.getWindow().getDecorView(), "Purpose of payment").getText().toString()));
            assertEquals(ground, Screens.box(form.getWindow().getDecorView(), "Purpose of payment").getText().toString());
        } finally {
            signIn.close();
        }
    }
}
