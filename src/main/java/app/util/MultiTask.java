package app.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.viewpager.widget.ViewPager;

import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.ms.biometric.PromptCallback;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;

import java.util.ArrayList;

import app.news.NewsListFragment;
import app.news.NewsPresenter;
import app.offices.OfficesFragment;
import app.offices.OfficesPresenter;
import app.offices.PointsPagerAdapter;
import app.payconfirm.LoadingResultHandler;
import app.settings2.SettingsPresenter;
import app.settings2.SignInFragment;
import request.RequestResult;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.Transaction;

/**
 * Runnable posted to the main thread with its owner and two values first and second; kind picks the
 * action: 1 shows the biometric prompt (first the prompt info, second the crypto object), 2 opens the
 * server list of the sign-in settings (first the hosts, second the current host), 3 shows the loaded
 * offices first and ATMs second, 4 reports a news loading error (first the text, second the code), 7 hands a loaded
 * PC transaction or operation (second the request result) to its LoadingResultHandler first. Kind 0 is the
 * emoji font loading copied into KeyStore2 with the library code; the app never starts it.
 */
public final class MultiTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    public MultiTask(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                FingerprintAuthenticator authenticator = (FingerprintAuthenticator) owner;
                authenticator.authenticating = true;
                new BiometricPrompt(authenticator.fragment, new PromptCallback(1, authenticator))
                        .authenticate((BiometricPrompt.PromptInfo) first, (BiometricPrompt.CryptoObject) second);
                return;
            }
            case 2:
                ((SignInFragment) ((SettingsPresenter) owner).view).showServerDialog((String) second, (ArrayList<String>) first);
                return;
            case 3:
                showPoints((OfficesPresenter) owner);
                return;
            case 4: {
                NewsPresenter presenter = (NewsPresenter) owner;
                if (presenter.view == null) {
                    return;
                }
                NewsListFragment fragment = (NewsListFragment) presenter.view;
                ((StyledSwipeRefreshLayout) fragment.binding.B).setRefreshing(false);
                if (fragment.getActivity() != null) {
                    DialogHelper.showSnackbar((AppCompatActivity) fragment.getActivity(), (String) first);
                }
                return;
            }
            case 7: {
                LoadingResultHandler handler = (LoadingResultHandler) first;
                Object value = ((RequestResult) second).getValue();
                if (handler.kind == 2) {
                    // The health check: the server's API version is kept for the key, and the
                    // client of that version is made; a version no client serves is error 11.
                    tech.brisavik.sdk.core.PcUser user = (tech.brisavik.sdk.core.PcUser) handler.item;
                    int version = ((RequestResult) second).code;
                    if (version < 1 || version > 7) {
                        ((tech.brisavik.sdk.core.ResultListener2) handler.list).onResult(new rennetia.error.RenneTiaError(11));
                        return;
                    }
                    user.counter = version;
                    ((java.util.HashMap) ((app.keys.ProjectionHost) handler.owner).target).put(user.serial + "_" + user.userId, version);
                    ((app.keys.ProjectionHost) handler.owner).createServiceFor(user, (tech.brisavik.sdk.core.ResultListener2) handler.list);
                } else if (handler.kind == 0) {
                    handler.onTransaction((Transaction) value);
                } else {
                    handler.onDocument((PCOperation) value);
                }
                return;
            }
            default:
        }
    }

    /**
     * The map and list pages are (re)built with the new points and the waiting dialog that the
     * screen opened goes away.
     */
    private void showPoints(OfficesPresenter presenter) {
        OfficesFragment fragment = (OfficesFragment) presenter.view;
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
        PointsPagerAdapter adapter = new PointsPagerAdapter(fragment.getChildFragmentManager(), 1);
        adapter.fragments = new ArrayList();
        adapter.offices = (ArrayList) first;
        adapter.atms = (ArrayList) second;
        fragment.pagerAdapter = adapter;
        ((ViewPager) fragment.binding.C).setAdapter(adapter);
    }
}
