package app.keys;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.PasswordCheckCallback;
import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;
import com.valritix.mbcphone.structures.FunctionalitySettings;

import app.attachment.upload.ResourceStrings;
import app.elbetor.OfflineFixPresenter;
import app.bank.SessionService;
import app.migration.KeyItem;
import app.model.ConfigKey;
import app.migration.KeyOperationCallback;
import app.migration.ListCallback;
import app.migration.PcKeyInfo;
import app.migration.LoadState;
import app.migration.PcKeysListFragment;
import app.payconfirm.ConfirmDecision;
import app.payconfirm.KeysListFragment;
import app.payconfirm.LoadingState;
import app.resources.ResourceIds;
import app.sdkresult.KeyError;
import app.util.DialogHelper;
import app.validation.RequiredFields;
import rennetia.error.ActionResult;
import rennetia.error.RenneTiaError;
import rennetia.error.ResultListener2;
import app.keyvault.KeyInfo;
import errors.KeyConsumer;
import java.util.ArrayList;
import callbacks.TransactionListener;
import tech.brisavik.sdk.core.Transaction;

/**
 * Two slots x and y; kind picks their meaning. Kinds 14 to 18 are the two views of a small
 * layout (x its root). Kind 19, built from the application, gives the push project settings.
 * The other kinds get the outcome of a PC key operation for y: 21 and 24 a password check
 * (x the check callback), 25 a key deletion (x the caller's callback), 26 the password handed to
 * the SDK by a key provider (x the password), 27 deleting a key shown in a list, 28 the status
 * request of a key (x the key item), 20 the transaction an offline fix loads (x its id, y the
 * fix presenter), 23 the keys left in the previous ElbeTor SDK (x the list callback, y the key
 * holder).
 */
public final class KeyTask implements TransactionListener, KeyConsumer, ResultListener2, tasks.ResultCallback {
    public final int kind;
    public final Object x;
    public final Object y;

    public KeyTask(int kind, Object x, Object y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    public KeyTask(Object owner, Object value, int kind) {
        this.kind = kind;
        this.y = owner;
        this.x = value;
    }

    public KeyTask(MBSClient client, int kind) {
        this.kind = kind;
        this.x = client;
        this.y = null;
    }

    /**
     * Settings of the push project for PC (ElbeTor) confirmations: the bank's Firebase project with
     * its PC sender ("pcfcmid"); null before the bank sent its settings.
     */
    public RequiredFields pcPushFields() {
        return pushFields("ElbeTor", ConfigKey.PC_FCM_SENDER_ID);
    }

    /**
     * Settings of the push project for the bank's own notifications ("CommonPush", sender "fcmid").
     */
    public RequiredFields commonPushFields() {
        return pushFields("CommonPush", ConfigKey.FCM_SENDER_ID);
    }

    public RequiredFields getLoginFields() {
        return pcPushFields();
    }

    public RequiredFields getBindFields() {
        return commonPushFields();
    }

    /** The bank's Firebase project from its "CommonPush" settings, and the sender set in {@code tab}. */
    private RequiredFields pushFields(String tab, ConfigKey sender) {
        FunctionalitySettings settings = ((MBSClient) x).sessionManager.getFunctionalitySettings();
        return settings == null ? null : new RequiredFields(settings.getSetting("CommonPush", ConfigKey.FCM_APPLICATION_ID.toString()),
                settings.getSetting("CommonPush", ConfigKey.FCM_API_KEY.toString()),
                settings.getSetting("CommonPush", ConfigKey.FCM_PROJECT_ID.toString()), settings.getSetting(tab, sender.toString()));
    }

    /** A stored key's PIN check ({@code BaseKey.validate}) ends as the SDK's operations do. */
    @Override
    public void onSuccess() {
        onComplete();
    }

    @Override
    public void onError(app.sdkresult.KeyError error) {
        onMessage(null);
    }

    /**
     * The operation failed.
     */
    @Override
    public void onMessage(ActionResult error) {
        switch (kind) {
            case 21:
            case 24:
                ((PasswordCheckCallback) x).markWrong();
                return;
            default:
                keyProviderFailed();
        }
    }

    /**
     * The operation succeeded.
     */
    @Override
    public void onComplete() {
        switch (kind) {
            case 21:
            case 24:
                ((PasswordCheckCallback) x).markCorrect();
                return;
            case 25:
                ((KeyOperationCallback) x).onSuccess();
                return;
            case 27:
                // The key is gone from the SDK: the list shown is loaded again.
                ((PcKeysListFragment) y).refresh2();
                return;
            default: {
                PCKeyProvider provider = (PCKeyProvider) y;
                provider.password = (String) x;
                provider.state = LoadState.READY;
                if (provider.callback != null) {
                    provider.callback.onCancel();
                }
            }
        }
    }

    /**
     * Kind 23: the keys of the previous ElbeTor SDK, handed to the list callback as list entries
     * named by their user id and loaded by their record id (as the key loader finds them).
     */
    @Override
    public void onResults(KeyInfo[] keys) {
        ArrayList items = new ArrayList();
        if (keys != null) {
            for (KeyInfo key : keys) {
                PcKeyInfo item = new PcKeyInfo();
                item.keyObject = key;
                item.keyId = key.userId;
                item.storageKey = key.recordId;
                item.keyName = key.keyName;
                items.add(item);
            }
        }
        ((ListCallback) x).onItems(items);
    }

    /**
     * Kind 20: the transaction arrived and the fixer confirms it.
     */
    @Override
    public void onTransaction(Transaction transaction) {
        ((OfflineFixPresenter) y).transactionFixer.start(transaction, ConfirmDecision.CONFIRM);
    }

    /**
     * The SDK request failed with a network or server error.
     */
    @Override
    public void onNetError(RenneTiaError error) {
        if (kind == 20) {
            OfflineFixPresenter presenter = (OfflineFixPresenter) y;
            presenter.showMessage(ResourceStrings.format(presenter.activity, ResourceIds.pctransactionDataLoadingErrorTmpl, x, SessionService.errorText(error)));
            return;
        }
        if (kind == 28) {
            KeysListFragment fragment = (KeysListFragment) y;
            KeyItem item = (KeyItem) x;
            fragment.addKeyStatus(item, LoadingState.FAILED, SessionService.errorText(error));
            fragment.removeKey(item);
            fragment.notifyIfDone();
            return;
        }
        keyProviderFailed();
    }

    /**
     * Deleting the key failed (kind 25: unknown key, code 14).
     */
    public void onKeyDeleteFailed(KeyError error) {
        ((KeyOperationCallback) x).onError(ResourceStrings.getString(MBSClient.instance, ResourceIds.pckeyDeleteKeyError));
    }

    /**
     * Deleting a PC key from the key list failed (kind 27); the message is shown on that screen.
     */
    public void showKeyDeleteError(String message) {
        Fragment fragment = (Fragment) ((PcKeysListFragment) y).fragment;
        if (fragment.getActivity() != null) {
            DialogHelper.showSnackbar((AppCompatActivity) fragment.getActivity(), message);
        }
    }

    private void keyProviderFailed() {
        PCKeyProvider provider = (PCKeyProvider) y;
        provider.state = LoadState.FAILED;
        if (provider.callback != null) {
            provider.callback.onError(null);
        }
    }
}
