/*
 * Opens a file for reading as a privileged action. It yields a FileInputStream, or null when the
 * file is absent or cannot be opened.
 */
package ru.ZalteVio.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.PrivilegedExceptionAction;

final class FileOpenAction 
    implements PrivilegedExceptionAction {

    final File file;

    public FileOpenAction(File file) {
        this.file = file;
    }

    public FileInputStream openStream() {
        try {
            // Returns null instead of throwing, both when exists() is false and when opening fails
            // after that check.
            return file.exists() ? new FileInputStream(file) : null;
        } catch (FileNotFoundException fnfe) {
            return null;
        }
    }

    @Override
    public Object run() {
        return openStream();
    }
}
