/*
 * Backs the sign-in screen in two ways. As a scroll listener it flips the chevron arrow when the
 * scroll reaches the top or the bottom. As a confirm-dialog listener it acts on the result: mode 1
 * calls the navigator's signIn with "demo", and any other mode applies a server-host choice
 * carried in the dialog's arguments. Both paths read the screen's binding, navigator or presenter,
 * so those must be set before callbacks arrive.
 */
package app.settings2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.widget.NestedScrollView;

import app.config.LoginNavigator;
import mbc.docs.sync.ServerPrefs;
import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;

import listeners.ConfirmDialogListener;

import java.util.ArrayList;
import java.util.HashSet;

public final class SignInCallback implements NestedScrollView.OnScrollChangeListener, ConfirmDialogListener {

    public final SignInFragment screen;
    public final int mode;

    public SignInCallback(SignInFragment screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    /**
     * Between top and bottom neither branch runs, so the arrow keeps its last direction.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Переключаем стрелку при достижении верха или низа прокрутки
        if (scrollY == 0) {
            ((ChevronArrowView) screen.binding.body).setUp(true);
        } else if (((AutoNestedScrollView) screen.binding.panel).isAtBottom()) {
            ((ChevronArrowView) screen.binding.body).setUp(false);
        }
    }

    @Override
    public void onConfirmDialogResult(Bundle args, boolean result) {
        switch (mode) {
            case 1:
                if (result) {
                    LoginNavigator authView = screen.navigator;
                    // With no navigator the confirmation does nothing; the note field is cleared
                    // only after signIn is called.
                    if (authView != null) {
                        authView.signIn("demo", "", true);
                        ((StyledTextInputEditText) screen.binding.note).setText(null);
                    }
                }
                break;
            default:
                if (result) {
                    // The arguments must hold ActionID, CurrentHost and HostsList. Action "EDIT"
                    // reopens the server dialog with them; any other action saves them.
                    String actionId = args.getString("ActionID");
                    String hostId = args.getString("CurrentHost");
                    ArrayList<String> hostList = args.getStringArrayList("HostsList");
                    if ("EDIT".equals(actionId)) {
                        screen.showServerDialog(hostId, hostList);
                    } else {
                        SettingsPresenter presenter = (SettingsPresenter) screen.presenter;
                        // The host list is stored as HOSTS_LIST and the database password is set
                        // to null on every confirmation, even when the chosen host is unchanged.
                        ServerPrefs prefs = presenter.session;
                        ((SharedPreferences) prefs.prefs).edit()
                                .putStringSet("HOSTS_LIST", new HashSet<>(hostList))
                                .apply();
                        prefs.setDbPassword(null);
                        // Only a change of host writes SERVER_HOST and posts task 11 to the
                        // presenter's handler; with no handler the host is saved but no task runs.
                        if (!hostId.equals(prefs.getServerHost())) {
                            ((SharedPreferences) prefs.prefs).edit()
                                    .putString("SERVER_HOST", hostId)
                                    .apply();
                            Handler handler = presenter.handler;
                            if (handler != null) {
                                handler.post(new SettingsScreenTask(presenter, 11));
                            }
                        }
                    }
                }
        }
    }
}
