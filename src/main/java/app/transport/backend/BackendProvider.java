/*
 * Provider whose get builds a new object on each call from three injected providers, with kind
 * choosing what is built and how the providers' values are read.
 */
package app.transport.backend;

import android.content.Context;

import app.clock.Clock;

import providers.Provider;

import app.transport.TransportBackend;

import timing.ClockProvider;

/**
 * Создаёт {@link LocationInfo} при kind == 0, иначе {@link TransportBackend}.
 */
public final class BackendProvider implements Provider {
    /**
     * 0 builds a LocationInfo; any other value builds a TransportBackend, so the three providers
     * must supply matching types.
     */
    public final int kind;

    public final di.Provider contextProvider;
    public final di.Provider clockProvider;
    public final di.Provider uptimeClockProvider;

    public BackendProvider(di.Provider contextProvider, ClockProvider clockProvider, ClockProvider uptimeClockProvider, int kind) {
        this.kind = kind;
        this.contextProvider = contextProvider;
        this.clockProvider = clockProvider;
        this.uptimeClockProvider = uptimeClockProvider;
    }

    @Override
    public final Object get() {
        return switch (kind) {
            case 0 -> new LocationInfo(
                    (Context) contextProvider.get(),
                    (Clock) clockProvider.get(),
                    (Clock) uptimeClockProvider.get());
            default -> {
                Context context = (Context) contextProvider.get();
                // Here the providers give a Context, a String name and an Integer version; the
                // version precedes the name in the constructor, and a null version fails on
                // unboxing.
                String name = (String) clockProvider.get();
                int version = (Integer) uptimeClockProvider.get();
                yield new TransportBackend(context, version, name);
            }
        };
    }
}
