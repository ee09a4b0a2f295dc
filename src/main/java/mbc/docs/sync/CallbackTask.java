package mbc.docs.sync;

import android.content.SharedPreferences;

import app.auth.AppServices;
import app.auth.TaskAdapter;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import androidx.biometric.BiometricManager;
import services.DefaultSignatureService;
import services.LastAuthService;
import services.SignaturesListService;
import app.auth.LoginRequestSender;
import app.auth.PinAuthController;
import app.binding.DeviceBindingController;
import app.binding.MyDevicesFragment;
import app.bind.holder.ProfileHolder;
import app.callbacks.DispatchCallback;
import app.changepassword.ChangePasswordFragment;
import app.changepassword.PasswordPresenterImpl;
import app.config.ConfigLoader;
import app.config.LocalizationCallback;
import app.config.PinSetupCallback;
import app.config.SessionPresenterBinder;
import app.config.SettingsPresenterBinder;
import app.config.SignInErrorHandler;
import app.config.SignInListener;
import app.config.SignInPresenter;
import app.config.SignInPresenterFactory;
import app.config.SignInResponseHandler;
import app.config.SignInScreenState;
import app.document.DocumentState;
import app.exchange.rate.ExchangeRateFragment;
import app.exchange.rate.ExchangeRatesPresenter;
import app.keys.KeyScreenHost;
import app.keys.KeyTask;
import app.model.ScreenState;
import app.presenter.BottomMenuSettingsPresenter;
import app.language.LanguagesFragment;
import app.language.LanguagesPresenter;
import app.news.NewsListFragment;
import app.news.NewsPresenter;
import app.news.NewsScreenController;
import app.offices.OfficesFragment;
import app.offices.OfficesPresenter;
import app.passwordchange.PasswordChangeHolder;
import app.security.settings.SecuritySettingsFragment;
import app.security.settings.SecuritySettingsPresenterImpl;
import app.settings.SettingsFragment;
import app.settings.SettingsPresenterImpl;
import app.signing.documents.DevicesRepository;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.news.NewsDetailActivity;

import dagger.android.AndroidInjector;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import pribedex.PribeDexFragment;
import pribedex.PribeDexPresenter;

/**
 * Injects the screens other than sign-in, SMS code and pin code: kind names the screen, and each
 * injection builds a fresh presenter from the component's shared objects and links it to the
 * request helpers that report back to it.
 */
public final class CallbackTask implements AndroidInjector {
    public final AppComponent container;
    public final int kind;

    public CallbackTask(AppComponent container, int kind) {
        this.container = container;
        this.kind = kind;
    }

    @Override
    public final void inject(Object target) {
        SessionState session = (SessionState) container.sessionStateProvider.get();
        DocumentExecutor executor = (DocumentExecutor) container.executorProvider.get();
        switch (kind) {
            case 0:
                injectAuthActivity((AuthActivity) target, session, executor);
                break;
            case 1:
                ((BottomMenuSettingsActivity) target).settingsPresenter = new BottomMenuSettingsPresenter(
                        MBSClient.instance.appFacade, ((ScreenState) MBSClient.instance.pushController.screenState).title);
                break;
            case 2: {
                DeviceBindingController presenter = new DeviceBindingController();
                presenter.bindingApi = session;
                presenter.devices = new ArrayList();
                presenter.repository = new DevicesRepository();
                presenter.repository.listener = presenter;
                ((MyDevicesFragment) target).presenter = presenter;
                break;
            }
            case 3: {
                PasswordPresenterImpl presenter = new PasswordPresenterImpl();
                presenter.session = session;
                presenter.passwordService = new PasswordChangeHolder();
                presenter.passwordService.view = executor;
                presenter.passwordService.presenter = presenter;
                ((ChangePasswordFragment) target).presenter = presenter;
                break;
            }
            case 4: {
                SettingsPresenterImpl presenter = new SettingsPresenterImpl();
                presenter.session = session;
                presenter.repository = new DevicesRepository();
                presenter.repository.listener = presenter;
                ((SettingsFragment) target).presenter = presenter;
                break;
            }
            case 5:
                // Any mode but 1 builds the presenter with its own rate-loading service.
                ((ExchangeRateFragment) target).presenter = new ExchangeRatesPresenter(0);
                break;
            case 6: {
                NewsPresenter presenter = new NewsPresenter();
                presenter.session = session;
                presenter.pendingNews = new ArrayList<>();
                presenter.newsService = new ProfileHolder();
                presenter.newsService.signer = executor;
                // The news replies reach the presenter through either slot.
                presenter.newsService.primary = presenter;
                presenter.newsService.secondary = presenter;
                ((NewsListFragment) target).presenter = presenter;
                break;
            }
            case 7:
                ((NewsDetailActivity) target).presenter = new NewsScreenController(session);
                break;
            case 8: {
                SecuritySettingsPresenterImpl presenter = new SecuritySettingsPresenterImpl();
                presenter.session = session;
                presenter.pinStorage = (PinPrefs) container.presenterDependencyProvider.get();
                presenter.pinSaver = new PinAuthController();
                presenter.pinSaver.listener = presenter;
                // The default signature is offered where the customer may sign (the screen's title
                // says so too); the services send the screen's requests and report to it.
                presenter.signFeatureEnabled = PermissionChecker.getInstance().canUseAdvanced(AccountUtils.getCurrentCustomerId());
                presenter.cryptoKeysLoader = new SignaturesListService(executor);
                presenter.cryptoKeysLoader.presenter = presenter;
                presenter.defaultSignatureSetter = new DefaultSignatureService(executor);
                presenter.defaultSignatureSetter.presenter = presenter;
                presenter.lastAuthSetter = new LastAuthService(executor);
                int biometrics = BiometricManager.from(session.context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
                presenter.fingerprintSupported = biometrics != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                        && biometrics != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
                presenter.fingerprintEnrolled = biometrics == BiometricManager.BIOMETRIC_SUCCESS;
                ((SecuritySettingsFragment) target).presenter = presenter;
                break;
            }
            case 9: {
                OfficesPresenter presenter = new OfficesPresenter();
                presenter.offices = new ArrayList();
                presenter.atms = new ArrayList();
                presenter.officeLoader = new AppServices(9);
                presenter.atmLoader = new AppServices(9);
                // Each loader holds the listener its response callback reports to: the office
                // callback reads a holder with the presenter as payload, the ATM one a holder with
                // it as target.
                presenter.officeLoader.state = new PermissionChecker(1, presenter);
                presenter.atmLoader.state = new TaskAdapter(1, presenter);
                ((OfficesFragment) target).presenter = presenter;
                break;
            }
            case 11: {
                PribeDexPresenter presenter = new PribeDexPresenter();
                presenter.sender = new DocumentState();
                presenter.sender.sender = executor;
                presenter.sender.callback = presenter;
                ((PribeDexFragment) target).presenter = presenter;
                break;
            }
            case 12: {
                // The language list is loaded by the localization request; its replies come back
                // to the presenter, which the request service holds as its listener.
                LanguagesPresenter presenter = new LanguagesPresenter();
                presenter.configStore = session;
                presenter.languages = new ArrayList();
                presenter.service = new AppServices(9, executor, presenter);
                ((LanguagesFragment) target).presenter = presenter;
                break;
            }
        }
    }

    /**
     * The sign-in presenter asks for the app terms first while no agreement date is stored, else
     * starts IDLE, so its first resume loads the server configuration.
     * The loader's five steps each report to a listener that holds the loader back.
     */
    private void injectAuthActivity(AuthActivity activity, SessionState session, DocumentExecutor executor) {
        ServerPrefs serverPrefs = (ServerPrefs) container.serverPrefsProvider.get();
        PinPrefs pinPrefs = (PinPrefs) container.presenterDependencyProvider.get();
        OkHttpClient httpClient = (OkHttpClient) container.httpClientProvider.get();

        ConfigLoader loader = new ConfigLoader();
        loader.localizationStore = session;
        loader.serverSettings = serverPrefs;
        loader.httpClient = httpClient;
        loader.errors = new ArrayList();
        // AppServices kind 9 is the request service: the executor in delegate, the listener in
        // state. KeyTask kind 20 is one no other caller uses, so x and y just hold the two.
        loader.session = new KeyTask(20, executor, new SettingsPresenterBinder(loader, serverPrefs));
        loader.firstCall = new AppServices(9, executor, new SignInPresenterFactory(loader, session, serverPrefs));
        loader.secondCall = new AppServices(9, executor, new SessionPresenterBinder(loader, session));
        loader.thirdCall = new AppServices(9, executor, new LocalizationCallback(loader, session));
        loader.fourthCall = new AppServices(9, executor, new LocalizationCallback(loader, session));

        SignInPresenter presenter = new SignInPresenter();
        presenter.loginState = ((SharedPreferences) serverPrefs.prefs).getLong("APP_TERMS_AGREEMENT_DATE", 0L) > 0L
                ? SignInScreenState.IDLE : SignInScreenState.APP_TERMS_ACCEPTANCE;
        presenter.errors = new ArrayList();
        presenter.session = session;
        presenter.storage = serverPrefs;
        presenter.settingsStore = (CachePrefs) container.cachePrefsProvider.get();
        // The form shows the login the last sign-in saved (SignInPresenter step 15).
        presenter.loginName = ((SharedPreferences) presenter.settingsStore.prefs).getString("LOGIN_NAME", null);
        presenter.loginScreen = pinPrefs;
        presenter.httpClient = httpClient;
        presenter.loader = loader;
        // onErrors does not look at the kind; 10 is one no other caller uses.
        loader.listener = new DispatchCallback(10, presenter, session);
        presenter.authService = new LoginRequestSender();
        presenter.authService.requestSender = executor;
        presenter.authService.sessionInfo = session;
        presenter.authService.session = new SignInErrorHandler(presenter, session, pinPrefs);
        presenter.pinService = new PinAuthController();
        presenter.pinService.listener = new PinSetupCallback(presenter, session, pinPrefs);
        presenter.pinService.authState = new SignInResponseHandler(presenter, session, pinPrefs);
        presenter.accessService = new AppServices(9, executor, new SignInListener(presenter, session));

        activity.authPresenter = presenter;
        // Kind 0 only makes the deque of actions that wait until the activity is resumed.
        activity.pendingActions = new KeyScreenHost(0);
    }
}
