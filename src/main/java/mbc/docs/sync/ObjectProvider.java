/*
 * Provider that builds a new BindingFactory on every get, mapping the slot number in kind to one
 * injector kind.
 */
package mbc.docs.sync;

import app.format.DateFormatter;

import javax.inject.Provider;

/**
 * Provides the injector factory of one injected screen; kind is the screen's slot in
 * {@link AppComponent#inject}.
 */
public final class ObjectProvider implements Provider {
    public final int kind;
    public final AppComponent container;

    public ObjectProvider(AppComponent container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public Object get() {
        // Each of the fifteen injector kinds 0 to 14 is reached from exactly one slot. The three
        // calls without an int go through overloads: slot 2 gives kind 0, slot 6 kind 1 and slot
        // 11 kind 2. Any slot above 13, or negative, yields kind 9. Example: slot 8 gives kind 10,
        // which BindingFactory.create turns into a PinCodeFragment injector.
        switch(this.kind) {
            case 0:
                return new BindingFactory(this.container, 4);
            case 1:
                return new BindingFactory(this.container, 6);
            case 2:
                return new BindingFactory(this.container);
            case 3:
                return new BindingFactory(this.container, 11);
            case 4:
                return new BindingFactory(this.container, 12);
            case 5:
                return new BindingFactory(this.container, 3);
            case 6:
                return new BindingFactory(this.container, (Object)null);
            case 7:
                return new BindingFactory(this.container, 13);
            case 8:
                return new BindingFactory(this.container, 10);
            case 9:
                return new BindingFactory(this.container, 14);
            case 10:
                return new BindingFactory(this.container, 5);
            case 11:
                return new BindingFactory(this.container, (DateFormatter)null);
            case 12:
                return new BindingFactory(this.container, 8);
            case 13:
                return new BindingFactory(this.container, 7);
            default:
                return new BindingFactory(this.container, 9);
        }
    }
}
