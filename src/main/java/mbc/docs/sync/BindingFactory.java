/*
 * Builds the injector for one screen slot. The kind comes either from the int passed in or from
 * which constructor overload is used, and create maps it to a CallbackTask or a FieldInjector
 * built on the given AppComponent. A new injector is built on every create call, so nothing is
 * cached between calls.
 */
package mbc.docs.sync;

import app.format.DateFormatter;

import dagger.android.AndroidInjector;

// The null-typed overloads select which injector the factory creates.
public final class BindingFactory implements AndroidInjector.Factory {
    public final AppComponent container;
    /**
     * Written only by the constructors. The one-argument constructor gives 0, the Object overload
     * 1 and the DateFormatter overload 2; the format and value arguments themselves are never
     * stored.
     */
    public int kind;

    public BindingFactory(AppComponent container) {
        this(container, 0);
    }

    public BindingFactory(AppComponent container, int scope) {
        this.kind = scope;
        this.container = container;
    }

    public BindingFactory(AppComponent container, DateFormatter format) {
        this(container, 2);
    }

    public BindingFactory(AppComponent container, Object value) {
        this(container, 1);
    }

    /**
     * The target is ignored. Kinds 0 to 9, 11 and 12 pass the same number on to CallbackTask. Kind
     * 10 gives a FieldInjector for PinCodeFragment, 13 one for SignInFragment, and 14 or any other
     * value, negatives included, one for SmsCodeFragment.
     */
    @Override
    public final AndroidInjector create(Object target) {
        switch(this.kind) {
            case 0:
                return new CallbackTask(this.container, 0);
            case 1:
                return new CallbackTask(this.container, 1);
            case 2:
                return new CallbackTask(this.container, 2);
            case 3:
                return new CallbackTask(this.container, 3);
            case 4:
                return new CallbackTask(this.container, 4);
            case 5:
                return new CallbackTask(this.container, 5);
            case 6:
                return new CallbackTask(this.container, 6);
            case 7:
                return new CallbackTask(this.container, 7);
            case 8:
                return new CallbackTask(this.container, 8);
            case 9:
                return new CallbackTask(this.container, 9);
            case 10:
                return new FieldInjector(this.container);
            case 11:
                return new CallbackTask(this.container, 11);
            case 12:
                return new CallbackTask(this.container, 12);
            case 13:
                return new FieldInjector(this.container, 0);
            default:
                return new FieldInjector(this.container, (Object)null);
        }
    }
}
