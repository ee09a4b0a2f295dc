/*
 * Privileged action that reports, as a string, the year of the timestamp on the first entry of the
 * JAR holding the reference class, falling back to "2010" when no JAR is found or reading fails.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;
import java.util.Calendar;
import java.util.Date;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

final class JarBuildYear implements PrivilegedAction {
    final Class referenceClass;

    public JarBuildYear(Class referenceClass) {
        this.referenceClass = referenceClass;
    }

    @Override
    public Object run() {
        String year = "2010";

        try {
            JarFile jar = JarChecker.getJAR(this.referenceClass);
            if (jar != null) {
                try {
                // An empty JAR makes nextElement throw NoSuchElementException, which the outer
                // catch turns into the default year.
                ZipEntry entry = jar.entries().nextElement();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(entry.getTime()));
                // Calendar field 1 is Calendar.YEAR, so this is the year of the entry time in the
                // default time zone.
                year = String.valueOf(calendar.get(1));
                } finally {
                    jar.close();
                }
            }
        } catch (Exception e) {
            // the default year is returned
        }

        return year;
    }
}
