package app.security.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.resources.ViewIds;
import app.settings.SettingsTest;
import bankserver.BankState;
import bankserver.SettingsState;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PinCodeActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import start.SignIn;
import start.StartApp;

/**
 * The security settings (default signature, PIN) and the password change from them,
 * reached through Settings after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    @Test
    public void defaultSignatureIsChosenFromTheBanksProfiles() throws Exception {
        // The default signature is offered to a customer who may sign (licence "adv").
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            ActivityController<SecuritySettingsActivity> security = openSecurity(signIn);
            TextView field = security.get().findViewById(ViewIds.fieldValue);
            SignIn.tap(security.get().findViewById(ViewIds.selectButton));
            SignIn.settle(() -> false, 500);
            Dialog list = ShadowDialog.getLatestDialog();
            SignIn.tap(SettingsTest.byText(list.getWindow().getDecorView(), "eToken PASS"));
            SignIn.settle(() -> "eToken PASS".contentEquals(field.getText()));

            assertEquals("S2", SettingsState.of(signIn.server).defaultSignature);
            assertEquals("eToken PASS", field.getText().toString());
        } finally {
            signIn.close();
        }
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            synchronized (signIn.server.state) {
                signIn.server.state.user().controlQuestion = "Mother's maiden name";
                signIn.server.state.user().controlAnswer = "Smirnova";
            }
            ActivityController<SecuritySettingsActivity> security = openSecurity(signIn);
            SignIn.tap(security.get().findViewById(ViewIds.label_change_password));
            // A single-top start of the screen on top: the system hands it the new intent.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            security.pause().newIntent(intent).resume();
            SignIn.settle(() -> SignIn.isShown(security.get(), ViewIds.old_password));
            SecuritySettingsActivity screen = security.get();
            // The user has a control question, so the form asks for the passwords only.
            SignIn.settle(() -> !SignIn.isShown(screen, ViewIds.control_answer));
            SignIn.type(screen.findViewById(ViewIds.old_password), BankState.PASSWORD);
            SignIn.type(screen.findViewById(ViewIds.new_password), "Better-22");
            SignIn.type(screen.findViewById(ViewIds.new_password_confirm), "Better-22");
            SignIn.tap(screen.findViewById(ViewIds.btn_change_password));
            SignIn.settle(() -> signIn.server.received().contains("auth/passchange/") && ShadowDialog.getLatestDialog() != null
                    && SettingsTest.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Password successful changed") != null);

            ActivityController<AuthActivity> auth = SignIn.openForm(signIn.server);
            SignIn.submit(auth.get(), BankState.LOGIN, "Better-22");
            SignIn.typeSentCode(auth.get(), signIn.server);
            // The new password was taken: the app goes on to the main screen.
            boolean mainStarted = false;
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                mainStarted |= MainScreenActivity.class.getName().equals(started.getComponent().getClassName());
            }
            assertTrue(mainStarted);
        } finally {
            signIn.close();
        }
    }

    @Test
    public void pinSetFromTheTouchSwitchAsksForThePinAtTheNextStart() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            // A phone with an enrolled strong fingerprint: the screen offers "Use touch ID".
            android.hardware.biometrics.BiometricManager biometrics = RuntimeEnvironment.getApplication()
                    .getSystemService(android.hardware.biometrics.BiometricManager.class);
            org.robolectric.shadows.ShadowBiometricManager shadow = org.robolectric.shadow.api.Shadow.extract(biometrics);
            shadow.setCanAuthenticate(true);
            shadow.setAuthenticatorType(android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG);
            ActivityController<SecuritySettingsActivity> security = openSecurity(signIn);
            assertTrue(StartApp.screen(security.get()), SignIn.isShown(security.get(), ViewIds.use_fingerprint_switch));
            SignIn.tap(security.get().findViewById(ViewIds.use_fingerprint_switch));
            // No PIN yet: the app asks to set one first; OK opens the PIN form, the PIN is typed twice.
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            ActivityController<PinCodeActivity> pin = SignIn.startedActivity(PinCodeActivity.class, security.get());
            for (int round = 0; round < 2; round++) {
                SignIn.settle(() -> SignIn.isShown(pin.get(), ViewIds.number_1));
                for (int key : new int[] {ViewIds.number_1, ViewIds.number_3, ViewIds.number_5, ViewIds.number_7}) {
                    SignIn.tap(pin.get().findViewById(key));
                }
                SignIn.settle(() -> false, 1_000);
            }
            SignIn.settle(pin.get()::isFinishing);
            Intent request = new Intent(security.get(), PinCodeActivity.class);
            shadowOf(security.get()).receiveResult(request, shadowOf(pin.get()).getResultCode(), shadowOf(pin.get()).getResultIntent());
            SignIn.settle(() -> signIn.server.received().contains("auth/pin/create"), 5_000);
            SignIn.settle(() -> false, 1_000);
            assertTrue(signIn.server.received().toString(), signIn.server.received().contains("auth/pin/create"));

            // The next start of the app asks for the PIN.
            ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class).setup();
            SignIn.settle(() -> SignIn.isShown(auth.get(), ViewIds.number_1));
            String form = StartApp.screen(auth.get());
            assertTrue(form, form.contains("Enter PIN to enter app"));
        } finally {
            signIn.close();
        }
    }

    private static ActivityController<SecuritySettingsActivity> openSecurity(SignIn signIn) throws Exception {
        ContainerActivity settings = SettingsTest.openSettings(signIn);
        SignIn.tap(settings.findViewById(ViewIds.settings_item_auth_sign));
        ActivityController<SecuritySettingsActivity> security = SignIn.startedActivity(SecuritySettingsActivity.class, settings);
        SignIn.settle(() -> false, 500);
        return security;
    }
}
