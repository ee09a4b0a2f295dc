/*
 * Loads the cspjni native library, by name through the library search path or by an absolute path
 * under the configured native directory; free is native.
 */
package ru.ZalteVio.JCSP.support;

import java.io.File;

import ru.ZalteVio.JCSP.CSPInternalConfig;
import ru.alrotia.ACSP.tools.common.CSPConstants;

/**
 * Загрузка и освобождение jni модуля cspjni.
 */
public class CSPJniBio implements CSPConstants {
    private static void init(String libraryName, boolean fullPath) {
        if (fullPath)
            System.load(libraryName);
        else
            System.loadLibrary(libraryName);
    }

    public static void initFromProvider() {
        init("cspjni", false);
    }

    public static void initFromClient() {
        // System.load takes a full file name, so the lib prefix and .so suffix are spelled out
        // here.
        init(CSPInternalConfig.getStaticCspNativeLibraryPath() + File.separator +
                        "libcspjni.so",
                true);
    }

    public static native void free();
}
