package com.valritix.mbcphone.activities;

import static app.screens.ElbeTorFragmentTest.dialogText;
import static app.screens.ElbeTorFragmentTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import app.screens.ElbeTorFragmentTest;
import bankserver.PcKeyRoutes;
import start.SignIn;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PcUser;

/** Job 101: a new PC key requested from the ElbeTor screen's "add key" button, activated and added. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPCKeyActivityTest {

    private SignIn signIn;

    @After
    public void tearDown() {
        if (signIn != null) {
            signIn.close();
        }
        java.security.Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void aKeyIsIssuedActivatedAndAdded() throws Exception {
        signIn = ElbeTorFragmentTest.signIn();
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        ContainerActivity list = ElbeTorFragmentTest.openElbeTor(signIn);
        SignIn.settle(() -> textView(list, "Elbetor add key") != null);
        list.findViewById(ViewIds.action_button).performClick();
        SignIn.settle(() -> dialogText("PC key import from JSON action") != null, 5000);
        dialogText("PC key import from JSON action").performClick();
        RegisterPCKeyActivity screen = SignIn.startedActivity(RegisterPCKeyActivity.class, list).get();

        // The issue warning; "Yes" asks the bank for a key, which it issues through the PC server with
        // its activation code encrypted. The key is activated with it and checked with the bank.
        SignIn.settle(SignIn::dialogShown, 5000);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        SignIn.settle(() -> screen.findViewById(ViewIds.key_type) != null, 10000);
        assertEquals("AES/ECDSA", ((TextView) screen.findViewById(ViewIds.key_type)).getText().toString());

        // "Next" registers the key with the PC server, then asks for its name and protection.
        screen.findViewById(ViewIds.nextStepButton).performClick();
        SignIn.settle(() -> screen.findViewById(ViewIds.key_name) != null, 10000);
        screen.findViewById(ViewIds.selectProtectionTypeBtn).performClick();
        SignIn.settle(SignIn::dialogShown, 5000);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(ViewIds.recyclerView);
        rows.getChildAt(1).findViewById(ViewIds.dict_item_layout).performClick();
        SignIn.settle(() -> !SignIn.dialogShown(), 5000);
        ((TextView) screen.findViewById(ViewIds.key_name)).setText("Office key");
        ((TextView) screen.findViewById(ViewIds.pwd)).setText("secret1");
        ((TextView) screen.findViewById(ViewIds.pwd2)).setText("secret1");
        SignIn.settle(() -> false, 1500);
        screen.findViewById(ViewIds.nextStepButton).performClick();
        SignIn.settle(() -> dialogText("PC key register complete Office key") != null, 15000);
        assertNotNull(dialogText("PC key register complete Office key"));

        // The device holds the key under its name and password; the PC server has its public key,
        // and the bank its record, added under the SDK's key id.
        PcUser stored = (PcUser) KeyManager.getAllKeys().get(0);
        assertEquals("Office key", stored.name);
        PcKeyRoutes.IssuedKey issued = routes.keys.values().iterator().next();
        assertEquals(stored.description, issued.deviceKeyId);
        assertTrue(routes.pc.keys.get(issued.userId).publicKey != null);
    }
}
