package mbc.docs.sync;

import app.format.DateFormatter;
import app.ui.binding.AccountDetailsViews;

// The null-typed overloads select which injector the factory creates.
public final class BindingFactory implements qb.a_2 {
    public final AccountDetailsViews container;
    public int kind;

    /**
     * Kind 0 is CallbackTask.
     */
    public BindingFactory(AccountDetailsViews container) {
        this(container, 0);
    }

    public BindingFactory(AccountDetailsViews container, int scope) {
        this.kind = scope;
        this.container = container;
    }

    /**
     * Each typed overload only picks a kind, and its argument value is never read.
     */
    public BindingFactory(AccountDetailsViews container, DateFormatter format) {
        this(container, 2);
    }

    public BindingFactory(AccountDetailsViews container, Object value) {
        this(container, 1);
    }

    public BindingFactory(AccountDetailsViews container, LocationInfo location) {
        this(container, 7);
    }

    public BindingFactory(AccountDetailsViews container, MemoryInfo memory) {
        this(container, 6);
    }

    public BindingFactory(AccountDetailsViews container, SensorInfo sensor) {
        this(container, 11);
    }

    public BindingFactory(AccountDetailsViews container, SimInfo sim) {
        this(container, 14);
    }

    public BindingFactory(AccountDetailsViews container, OfficesFactoryTag tag) {
        this(container, 9);
    }

    public BindingFactory(AccountDetailsViews container, ExchangeRateFactoryTag tag) {
        this(container, 5);
    }

    public BindingFactory(AccountDetailsViews container, TermsPresenter presenter) {
        this(container, 13);
    }

    public BindingFactory(AccountDetailsViews container, DocumentFieldsListener fields) {
        this(container, 10);
    }

    public BindingFactory(AccountDetailsViews container, CheckChangeListener scope) {
        this(container, 8);
    }

    public BindingFactory(AccountDetailsViews container, MessageHeaderParser parser) {
        this(container, 3);
    }

    public BindingFactory(AccountDetailsViews container, FieldType type) {
        this(container, 4);
    }

    public BindingFactory(AccountDetailsViews container, AccountsHandlerBase account) {
        this(container, 12);
    }

    /**
     * Target is ignored, and each call returns a new injector; kinds 10, 13 and the default are
     * FieldInjectors for pin, sign-in and SMS code, and all others are CallbackTasks.
     */
    public final qb.b_2 a(Object target) {
        switch(this.kind) {
            case 0:
                return new CallbackTask(this.container);
            case 1:
                return new CallbackTask(this.container, 0);
            case 2:
                return new CallbackTask(this.container, (Object)null);
            case 3:
                return new CallbackTask(this.container, (DateFormatter)null);
            case 4:
                return new CallbackTask(this.container, (PeriodType)null);
            case 5:
                return new CallbackTask(this.container, (ExchangeRateInjectorTag)null);
            case 6:
                return new CallbackTask(this.container, (BaseAuthPresenter)null);
            case 7:
                return new CallbackTask(this.container, (NewsDetailInjectorTag)null);
            case 8:
                return new CallbackTask(this.container, (FormFieldHolder)null);
            case 9:
                return new CallbackTask(this.container, (SubgroupField)null);
            case 10:
                return new FieldInjector(this.container);
            case 11:
                return new CallbackTask(this.container, (AuthPresenter)null);
            case 12:
                return new CallbackTask(this.container, (PendingActionQueue)null);
            case 13:
                return new FieldInjector(this.container, 0);
            default:
                return new FieldInjector(this.container, (Object)null);
        }
    }
}
