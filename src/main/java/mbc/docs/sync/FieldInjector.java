package mbc.docs.sync;

import app.format.DateFormatter;
import app.pincode.PinCodeFragment;
import app.pincode.PinEntryController;
import app.settings2.SettingsPresenterProvider;
import app.settings2.SignInFragment;
import app.settings2.SignInPresenter;
import app.smslogin.AppDependencyProvider;
import app.smslogin.SmsCodeFragment;
import app.smslogin.SmsLoginState;
import app.ui.binding.AccountDetailsViews;

// The null-typed overloads select which fragment the injector serves.
public final class FieldInjector implements qb.b_2 {
    public final zb.a_2 provider;
    public int kind;

    /**
     * Delegates with a null DateFormatter, which selects kind 0 and the pin-code presenter.
     */
    public FieldInjector(AccountDetailsViews container) {
        this(container, (DateFormatter) null);
    }

    /**
     * Kind 1 serves SignInFragment, and the trailing 0 is the mode passed to
     * SettingsPresenterProvider.
     */
    public FieldInjector(AccountDetailsViews container, SignInInjectorTag scope) {
        this.kind = 1;
        zb.a_2 sessionStateProvider = (zb.a_2)container.sessionStateProvider;
        zb.a_2 httpClientProvider = (zb.a_2)container.httpClientProvider;
        zb.a_2 serverPrefsProvider = (zb.a_2)container.serverPrefsProvider;
        zb.a_2 dependencyProvider = (zb.a_2)container.presenterDependencyProvider;
        this.provider = rb.a_2.a(new SettingsPresenterProvider(sessionStateProvider, httpClientProvider, serverPrefsProvider, dependencyProvider, 0));
    }

    /**
     * Kind 2 serves SmsCodeFragment from the session state provider alone.
     */
    public FieldInjector(AccountDetailsViews container, SmsCodeInjectorTag scope) {
        this.kind = 2;
        zb.a_2 sessionStateProvider = (zb.a_2)container.sessionStateProvider;
        this.provider = rb.a_2.a(new AppDependencyProvider(0, sessionStateProvider));
    }

    /**
     * Kind 0 serves PinCodeFragment, and it builds the same provider as kind 1 but with mode 1.
     */
    public FieldInjector(AccountDetailsViews container, DateFormatter format) {
        this.kind = 0;
        zb.a_2 sessionStateProvider = (zb.a_2)container.sessionStateProvider;
        zb.a_2 httpClientProvider = (zb.a_2)container.httpClientProvider;
        zb.a_2 serverPrefsProvider = (zb.a_2)container.serverPrefsProvider;
        zb.a_2 dependencyProvider = (zb.a_2)container.presenterDependencyProvider;
        this.provider = rb.a_2.a(new SettingsPresenterProvider(sessionStateProvider, httpClientProvider, serverPrefsProvider, dependencyProvider, 1));
    }

    /**
     * The index value is ignored, and only the overload matters: this always becomes kind 1.
     */
    public FieldInjector(AccountDetailsViews container, int index) {
        this(container, (SignInInjectorTag)null);
    }

    /**
     * The scope value is ignored, and this always becomes kind 2.
     */
    public FieldInjector(AccountDetailsViews container, Object scope) {
        this(container, (SmsCodeInjectorTag)null);
    }

    @Override
    public final void a(Object target) {
        switch (this.kind) {
            case 0:
                ((PinCodeFragment)target).presenter = (PinEntryController)this.provider.get();
                break;
            case 1:
                ((SignInFragment)target).presenter = (SignInPresenter)this.provider.get();
                break;
            default:
                ((SmsCodeFragment)target).presenter = (SmsLoginState)this.provider.get();
        }

    }
}
