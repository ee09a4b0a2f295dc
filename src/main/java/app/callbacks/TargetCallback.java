package app.callbacks;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import app.accountdetails.ItemSelectListener;
import app.auth.ui.MenuSection;
import app.bind.ui.BindAuthTypePresenter;
import app.chat.ChatFragment;
import app.forms.ChatFormController;
import app.migration.KeyCallback;
import app.migration.KeyItem;
import app.migration.PcKeyLoadCallback;
import app.model.BankData;
import app.request.SbpRequestTask;
import app.resources.ViewIds;
import app.screens.MainPageFragment;
import app.screens.PaymentOption;
import app.ui.list.AccountPageAdapter;
import app.ui.screens.ResultCallback;
import listeners.ConfirmDialogListener;
import mbc.docs.sync.SessionState;

/**
 * Callback bound to one target; the constructor used fixes the role: 0 opens the documents of a
 * status category picked on the main page, 1 takes the auth profile picked in the bind dialog,
 * 2 receives keys reloaded after a database upgrade, 3 opens the payment way picked on the main
 * page, 4 is the in-app chat of ChatActivity, 5 is the client's logout flow (MBSClient.repository)
 * over the session state.
 */
public final class TargetCallback implements ResultCallback, ItemSelectListener, KeyCallback, ActionListener, ChatFormController, ConfirmDialogListener {
    public final int kind;
    public final Object target;

    public TargetCallback(AccountPageAdapter adapter) {
        this(0, adapter);
    }

    public TargetCallback(BindAuthTypePresenter presenter) {
        this(1, presenter);
    }

    public TargetCallback(PcKeyLoadCallback callback) {
        this(2, callback);
    }

    public TargetCallback(MainPageFragment fragment) {
        this(3, fragment);
    }

    public TargetCallback(ChatActivity activity) {
        this(4, activity);
    }

    public TargetCallback(SessionState session) {
        this(5, session);
    }

    private TargetCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(String category) {
        AccountPageAdapter adapter = (AccountPageAdapter) target;
        if (adapter.host.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(adapter.host.getActivity(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", MenuSection.MY_DOCUMENTS);
        intent.putExtra("CategoryName", category);
        adapter.host.startActivity(intent);
    }

    /**
     * The picked profile becomes the one the device is bound with; with the first step hidden the
     * binding starts at once.
     */
    @Override
    public void onItemClick(Object item) {
        BindAuthTypePresenter presenter = (BindAuthTypePresenter) target;
        CryptoKeyInfo keyInfo = (CryptoKeyInfo) item;
        presenter.position = presenter.profiles.indexOf(keyInfo);
        presenter.authType = keyInfo.algorithm;
        presenter.authProfileUid = keyInfo.name;
        presenter.pcKeyId = keyInfo.owner;
        presenter.profileField.setText(keyInfo.toString());
        if (presenter.hideFirstStep) {
            presenter.startBinding();
        } else {
            presenter.updateNextButton();
        }
    }

    /**
     * Loading the key validates it again in the SDK; nothing else is done with the result.
     */
    @Override
    public void onKeyLoaded(KeyItem keyItem) {
    }

    @Override
    public void onError2(String message) {
    }

    @Override
    public void onItemSelected(Object option) {
        ((MainPageFragment) target).openPaymentForm(((PaymentOption) option).id);
    }

    @Override
    public void drawForm() {
        AppCompatActivity activity = (AppCompatActivity) target;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.content, new ChatFragment(), null)
                .commit();
    }

    @Override
    public void saveState(Bundle state) {
    }

    @Override
    public void closeChat() {
    }

    /**
     * Kind 5: the answer to the logout question; only a confirmed answer logs out.
     */
    @Override
    public void onConfirmDialogResult(Bundle args, boolean confirmed) {
        if (confirmed) {
            proceed();
        }
    }

    /**
     * Kind 5: logs out. The session is dropped here, the server is told to close it without
     * waiting for its answer, and the app starts over at the login screen.
     */
    public void proceed() {
        SessionState session = (SessionState) target;
        session.sessionId = null;
        session.isSessionActive = false;
        MBSClient client = MBSClient.instance;
        client.taskRunner.executor.execute(new SbpRequestTask(client,
                "com.valritix.mbcphone.threads.worker.CloseSessionDataWorker.",
                (BankData) client.pushController.bankData, new Bundle(), 15));
        Intent intent = new Intent(session.context, AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        session.context.startActivity(intent);
    }

    /**
     * Kind 5: leaves the current flow for the main screen, in a fresh task.
     */
    public void goBack() {
        SessionState session = (SessionState) target;
        session.context.startActivity(MainScreenActivity.createIntent(session.context));
    }
}
