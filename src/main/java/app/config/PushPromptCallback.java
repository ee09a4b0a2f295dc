package app.config;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.structures.ContractorsGroup;

import java.text.SimpleDateFormat;

import app.push.PushPromptState;
import app.screens.ContractorRequisitesFragment;
import app.migration.PcKeyDialogHandler;
import app.ui.screens.ContractorRequisitesPresenter;
import app.util.DialogHelper;
import app.util.PushUiHelper;

/**
 * Callback shared by several callers: {@link #execute} runs a deferred presenter
 * call and {@link #onDialogResult} handles a dialog result chosen by {@link #kind}. (The
 * merged original also carried a continuation of the messaging library's own broadcast
 * processing; the library does that itself.)
 */
public final class PushPromptCallback implements Task, dialog.DialogResultListener {
    /** Set to 1 or 2 by the typed constructors; selects the branch in onDialogResult. */
    public final int kind;
    /**
     * The contents depend on the use: an activity and PushPromptState for kind 1, a presenter and
     * ContractorsGroup for kind 2, and a SignInPresenter and email for execute. Each method casts
     * without checking.
     */
    public final Object first;
    public final Object second;
    public final boolean flag;

    /**
     * kind is taken as given. onDialogResult treats every value except 1 as the contractors
     * branch.
     */
    public PushPromptCallback(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final void execute() {
        SignInPresenter owner = (SignInPresenter) this.first;
        String email = (String) this.second;
        owner.signInWithCredentials(email, flag);
    }

    // kind 1 shows a message dialog, any other kind handles the contractors group.
    @Override
    public final void onDialogResult(Bundle bundle) {
        int kind = this.kind;
        boolean flag = this.flag;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 1: {
                androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) first;
                PushPromptState state = (PushPromptState) second;
                // With flag false, no dialog is shown.
                if (flag) {
                    SimpleDateFormat format = PushUiHelper.timeFormat;
                    DialogHelper.showMessageDialog(activity, state.message, null,
                            new PcKeyDialogHandler(activity, 4));
                } else {
                    SimpleDateFormat format = PushUiHelper.timeFormat;
                }
                break;
            }
            default: {
                ContractorRequisitesPresenter presenter = (ContractorRequisitesPresenter) first;
                ContractorsGroup group = (ContractorsGroup) second;
                Fragment fragment = presenter.fragment;
                // With flag true, the group is shown and formState is set. With flag false, the
                // activity closes with result -1 (RESULT_OK).
                if (flag) {
                    ContractorRequisitesFragment requisitesFragment = (ContractorRequisitesFragment) fragment;
                    requisitesFragment.showGroup(group);
                    requisitesFragment.formState = true;
                } else {
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                    fragment.getActivity().finish();
                }
                break;
            }
        }
    }

    /**
     * Sets kind 1, the message-dialog branch.
     */
    public PushPromptCallback(boolean flag, androidx.appcompat.app.AppCompatActivity activity, PushPromptState state) {
        this.flag = flag;
        this.first = activity;
        this.second = state;
        this.kind = 1;
    }

    /**
     * Sets kind 2, which goes to the contractors branch.
     */
    public PushPromptCallback(ContractorRequisitesPresenter presenter, boolean flag, ContractorsGroup group) {
        this.kind = 2;
        this.first = presenter;
        this.flag = flag;
        this.second = group;
    }
}
