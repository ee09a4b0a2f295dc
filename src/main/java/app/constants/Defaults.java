/*
 * Holds one shared ModuleLoader built with argument 1 and a null second argument.
 */
package app.constants;

import app.connectivity.ModuleLoader;

public final class Defaults {

    public static final ModuleLoader DEFAULT_INSTANCE = new ModuleLoader(1, null);
}
