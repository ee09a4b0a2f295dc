/*
 * One class serving several unrelated uses, where each use gives the four Object fields its own
 * meaning, so every method casts them to what it expects. In the animator use, built with variant
 * 6, pairs of state set and animator are collected in a list. In the push-settings use, holder is
 * the activity, target is the view holding the switches, and owner and extra are the switch
 * listeners. In the sign-in use, holder is the entered login, target is the raw password, extra is
 * the sign-in parameter, and owner is the LoginRequestSender. The parsed pre-login reply becomes
 * an SRP proof, which is sent on as a sign-in request answered by SignInResponseHandler. Callers
 * must fill the fields for the intended use before calling any method, or the casts fail.
 */
package app.auth;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import app.util.MultiAnimatorListener;
import androidx.appcompat.widget.SwitchCompat;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.callbacks.NotificationManagerHolder;
import app.config.SignInErrorHandler;
import app.model.LoaderVariant;
import app.push.ActivityPushConnection;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.srp.SrpClient;
import app.srp.SrpProof;
import app.util.DialogHelper;

import com.valritix.mbcphone.activities.ManagePushActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.PreLoginResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SignInRequest;

import mbc.docs.sync.DocumentCallback;

import java.util.ArrayList;

public final class AuthStepHandler implements DocumentCallback {

    /**
     * The fields are untyped on purpose; see the overview for how each use reads them.
     */
    public Object holder;
    public Object target;
    public Object extra;
    public Object owner;

    public AuthStepHandler() {
    }

    /**
     * Any variant other than 4 or 6 returns at once and leaves every field null, the same as the
     * no-argument constructor.
     */
    public AuthStepHandler(final int variant) {
        if (variant != 4) {
            if (variant != 6) {
                return;
            }
            this.holder = new ArrayList();
            this.target = null;
            this.extra = null;
            // The listener is built around this handler and is attached to every animator that
            // addState registers.
            this.owner = new MultiAnimatorListener(9, this);
        } else {
            this.owner = null;
            this.target = null;
            this.extra = new ArrayList();
            this.holder = "";
        }
    }

    /**
     * Needs the variant-6 setup: owner must be an AnimatorListener and holder an ArrayList. With
     * variant 4, holder is a String and the cast throws.
     */
    public final void addState(final int[] stateSet, final ValueAnimator animator) {
        final Object[] tuple = {stateSet, animator};
        animator.addListener((Animator.AnimatorListener) this.owner);
        ((ArrayList) this.holder).add(tuple);
    }

    /**
     * Picks the auth-code switch and the owner listener when authCodeSwitch is true, otherwise the
     * info switch and the extra listener. The listener is detached during setChecked so the
     * programmatic change does not fire it, then attached again.
     */
    public final void setPushSwitchChecked(final boolean authCodeSwitch, final boolean checked) {
        final int switchId = authCodeSwitch ? ViewIds.auth_code_push_switch : ViewIds.info_push_switch;
        final CompoundButton.OnCheckedChangeListener listener = (CompoundButton.OnCheckedChangeListener) (authCodeSwitch ? this.owner : this.extra);
        final SwitchCompat pushSwitch = (SwitchCompat) ((View) this.target).findViewById(switchId);
        pushSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        pushSwitch.setChecked(checked);
        pushSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Acts only when notifications are enabled for the app. With manageBinding, ManagePushActivity
     * is launched with BindActionType 5 to enable or 6 to disable. Without it, "1" or "0" goes
     * straight to the active push connection.
     */
    public final void togglePushNotifications(final boolean enabled, final boolean manageBinding) {
        final androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) this.holder;
        if (new NotificationManagerHolder(activity).notificationManager.areNotificationsEnabled()) {
            if (manageBinding) {
                // Puts the auth-code switch back to its pre-toggle position, without firing its
                // listener, while the launched activity handles the change.
                this.setPushSwitchChecked(true, !enabled);
                final int bindActionType = enabled ? 5 : 6;
                final Intent intent = new Intent((Context) this.holder, ManagePushActivity.class);
                // The current screen's extras are copied so the launched activity receives the
                // same arguments.
                intent.putExtras(((Activity) this.holder).getIntent().getExtras());
                intent.putExtra("BindActionType", bindActionType);
                ((Activity) this.holder).startActivityForResult(intent, 45);
            } else {
                final String enabledFlag = enabled ? "1" : "0"; // NON-NLS
                final ActivityPushConnection connection = (ActivityPushConnection) MBSClient.instance.pushManager.headerLayout;
                // With no push connection the flag is not sent anywhere, and the switch keeps the
                // position the user gave it.
                if (connection != null) {
                    connection.sendMessage(4, enabledFlag);
                }
            }
        } else {
            // Notifications disabled at system level block both paths; the user only sees a
            // notice.
            final String message = ResourceStrings.getString((Context) this.holder, ResourceIds.pushSettingsNotificationsDisabledError);
            // Closing the notice puts the switch back off, as notifications stay disabled.
            DialogHelper.showInfoDialogWithListener((androidx.appcompat.app.AppCompatActivity) this.holder, message,
                    result -> setPushSwitchChecked(manageBinding, false));
        }
    }

    /**
     * Any parse exception is swallowed and null is returned instead.
     */
    @Override
    public final BaseDocument parseDocument(String str) {
        try {
            return (PreLoginResponse) DocumentUtils.stringToXml(str, PreLoginResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final void onError(final DocumentError documentError) {
        // In the sign-in use, owner is the LoginRequestSender; the error is forwarded only while a
        // sign-in handler is attached to it.
        final SignInErrorHandler session = ((LoginRequestSender) this.owner).session;
        if (session != null) {
            session.onError(documentError);
        }
    }

    /**
     * Builds two SRP clients from the server's salt and B value, differing only in their boolean
     * flag, and computes several proofs with them. Only the alternative client's proof and public
     * value go into the SignInRequest.
     */
    @Override
    public final void onDocument(final BaseDocument baseDocument) {
        final LoginRequestSender loginRequestSender = (LoginRequestSender) this.owner;
        final PreLoginResponse preLoginResponse = (PreLoginResponse) baseDocument;
        final String enteredLogin = (String) this.holder;
        final String rawPassword = (String) this.target;
        final String signInParameter = (String) this.extra;
        final PermissionChecker permissionChecker = new PermissionChecker(5);
        final String bBytes = preLoginResponse.bBytes;
        final String clientSalt = preLoginResponse.clientSalt;
        final String login = preLoginResponse.login;
        final String salt = preLoginResponse.salt;
        SrpProof proof = null;
        try {
            final int version = SrpClient.version;
            final String passwordHash = LoaderVariant.sha1Hex(rawPassword);
            final SrpClient client = new SrpClient(salt, bBytes, false);
            final SrpClient altClient = new SrpClient(salt, bBytes, true);
            final String clientProof = client.computeProof(login, rawPassword);
            final String publicValue = SrpClient.encodePublicValue(client, client._vA);
            final String altClientProof = altClient.computeProof(login, rawPassword);
            final String altPublicValue = SrpClient.encodePublicValue(altClient, altClient._vA);
            final String hashProof = client.computeProof(login, passwordHash);
            // Derives a password input in steps: SHA-1 hex of the password, converted from hex to
            // Base64, with the server's client salt appended, then hashed to SHA-1 hex again.
            final String saltedHashProof = client.computeProof(login, LoaderVariant.sha1Hex(permissionChecker.hexToBase64(passwordHash).concat(clientSalt)));
            proof = new SrpProof(publicValue, altPublicValue, clientProof, altClientProof, hashProof, saltedHashProof);
        } catch (Exception ex) {}
        if (proof == null) {
            if (loginRequestSender.session != null) {
                final DocumentError documentError = new DocumentError(loginRequestSender.sessionInfo.context.getString(ResourceIds.authError));
                loginRequestSender.session.onError(documentError);
            }
        } else {
            // The reply goes to SignInResponseHandler, which shares this LoginRequestSender and
            // its session.
            loginRequestSender.requestSender.send(new SignInRequest(enteredLogin, preLoginResponse.preLoginId, signInParameter, proof.altClientProof, proof.altPublicValue), (DocumentCallback) new SignInResponseHandler(loginRequestSender));
        }
    }
}
