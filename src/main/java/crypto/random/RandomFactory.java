/*
 * Picks one process-wide RandomProvider during class initialization: SharedRandomProvider when
 * SdkVersion.value is set and below 34, otherwise DefaultRandomProvider, which also covers a null
 * version.
 */
package crypto.random;

import platform.SdkVersion;

import randomimpl.DefaultRandomProvider;

public abstract class RandomFactory {

    public static final RandomProvider provider;
    public static final SerializedFactory serialInstance = new SerializedFactory();

    static {
        // SDK versions below 34 use the shared provider
        RandomProvider selected;
        if (SdkVersion.value != null && SdkVersion.value < 34) {
            selected = new SharedRandomProvider();
        } else {
            selected = new DefaultRandomProvider();
        }
        provider = selected;
    }


}
