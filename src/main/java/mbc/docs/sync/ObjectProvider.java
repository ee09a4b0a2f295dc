package mbc.docs.sync;

import app.format.DateFormatter;
import app.ui.binding.AccountDetailsViews;

public final class ObjectProvider implements zb.a_2 {
    public final int kind;
    public final AccountDetailsViews container;

    public ObjectProvider(AccountDetailsViews container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public Object get() {
        switch(this.kind) {
            case 0:
                return new BindingFactory(this.container, (FieldType)null);
            case 1:
                return new BindingFactory(this.container, (MemoryInfo)null);
            case 2:
                return new BindingFactory(this.container);
            case 3:
                return new BindingFactory(this.container, (SensorInfo)null);
            case 4:
                return new BindingFactory(this.container, (AccountsHandlerBase)null);
            case 5:
                return new BindingFactory(this.container, (MessageHeaderParser)null);
            case 6:
                return new BindingFactory(this.container, (Object)null);
            case 7:
                return new BindingFactory(this.container, (TermsPresenter)null);
            case 8:
                return new BindingFactory(this.container, (DocumentFieldsListener)null);
            case 9:
                return new BindingFactory(this.container, (SimInfo)null);
            case 10:
                return new BindingFactory(this.container, (ExchangeRateFactoryTag)null);
            case 11:
                return new BindingFactory(this.container, (DateFormatter)null);
            case 12:
                return new BindingFactory(this.container, (CheckChangeListener)null);
            case 13:
                return new BindingFactory(this.container, (LocationInfo)null);
            default:
                return new BindingFactory(this.container, (OfficesFactoryTag)null);
        }
    }
}
