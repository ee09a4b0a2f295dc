/*
 * Filename filter accepting names that end in ".key". The match is case-sensitive, so "a.KEY" is
 * rejected.
 */
package tech.brisavik.sdk.core;

import java.io.File;

public final class KeyFileFilter implements java.io.FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".key");
    }
}
