/*
 * Holds one shared ParamSet, created once when the class loads.
 */
package tech.brisavik.sdk.core;

import common.ParamSet;

public abstract class SharedConstants {
    public static final ParamSet DEFAULT_PARAMS = new ParamSet(9);
}
