/*
 * Creates a view model of the requested class by running the initializer of a matching
 * InitializerEntry with the given creation extras.
 */
package viewmodel;

import androidx.lifecycle.q0_2;
import androidx.lifecycle.t0_2;

import common.ExportCodeResources;
@SuppressWarnings("all")
public final class InitializerFactory implements t0_2 {
    public final InitializerEntry[] initializers;

    public InitializerFactory(InitializerEntry... initializers) {
        ExportCodeResources.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public final q0_2 g(Class modelClass, MutableCreationExtras extras) {
        q0_2 viewModel = null;
        // Scans every entry. If several entries match one class, the last match decides the
        // result, even when its initializer returns something other than a q0_2.
        for (InitializerEntry entry : initializers) {
            if (ExportCodeResources.areEqual(entry.modelClass, modelClass)) {
                Object invoke = entry.initializer.invoke(extras);
                if (invoke instanceof q0_2) {
                    viewModel = (q0_2) invoke;
                } else
                    viewModel = null;
            }
        }
        // No matching entry, or a result that is not a q0_2, ends in IllegalArgumentException.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
        return viewModel;
    }
}
