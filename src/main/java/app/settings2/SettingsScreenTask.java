/*
 * Runs one sign-in screen action, picked by the number that SettingsPresenter posts on its
 * handler. Most cases cast presenter.view to SignInFragment and do nothing when it is null. They
 * open the language, keys-migration, offices, transaction-confirmation and chat screens, or
 * container screens for about-app, currency rates and become-client. They can also show or hide
 * the toggle, open the server dialog, or clear user data. Cases 2 and 6 clear the session id and
 * remove the session cookies for the server URL before they navigate. Case 8 removes the cookies
 * every time but clears the session id only when a view exists.
 */
package app.settings2;

import android.content.Intent;

import android.view.View;
import androidx.fragment.app.Fragment;

import app.auth.ui.MenuSection;
import app.util.FormUtils;

import com.valritix.mbcphone.activities.AppLanguageActivity;
import com.valritix.mbcphone.activities.AtmsOfficesActivity;
import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;

import app.network.DeviceIdProvider;
import app.network.InMemoryCookieJar;

import app.config.LoginNavigator;

public final class SettingsScreenTask implements Runnable {
    /**
     * Values 0 to 10 select their own cases, and every other value takes the default branch.
     */
    public final int actionId;
    public final SettingsPresenter presenter;

    public SettingsScreenTask(final SettingsPresenter presenter, final int actionId) {
        this.actionId = actionId;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 0:
                if (presenter.view != null) {
                    Fragment fragment = (SignInFragment) presenter.view;
                    // A fragment without a context opens nothing.
                    if (fragment.getContext() != null) {
                        Intent intent = new Intent(fragment.getActivity(), AppLanguageActivity.class);
                        // The host activity's own extras are copied, so the language screen
                        // receives what that activity was started with.
                        if (fragment.getActivity().getIntent().getExtras() != null) {
                            intent.putExtras(fragment.getActivity().getIntent().getExtras());
                        }
                        // Started through the activity, so result 103 goes to the activity's
                        // onActivityResult, not the fragment's.
                        fragment.getActivity().startActivityForResult(intent, 103);
                    }
                    return;
                }
                return;
            case 1:
                if (presenter.view != null) {
                    // Unlike case 0 there is no context check here; requireContext throws when the
                    // fragment is not attached.
                    FormUtils.openKeysMigrationList(((SignInFragment) presenter.view).requireContext());
                    return;
                }
                return;
            case 2: {
                // Drop the session and its cookies before leaving the sign-in screen
                // The session id and cookies are dropped even when the view is null; the next
                // screen opens only while the view is attached.
                presenter.config.sessionId = null;
                ((InMemoryCookieJar) presenter.httpClient.cookieJar()).removeSessionCookies(DeviceIdProvider.buildRequestUrl(
                        presenter.session));
                if (presenter.view != null) {
                    Fragment fragment = (SignInFragment) presenter.view;
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), AtmsOfficesActivity.class);
                    fragment.getActivity().startActivity(intent);
                }
                return;
            }
            case 3:
                if (presenter.view != null) {
                    // Case 3 shows the toggle and case 10 hides it with GONE.
                    StyledSwitchCompat styledSwitchCompat =
                            (StyledSwitchCompat) ((SignInFragment) presenter.view).binding.toggle;
                    ((StyledSwitchCompat) styledSwitchCompat).setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 4:
                if (presenter.view != null) {
                    ((SignInFragment) presenter.view).startActivity(new Intent(
                            ((SignInFragment) presenter.view).getContext(),
                            com.valritix.mbcphone.activities.ConfirmPCTransactionActivity.class));
                    return;
                }
                return;
            case 5:
                if (presenter.view != null) {
                    ((SignInFragment) presenter.view).showServerDialog(null, null);
                    return;
                }
                return;
            case 6: {
                // The same cleanup as case 2, but afterwards the chat screen opens instead of the
                // offices screen.
                presenter.config.sessionId = null;
                ((InMemoryCookieJar) presenter.httpClient.cookieJar()).removeSessionCookies(DeviceIdProvider.buildRequestUrl(
                        presenter.session));
                if (presenter.view != null) {
                    Fragment fragment = (SignInFragment) presenter.view;
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), ChatActivity.class);
                    fragment.getActivity().startActivity(intent);
                }
                return;
            }
            case 7:
                if (presenter.view != null) {
                    Fragment fragment = (SignInFragment) presenter.view;
                    if (fragment.getActivity() != null) {
                        Intent intent = new Intent(fragment.getActivity(), ContainerActivity.class);
                        // The TARGET_FRAGMENT extra carries the MenuSection for ContainerActivity;
                        // cases 8 and 9 use the same key with other sections.
                        intent.putExtra("TARGET_FRAGMENT", MenuSection.ABOUT_APP);
                        fragment.getActivity().startActivity(intent);
                    }
                    return;
                }
                return;
            case 8: {
                // Only the session id depends on a view; the cookie removal below runs either way.
                if (presenter.view != null) {
                    presenter.config.sessionId = null;
                }
                ((InMemoryCookieJar) presenter.httpClient.cookieJar()).removeSessionCookies(DeviceIdProvider.buildRequestUrl(
                        presenter.session));
                Fragment fragment = (SignInFragment) presenter.view;
                // Both the fragment and its activity are checked, so a detached fragment opens
                // nothing.
                if (fragment != null && fragment.getActivity() != null) {
                    Intent intent = new Intent(fragment.getActivity(), ContainerActivity.class);
                    intent.putExtra("TARGET_FRAGMENT", MenuSection.CURRENCY_RATES);
                    fragment.getActivity().startActivity(intent);
                }
                return;
            }
            case 9: {
                // The view is checked for null here; this action still assumes the fragment has
                // a context.
                if (presenter.view != null) {
                    Fragment fragment = (SignInFragment) presenter.view;
                    Intent intent = new Intent();
                    intent.setClass(fragment.getContext(), ContainerActivity.class);
                    intent.putExtra("TARGET_FRAGMENT", MenuSection.BECOME_CLIENT);
                    fragment.getContext().startActivity(intent);
                }
                return;
            }
            case 10:
                if (presenter.view != null) {
                    ((StyledSwitchCompat) ((SignInFragment) presenter.view).binding.toggle)
                            .setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                if (presenter.view != null) {
                    // Another server was chosen: the launcher drops everything kept for the old one
                    // and loads its start-up data again. A detached form has no host and skips it.
                    LoginNavigator signInHelper = ((SignInFragment) presenter.view).navigator;
                    // A fragment with a null navigator clears nothing.
                    if (signInHelper != null) {
                        signInHelper.clearAllUserData();
                    }
                    return;
                }
                return;
        }
    }
}
