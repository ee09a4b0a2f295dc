package com.valritix.mbcphone.activities;

import static app.screens.ElbeTorFragmentTest.dialogText;
import static app.screens.ElbeTorFragmentTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.accountdetails.PreviewDialog;
import app.resources.ViewIds;
import app.screens.ElbeTorFragmentTest;
import app.screens.Screens;
import bankserver.BankState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.PcKeyRoutes;
import start.SignIn;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PcUser;

/** The petition to reissue a PC key, from the key's own screen in the ElbeTor list. */
@RunWith(RobolectricTestRunner.class)
public class ReissuePCKeyPetitionFormActivityTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private SignIn signIn;

    /**
     * A key at the stage the bank lets it be reissued (with its crypto profile): "Actions", reissue, the
     * petition saved and previewed; once the bank has processed it, the reissue completed with the new key.
     */
    @Test
    public void petitionsTheReissueOfAKey() throws Exception {
        signIn = device.closing(SignIn.signIn(state -> {
            state.grant("adv", "pc", "releaseKeyPC", "regenKeyPC");
            state.menu.add(new BankState.MenuEntry("ElbeTor", true, false, -1));
            state.setting("elbetor", "pcAutoProcessKeyRegenReq", "1");
        }), SignIn::close);
        PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(PcKeyRoutes.of(signIn.server));
        issued.obtaining = 3;
        issued.cryptoProfile = "Director's profile";
        ContainerActivity list = ElbeTorFragmentTest.openElbeTor(signIn);
        SignIn.settle(() -> textView(list, "Main key") != null);
        SignIn.tap(list.findViewById(ViewIds.item_content));
        ActivityController<PCKeyFormActivity> keyScreen = SignIn.startedActivity(PCKeyFormActivity.class, list);
        PCKeyFormActivity key = keyScreen.get();
        action(key, "PC key reissue action");

        ActivityController<ReissuePCKeyPetitionFormActivity> formScreen = SignIn.startedActivity(ReissuePCKeyPetitionFormActivity.class, key);
        ReissuePCKeyPetitionFormActivity form = formScreen.get();
        SignIn.settle(() -> start.StartApp.screen(form).contains(issued.userId));
        String shown = start.StartApp.screen(form);
        assertTrue(shown, shown.contains("\"Main key\"") && shown.contains("\"OOO Romashka\""));

        assertTrue(Screens.save(form).contains("Status 6"));
        DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("RegenReqPcKey", false).get(0);
        assertEquals(issued.recordId + " " + issued.userId, saved.field("PCKeyUserId") + " " + saved.field("KeyId"));

        // The form closes and hands its result back; the key's screen the user returns to offers the petition's preview.
        formScreen.pause().resume();
        SignIn.settle(form::isFinishing, 5000);
        shadowOf(key).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Screens.close(formScreen);
        keyScreen.pause().resume();
        SignIn.settle(() -> false, 1000);

        // The preview shows the petition's status, number and date, and the key's rows.
        PreviewDialog preview = preview(key, "PC key reissue doc preview action", "Status 6");
        String sheet = Screens.texts(preview.getDialog().getWindow().getDecorView());
        assertTrue(sheet, sheet.contains("Document date number " + saved.number) && sheet.contains("PC key name\nMain key")
                && sheet.contains("PC key ID\n" + issued.recordId) && sheet.contains("PC key type\nAES/ECDSA"));
        preview.dismiss();

        // Once the bank has processed it (status 10), the preview tells the key's screen, which then offers
        // to complete the reissue: the bank issues the key's PC user a new key, activated and added in place of the old one.
        synchronized (signIn.server.state) {
            saved.status = 10;
        }
        preview(key, "PC key reissue doc preview action", "Status 10").dismiss();
        SignIn.settle(() -> false, 1000);
        action(key, "PC key reissue complete action");
        ActivityController<RegisterPCKeyActivity> registerScreen = SignIn.startedActivity(RegisterPCKeyActivity.class, key);
        RegisterPCKeyActivity register = registerScreen.get();
        SignIn.settle(() -> register.findViewById(ViewIds.key_type) != null, 10000);
        assertEquals(start.StartApp.screen(register), issued.userId, ((TextView) register.findViewById(ViewIds.key_id)).getText().toString());
        RegisterPCKeyActivityTest.nameAndProtection(register, "Main key", 1, "secret2");
        SignIn.settle(() -> dialogText("PC key register complete Main key") != null, 15000);
        assertTrue(start.StartApp.screen(register), dialogText("PC key register complete Main key") != null);

        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey reissued = routes.keys.get("PCK2");
        assertTrue(issued.deleted && !reissued.deleted);
        assertEquals(issued.userId + " " + issued.userId, reissued.userId + " " + reissued.deviceKeyId);
        assertEquals(1, KeyManager.getAllKeys().size());
        PcUser stored = (PcUser) KeyManager.getAllKeys().get(0);
        assertEquals("Main key " + issued.userId, stored.name + " " + stored.userId);
        // the PC server took the new key's public key (the old one's went with its replaced key)
        assertTrue(routes.pc.keys.get(issued.userId).publicKey != null);
        Screens.close(keyScreen, registerScreen);
    }

    /** "Document actions", then the row {@code label} of the list it opens. */
    private static void action(PCKeyFormActivity key, String label) throws Exception {
        SignIn.tap(key.findViewById(ViewIds.actionButton));
        SignIn.settle(() -> dialogText(label) != null, 3000);
        View row = dialogText(label);
        SignIn.tap(row.hasOnClickListeners() ? row : (View) row.getParent());
    }

    /** The petition's preview sheet opened by the action {@code label}, once it shows {@code status}. */
    private static PreviewDialog preview(PCKeyFormActivity key, String label, String status) throws Exception {
        action(key, label);
        SignIn.settle(() -> key.getSupportFragmentManager().findFragmentByTag(PreviewDialog.PREVIEW_TAG) != null, 3000);
        PreviewDialog preview = (PreviewDialog) key.getSupportFragmentManager().findFragmentByTag(PreviewDialog.PREVIEW_TAG);
        SignIn.settle(() -> preview.getDialog() != null && Screens.texts(preview.getDialog().getWindow().getDecorView()).contains(status)
                && !SignIn.dialogShows("Data loading in process"), 5000);
        return preview;
    }
}
