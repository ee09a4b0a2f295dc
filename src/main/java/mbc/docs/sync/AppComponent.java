package mbc.docs.sync;

import android.content.Context;

import app.binding.MyDevicesFragment;
import app.changepassword.ChangePasswordFragment;
import app.exchange.rate.ExchangeRateFragment;
import app.language.LanguagesFragment;
import app.news.NewsListFragment;
import app.offices.OfficesFragment;
import app.pincode.PinCodeFragment;
import app.security.settings.SecuritySettingsFragment;
import app.settings.SettingsFragment;
import app.settings2.SignInFragment;
import app.smslogin.AppDependencyProvider;
import app.smslogin.SmsCodeFragment;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.news.NewsDetailActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import pribedex.PribeDexFragment;

/**
 * The app's dependency graph, built once by MBSClient: one shared HTTP client, session state,
 * preference stores and document executor, and the injectors of the screens by class.
 */
public final class AppComponent {
    public final Provider executorProvider;
    public final Provider httpClientProvider;
    public final Provider sessionStateProvider;
    public final Provider serverPrefsProvider;
    public final Provider cachePrefsProvider;
    public final Provider presenterDependencyProvider;

    // The same providers under the names other callers read them by.
    public final Provider documentExecutorProvider;
    public final Provider paymentHolder;
    public final Provider okHttpProvider;
    public final Provider cookieSourceProvider;

    public AppComponent(Context context) {
        Provider contextProvider = InstanceFactory.create(context);
        executorProvider = DoubleCheck.provider(Singletons.EXECUTOR);
        httpClientProvider = DoubleCheck.provider(new AppDependencyProvider(5, new NetworkModule()));
        sessionStateProvider = DoubleCheck.provider(new AppDependencyProvider(1, contextProvider));
        serverPrefsProvider = DoubleCheck.provider(new AppDependencyProvider(2, contextProvider));
        cachePrefsProvider = DoubleCheck.provider(new AppDependencyProvider(3, contextProvider));
        presenterDependencyProvider = DoubleCheck.provider(new AppDependencyProvider(4, contextProvider));
        documentExecutorProvider = executorProvider;
        paymentHolder = executorProvider;
        okHttpProvider = httpClientProvider;
        cookieSourceProvider = serverPrefsProvider;
    }

    /**
     * Gives the application the injector the screens ask for: each injected screen class is mapped
     * to the provider of its injector factory.
     */
    public void inject(MBSClient client) {
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> factories = new HashMap<>();
        factories.put(SettingsFragment.class, new ObjectProvider(this, 0));
        factories.put(NewsListFragment.class, new ObjectProvider(this, 1));
        factories.put(AuthActivity.class, new ObjectProvider(this, 2));
        factories.put(PribeDexFragment.class, new ObjectProvider(this, 3));
        factories.put(LanguagesFragment.class, new ObjectProvider(this, 4));
        factories.put(ChangePasswordFragment.class, new ObjectProvider(this, 5));
        factories.put(BottomMenuSettingsActivity.class, new ObjectProvider(this, 6));
        factories.put(SignInFragment.class, new ObjectProvider(this, 7));
        factories.put(PinCodeFragment.class, new ObjectProvider(this, 8));
        factories.put(SmsCodeFragment.class, new ObjectProvider(this, 9));
        factories.put(ExchangeRateFragment.class, new ObjectProvider(this, 10));
        factories.put(MyDevicesFragment.class, new ObjectProvider(this, 11));
        factories.put(SecuritySettingsFragment.class, new ObjectProvider(this, 12));
        factories.put(NewsDetailActivity.class, new ObjectProvider(this, 13));
        factories.put(OfficesFragment.class, new ObjectProvider(this, 14));
        client.fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(factories, Collections.emptyMap());
    }
}
