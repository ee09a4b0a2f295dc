/*
 * Extras that start with every entry of another CreationExtras; the no-argument form starts from
 * CreationExtras.Empty.INSTANCE.
 */
package viewmodel;

import common.ExportCodeResources;
@SuppressWarnings("all")
public final class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras() {
        this(CreationExtras.Empty.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        ExportCodeResources.checkNotNullParameter(initialExtras, "initialExtras");
        this.extras.putAll(initialExtras.extras);
    }
}
