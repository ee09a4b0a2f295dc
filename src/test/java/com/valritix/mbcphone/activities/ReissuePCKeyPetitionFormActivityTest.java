package com.valritix.mbcphone.activities;

import static app.screens.ElbeTorFragmentTest.dialogText;
import static app.screens.ElbeTorFragmentTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ViewIds;
import app.screens.ElbeTorFragmentTest;
import app.screens.Screens;
import bankserver.BankState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.PcKeyRoutes;
import start.SignIn;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;

/** Job 99: the petition to reissue a PC key, from the key's own screen in the ElbeTor list. */
@RunWith(RobolectricTestRunner.class)
public class ReissuePCKeyPetitionFormActivityTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private SignIn signIn;

    /** A key at the stage the bank lets it be reissued (with its crypto profile): "Actions", reissue, the petition saved. */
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
        list.findViewById(ViewIds.item_content).performClick();
        PCKeyFormActivity key = SignIn.startedActivity(PCKeyFormActivity.class, list).get();
        key.findViewById(ViewIds.actionButton).performClick();
        SignIn.settle(() -> dialogText("PC key reissue action") != null, 3000);
        View reissue = dialogText("PC key reissue action");
        (reissue.hasOnClickListeners() ? reissue : (View) reissue.getParent()).performClick();

        ReissuePCKeyPetitionFormActivity form = SignIn.startedActivity(ReissuePCKeyPetitionFormActivity.class, key).get();
        SignIn.settle(() -> start.StartApp.screen(form).contains(issued.userId));
        String shown = start.StartApp.screen(form);
        assertTrue(shown, shown.contains("\"Main key\"") && shown.contains("\"OOO Romashka\""));

        assertTrue(Screens.save(form).contains("Status 6"));
        DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("RegenReqPcKey", false).get(0);
        assertEquals(issued.recordId + " " + issued.userId, saved.field("PCKeyUserId") + " " + saved.field("KeyId"));
    }
}
