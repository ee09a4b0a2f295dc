/*
 * Loads the native dsswrapper library once, when the class initializes, and declares its
 * handle-release and encrypted-key-import entry points.
 */
package com.altatro.elbetor.sdk;

abstract class DssMobileLibraryWrapper {
    static {
        System.loadLibrary("dsswrapper");
    }

    public static native int freeHandle(long handle);
    public static native int importEncryptedKeys(byte[] userIdAscii, int userIdLength, byte[] zipFileBinary, byte[] zipFilePass, int zipPassLength, long[] encryptionKey, long[] decryptionKey);
}
