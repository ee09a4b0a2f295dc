/*
 * Privileged action that loads the named class, finds the JAR it came from through
 * JarChecker.getJAR and returns that JAR's file name, optionally without its directory. The result
 * is null when the class cannot be loaded or no JAR is found.
 */
package ru.ZalteVio.JCP.tools;

import java.io.File;
import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.jar.JarFile;

final class JarNameReader implements PrivilegedAction {
    final String className;
    final boolean useBaseName;

    public JarNameReader(String className, boolean useBaseName) {
        this.className = className;
        this.useBaseName = useBaseName;
    }

    @Override
    public Object run() {
        JarFile jar = null;
        String result = null;

        try {
            jar = JarChecker.getJAR(Class.forName(this.className));
            if (jar != null) {
                String name = jar.getName();
                result = name;
                if (this.useBaseName) {
                    // With useBaseName and '/' as separator, "/lib/jcp.jar" gives "jcp.jar"; a
                    // name with no separator is returned whole.
                    int separatorIndex = name.lastIndexOf(File.separatorChar);
                    if (separatorIndex != -1) {
                        result = name.substring(separatorIndex + 1);
                    }
                }
            }
        } catch (NoClassDefFoundError | Exception e) {
            // the name stays as far as it was read
        } finally {
            // The JAR is closed on every path, since only its name is kept; a failure while
            // closing is ignored.
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                }
            }

        }

        return result;
    }
}
