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
 * Runnable posted to the main thread with its owner a and two values b and c; kind picks the
 * action: 1 shows the biometric prompt (b the prompt info, c the crypto object), 2 opens the
 * server list of the sign-in settings (b the hosts, c the current host), 3 shows the loaded
 * offices b and ATMs c, 4 reports a news loading error (b the text, c the code), 7 hands a loaded
 * PC transaction or operation (c the request result) to its LoadingResultHandler b. Kind 0 is the
 * emoji font loading copied into KeyStore2 with the library code; the app never starts it.
 */
public final class MultiTask implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;

    public MultiTask(Object a, Object b, Object c, int kind) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                FingerprintAuthenticator authenticator = (FingerprintAuthenticator) a;
                authenticator.authenticating = true;
                new BiometricPrompt(authenticator.fragment, new PromptCallback(1, authenticator))
                        .authenticate((BiometricPrompt.PromptInfo) b, (BiometricPrompt.CryptoObject) c);
                return;
            }
            case 2:
                ((SignInFragment) ((SettingsPresenter) a).view).showServerDialog((String) c, (ArrayList<String>) b);
                return;
            case 3:
                showPoints((OfficesPresenter) a);
                return;
            case 4: {
                NewsPresenter presenter = (NewsPresenter) a;
                if (presenter.view == null) {
                    return;
                }
                NewsListFragment fragment = (NewsListFragment) presenter.view;
                ((StyledSwipeRefreshLayout) fragment.binding.B).setRefreshing(false);
                if (fragment.getActivity() != null) {
                    DialogHelper.showSnackbar((AppCompatActivity) fragment.getActivity(), (String) b);
                }
                return;
            }
            case 7: {
                LoadingResultHandler handler = (LoadingResultHandler) b;
                Object value = ((RequestResult) c).getValue();
                if (handler.kind == 2) {
                    // The health check: the server's API version is kept for the key, and the
                    // client of that version is made; a version no client serves is error 11.
                    tech.brisavik.sdk.core.PcUser user = (tech.brisavik.sdk.core.PcUser) handler.item;
                    int version = ((RequestResult) c).code;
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
        adapter.offices = (ArrayList) b;
        adapter.atms = (ArrayList) c;
        fragment.pagerAdapter = adapter;
        ((ViewPager) fragment.binding.C).setAdapter(adapter);
    }
}
