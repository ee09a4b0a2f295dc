/*
 * Implements a view binding and several result, key and document callbacks in one class, whose
 * role is fixed by the integer kind and the single target object set at construction. Each method
 * casts target to the type its role expects, so calling a method meant for another kind throws
 * ClassCastException. In the sign-in path, parseDocument turns a response string into a
 * GetAvailableAccessResponse, and onDocument copies its fields into the shared ScreenState, merges
 * functionality settings and advances the SignInPresenter, while onError records the failure and
 * moves the presenter to ERROR. PC key registration chains onComplete into
 * KeyManager.authenticate, and decrypt turns hex text into plaintext with the AES key the kind-24
 * constructor derives.
 */
package app.ui.action;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.GetAvailableAccessResponse;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.MainScreenNotification;
import com.valritix.mbcphone.view.styled.StyledGradientButton;

import app.attachment.upload.ResourceStrings;
import app.auth.AppServices;
import app.auth.SignInLifecycleListener;
import app.config.SignInPresenter;
import app.config.SignInListener;
import app.config.SignInStage;
import app.document.actions.AccountUtils;
import app.migration.KeyOperationCallback;
import app.migration.MigrationCallback;
import app.migration.PcKeyMigrationFragment;
import app.migration.PcKeyRegisterPresenter;
import app.elbetor.ResultCallback2;
import app.resources.ResourceIds;
import app.model.PaymentMode;
import app.model.ScreenState;
import app.screens.MainPageFragment;
import app.util.DialogHelper;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import mbc.docs.sync.DocumentCallback;

import rennetia.error.ActionResult;
import rennetia.error.PcError;
import rennetia.error.ResultListener2;

import tech.brisavik.sdk.core.KeyManager;

/**
 * Shared helper whose role is selected by {@link #kind}; {@link #target} holds the object that role works on.
 * Kinds in use: 4 fingerprint prompt, 22 button binding, 23 account panel of the main page, 24 password
 * cipher, 25 PC key migration result, 26 PC key migration, 27 key password check, 29 the user's access data at sign-in.
 */
public class CompatWrapper implements ViewBinding, KeyOperationCallback, ResultListener2, DocumentCallback {

    public static volatile CompatWrapper instance;
    /**
     * Read again after construction only by onSuccess, which tells kind 25 apart from every other
     * kind.
     */
    public int kind;
    /**
     * Set once by each constructor: a SecretKeySpec, possibly null, for kind 24, a new empty
     * HashSet for any other kind passed alone, and otherwise the object the caller supplies.
     */
    public final Object target;

    /**
     * The view must be a StyledGradientButton, or the cast throws ClassCastException; getRoot
     * later returns this same button.
     */
    public static CompatWrapper fromView(View view) {
        return new CompatWrapper(22, (StyledGradientButton) view);
    }

    /**
     * The currency code is stored globally before anything else, so it is set even in retail or
     * b2b mode, where the account list is left untouched.
     */
    public final void restart(String curM) {
        AccountUtils.setCurrentMasterIsoCode(curM);
        if (!((MainPageFragment) this.target).retailMode && !((MainPageFragment) this.target).b2bMode) {
            // The master account has id 0 once its currency code is set.
            ((MainPageFragment) this.target).mainAdapter.selectAccount(0);
            ((MainPageFragment) this.target).mainAdapter.reload();
            ((MainPageFragment) this.target).sendDataLoadedBroadcast();
        }
    }

    /**
     * The description is stored on the presenter before showError runs, so the error shown is the
     * new text.
     */
    @Override
    public final void onMessage(ActionResult actionResult) {
        PcKeyRegisterPresenter p = (PcKeyRegisterPresenter) this.target;
        p.errors = actionResult.describe();
        p.showError();
    }

    @Override
    public final void onComplete() {
        // Authentication is skipped when the key is already activated or no activation code is
        // present; otherwise the result is delivered to a ResultCallback2 built with 1 and this
        // wrapper.
        if (((PcKeyRegisterPresenter) this.target).key.isActivated() || TextUtils.isEmpty(((PcKeyRegisterPresenter) this.target).activationCode)) return;
        KeyManager.authenticate(((PcKeyRegisterPresenter) this.target).key, ((PcKeyRegisterPresenter) this.target).activationCode, new ResultCallback2(1, this));
    }

    @Override
    public final void onError(String err) {
        // The message is shown on the activity that hosts the migration fragment's inner fragment.
        DialogHelper.showSnackbar((AppCompatActivity) ((Fragment) ((PcKeyMigrationFragment) this.target).fragment).getActivity(), err);
    }

    @Override
    public final View getRoot() {
        return (StyledGradientButton) this.target;
    }

    /**
     * Any failure while mapping the string, such as malformed XML, is turned into a null result
     * instead of an exception.
     */
    @Override
    public final BaseDocument parseDocument(String inDocStr) {
        try {
            return (GetAvailableAccessResponse) DocumentUtils.stringToXml(inDocStr, GetAvailableAccessResponse.class);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Every kind except 25 is treated as a PcKeyMigrationFragment, so on success the fragment
     * starts loading.
     */
    @Override
    public final void onSuccess() {
        // Kind 25 relays a finished key migration to the screen that asked for it.
        if (kind == 25) {
            ((MigrationCallback) this.target).callback.onSuccess();
            return;
        }
        ((PcKeyMigrationFragment) this.target).startLoading();
    }

    @Override
    public final void onError(DocumentError documentError) {
        // With no sign-in listener attached, the error is dropped and the presenter is not
        // advanced.
        SignInLifecycleListener listener = (SignInLifecycleListener) ((AppServices) this.target).state;
        if (listener != null) {
            SignInListener signInListener = (SignInListener) listener;
            SignInPresenter presenter = signInListener.presenter;
            // The error is added before the step is set to ERROR and processed, so the next step
            // can read it from the list.
            presenter.errors.add(documentError);
            presenter.loginStep = SignInStage.ERROR;
            presenter.processNextStep();
        }
    }

    /**
     * Decrypts a hex-encoded AES ciphertext with the key held by this instance.
     */
    public final String decrypt(String message)
        throws InvalidKeyException,
               NoSuchAlgorithmException,
               BadPaddingException,
               IllegalBlockSizeException,
               NoSuchPaddingException {
        // A null key means the kind-24 constructor could not build one; this reports it as the
        // same missing-algorithm exception.
        if ((Key) this.target == null) throw new NoSuchAlgorithmException();
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, (Key) this.target);
        // Two hex characters make one byte, so an odd trailing character is ignored: "0a1" gives
        // one byte, 0x0a.
        int len = message.length() >> 1;
        byte[] m = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each pair is parsed in radix 16 and narrowed to a byte, so "ff" becomes 255 and then
            // -1; a non-hex character throws NumberFormatException.
            m[i] = (byte) Integer.parseInt(message.substring(i << 1, (i << 1) + 2), 16);
        }
        // doFinal removes the PKCS5 padding and throws BadPaddingException when the key or the
        // data does not match.
        byte[] ret = cipher.doFinal(m);

        // The bytes are decoded with the platform's default charset.
        return new String(ret);
    }

    public final void showMigrationError(PcError pcError) {
        // The message is the localized migration error text, a newline, then the PcError text;
        // host.second must be the MBSClient used for the lookup.
        String msg = ResourceStrings.getString((MBSClient) ((MigrationCallback) this.target).host.second, ResourceIds.pcKeyMigrationError) +
            '\n' + pcError.getErrorText();
        ((MigrationCallback) this.target).callback.onFailure(msg);
    }

    @Override
    public final void onDocument(BaseDocument baseDocument) {
        // As in onError, nothing is stored and the presenter stays at its step when no listener is
        // attached.
        SignInLifecycleListener listener = (SignInLifecycleListener) ((AppServices) this.target).state;
        if (listener != null) {
            GetAvailableAccessResponse response = (GetAvailableAccessResponse) baseDocument;
            SignInListener signInListener = (SignInListener) listener;
            MBSClient applicationContext = (MBSClient) signInListener.session.context.getApplicationContext();
            // The user's access data is the worker controller's screen state.
            ScreenState accessData = (ScreenState) applicationContext.pushController.screenState;
            // The extras Bundle belongs to the shared access data, so later writes to it change
            // that object in place.
            Bundle extras = accessData.extras;
            GetAvailableAccessResponse.AccessState accessState = response.accessState;
            // accessState is read without a null check, so the response must contain it.
            accessData.count = accessState.access;
            accessData.mode = accessState.internetClientType;
            GetAvailableAccessResponse.UserDetails userDetails = response.userDetails;
            if (userDetails != null) {
                accessData.hint = userDetails.email;
                accessData.label = userDetails.phone;
                accessData.description = userDetails.fullName;
            }
            List<GetAvailableAccessResponse.MellelorInfo> mellelorFields = response.mellelorFields;
            if (mellelorFields != null) {
                for (GetAvailableAccessResponse.MellelorInfo info : mellelorFields) {
                    String customerId = info.customerId;
                    // Entries with a null customer ID share the "" key, so later ones overwrite
                    // earlier ones, as they do for any repeated ID.
                    if (customerId == null) {
                        customerId = "";
                    }
                    String clientFields = info.clientFields;
                    accessData.selectedItems.put(customerId, clientFields);
                }
            }
            GetAvailableAccessResponse.AccessRecovery accessRecovery = response.accessRecovery;
            if (accessRecovery != null) {
                accessData.offset = accessRecovery.recoveryShowHint;
            }
            GetAvailableAccessResponse.LastAuth lastAuth = response.lastAuth;
            if (lastAuth != null) {
                // Both flags come from the same showMessage field, and only the exact text "1"
                // sets them true.
                extras.putBoolean("ShowLastAuthEnabled", "1".equals(lastAuth.showMessage));
                extras.putBoolean("NeedShowLastAuth", "1".equals(response.lastAuth.showMessage));
                extras.putString("LastAuthMsg", response.lastAuth.message);
            }
            // Each section present is merged under its fixed name, and the combined settings are
            // then saved once.
            if (response.userSettings != null) {
                FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
                GetAvailableAccessResponse.UserSettings userSettings = response.userSettings;
                BaseDocument.Functionality corpCards = userSettings.corpCards;
                if (corpCards != null) {
                    settings.mergeSettings("CorpCard", FunctionalitySettings.fromItems(corpCards.settings));
                }
                BaseDocument.Functionality freeDocsToBank = userSettings.freeDocsToBank;
                if (freeDocsToBank != null) {
                    settings.mergeSettings("FreeDocToBank", FunctionalitySettings.fromItems(freeDocsToBank.settings));
                }
                BaseDocument.Functionality serviceManagement = userSettings.serviceManagement;
                if (serviceManagement != null) {
                    settings.mergeSettings("ServiceManagement", FunctionalitySettings.fromItems(serviceManagement.settings));
                }
                BaseDocument.Functionality onetimeservice = userSettings.onetimeservice;
                if (onetimeservice != null) {
                    settings.mergeSettings("OneTimeService", FunctionalitySettings.fromItems(onetimeservice.settings));
                }
                MBSClient.instance.encryptedDatabase.saveFunctionalitySettings(settings);
            }
            GetAvailableAccessResponse.UserDelegatesInfo userDelegatesInfo = response.userDelegatesInfo;
            if (userDelegatesInfo != null) {
                // The binding list is read without a null check whenever the delegates block is
                // present.
                for (GetAvailableAccessResponse.CustomerBindingInfo info : userDelegatesInfo.customerBindingInfos) {
                    if (!TextUtils.isEmpty(info.customerId)) {
                        String signatureScheme = info.signatureScheme;
                        boolean empty = TextUtils.isEmpty(signatureScheme);
                        PaymentMode signatureMode = null;
                        // Scheme "1" maps to SINGLE_ONLY and "2" to OTHER_CASES; an empty or
                        // unknown value adds no entry and keeps any earlier mapping for that
                        // customer.
                        if (!empty) {
                            if (!signatureScheme.equals("1")) {
                                if (signatureScheme.equals("2")) {
                                    signatureMode = PaymentMode.OTHER_CASES;
                                }
                            } else {
                                signatureMode = PaymentMode.SINGLE_ONLY;
                            }
                        }
                        if (signatureMode != null) {
                            accessData.cache.put(info.customerId, signatureMode);
                        }
                        // An existing list for the customer is extended, so repeated bindings for
                        // one customer add up their persons, each copied field by field into a new
                        // Person.
                        if (!info.personList.isEmpty()) {
                            String customerId = info.customerId;
                            List<GetAvailableAccessResponse.Person> personList = info.personList;
                            HashMap delegatePersons = accessData.filters;
                            List list;
                            if (delegatePersons.containsKey(customerId)) {
                                list = (List) delegatePersons.get(customerId);
                            } else {
                                list = new ArrayList<>();
                            }
                            for (GetAvailableAccessResponse.Person person : personList) {
                                GetAvailableAccessResponse.Person delegatePerson = new GetAvailableAccessResponse.Person();
                                delegatePerson.id = person.id;
                                delegatePerson.name = person.name;
                                delegatePerson.patronymic = person.patronymic;
                                delegatePerson.surname = person.surname;
                                delegatePerson.email = person.email;
                                list.add(delegatePerson);
                            }
                            // The put is needed for a newly created list and only re-stores an
                            // existing one.
                            delegatePersons.put(customerId, list);
                        }
                    }
                }
            }
            if (response.notifications != null) {
                int size = response.notifications.items.size();
                ArrayList list = new ArrayList<>(size);
                for (GetAvailableAccessResponse.Notification notification : response.notifications.items) {
                    // A non-numeric type throws NumberFormatException, which ends onDocument
                    // before the presenter is advanced.
                    int parseInt = Integer.parseInt(notification.type);
                    String header = notification.header;
                    String message = notification.message;
                    String orgId = notification.orgId;
                    list.add(new MainScreenNotification(header, parseInt, message, orgId));
                }
                extras.putParcelableArrayList("MAIN_SCREEN_NOTIFICATIONS", list);
            }
            // Assigned even when the response carries no text, so an earlier value is replaced by
            // null.
            applicationContext.elbeTorService.expiredKeysText = response.pcKeysExpiredText;
            // The stage changes only after all data is copied, so the next step sees the finished
            // access data.
            SignInStage stage = SignInStage.LOAD_ADDITIONAL_DATA_STOP;
            SignInPresenter presenter = signInListener.presenter;
            presenter.loginStep = stage;
            presenter.processNextStep();
        }
    }

    /**
     * Only kind 24 builds a key; every other kind passed here gets an empty HashSet as its target.
     */
    public CompatWrapper(int kind) {
        this.kind = kind;
        if (kind != 24) {
            this.target = new HashSet<>();
            return;
        }
        SecretKeySpec key = null;
        try {
            byte[] bytes = "PLACEHOLDER_KEY_MATERIAL".getBytes(StandardCharsets.UTF_8);
            // The SHA-1 digest is 20 bytes, and keeping the first 16 gives a 128-bit AES key.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(bytes), 16);
            key = new SecretKeySpec(keyBytes, "AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            // The key stays null; decrypt() then reports the missing algorithm.
        }
        this.target = key;
    }

    public CompatWrapper(FragmentActivity fragmentActivity, BiometricPrompt.AuthenticationCallback callback) {
        kind = 4;
        // A null activity is rejected before the BiometricPrompt is built, with kind already set
        // to 4.
        if (fragmentActivity == null) {
            throw new IllegalArgumentException("FragmentActivity must not be null.");
        }
        this.target = new BiometricPrompt(fragmentActivity, callback);
    }

    /**
     * No checks are made here: the object must have the type that the kind's methods cast to.
     */
    public CompatWrapper(int cod, Object object) {
        this.kind = cod;
        this.target = object;
    }
}
