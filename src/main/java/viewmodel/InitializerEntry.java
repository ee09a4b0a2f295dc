/*
 * Pairs a view model class with the initializer k0_2.w, which every entry gets whatever its class.
 */
package viewmodel;

import androidx.lifecycle.k0_2;

import kotlin.jvm.functions.Function1;

public final class InitializerEntry {
    public final Function1 initializer;
    public final Class modelClass;

    public InitializerEntry(Class modelClass) {
        Function1 defaultInitializer = k0_2.w;
        this.modelClass = modelClass;
        this.initializer = defaultInitializer;
    }
}
