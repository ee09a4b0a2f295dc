/*
 * Injects a presenter into one of three fragment types, chosen by the constructor: kind 0
 * PinCodeFragment, 1 SignInFragment, 2 SmsCodeFragment. Each constructor wraps its presenter
 * provider in DoubleCheck. One injector therefore hands the same presenter to every target it
 * injects, while a fresh injector, such as BindingFactory.create builds on each call, gets a fresh
 * presenter.
 */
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

import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

// The null-typed overloads select which fragment the injector serves.
public final class FieldInjector implements AndroidInjector {
    /**
     * Memoised by DoubleCheck: the presenter is created on the first inject and reused afterwards.
     */
    public final Provider provider;
    public int kind;

    public FieldInjector(AppComponent container) {
        // Delegates to the DateFormatter overload, so this injector serves PinCodeFragment.
        this(container, (DateFormatter) null);
    }

    /**
     * Kind 1 serves SignInFragment, and the trailing 0 is the mode passed to
     * SettingsPresenterProvider. The index value is ignored: only the overload matters.
     */
    public FieldInjector(AppComponent container, int index) {
        this.kind = 1;
        Provider sessionStateProvider = container.sessionStateProvider;
        Provider httpClientProvider = container.httpClientProvider;
        Provider serverPrefsProvider = container.serverPrefsProvider;
        Provider dependencyProvider = container.presenterDependencyProvider;
        // Only the final mode argument differs from the PinCodeFragment constructor, which passes
        // 1.
        this.provider = DoubleCheck.provider(new SettingsPresenterProvider(sessionStateProvider, httpClientProvider, serverPrefsProvider, dependencyProvider, 0));
    }

    /**
     * Kind 2 serves SmsCodeFragment from the session state provider alone. The scope value is
     * ignored.
     */
    public FieldInjector(AppComponent container, Object scope) {
        this.kind = 2;
        Provider sessionStateProvider = container.sessionStateProvider;
        this.provider = DoubleCheck.provider(new AppDependencyProvider(0, sessionStateProvider));
    }

    /**
     * Kind 0 serves PinCodeFragment. The format argument is ignored, and mode 1 goes to
     * SettingsPresenterProvider.
     */
    public FieldInjector(AppComponent container, DateFormatter format) {
        this.kind = 0;
        Provider sessionStateProvider = container.sessionStateProvider;
        Provider httpClientProvider = container.httpClientProvider;
        Provider serverPrefsProvider = container.serverPrefsProvider;
        Provider dependencyProvider = container.presenterDependencyProvider;
        this.provider = DoubleCheck.provider(new SettingsPresenterProvider(sessionStateProvider, httpClientProvider, serverPrefsProvider, dependencyProvider, 1));
    }

    /**
     * The target must be the fragment type for this kind, or the cast throws ClassCastException.
     * Any kind other than 0 and 1 is treated as SmsCodeFragment.
     */
    @Override
    public final void inject(Object target) {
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
