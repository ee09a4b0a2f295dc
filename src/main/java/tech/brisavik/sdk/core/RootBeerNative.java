/*
 * Loads the checkroot native library once at class load. nativeLoaded records success, and the
 * native methods are usable only when it is true.
 */
package tech.brisavik.sdk.core;

class RootBeerNative {
    public static final boolean nativeLoaded;
    static {
        boolean nativeLib;

        try {
            System.loadLibrary("checkroot");
            nativeLib = true;
        }
        catch(UnsatisfiedLinkError e) {
            nativeLib = false;
        }

        nativeLoaded = nativeLib;
    }

    public native int checkForRoot(Object[] pathArray);
    public native int setLogDebugMessages(boolean show);

    public RootBeerNative() {
    }
}
