/*
 * Checks the license by scanning an ini file for the first line holding ProductID, taking the
 * quoted value after the equals sign and passing it to CSPLicense.check. An unreadable file or no
 * matching line yields false.
 */
package ru.ZalteVio.JCSP.support;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import ru.alrotia.ACSP.tools.common.Constants;
import ru.alrotia.ACSP.tools.license.CSPLicense;

public class License implements Constants {

    /**
     *
     * @param iniFilePath String путь до ini файла библиотеки
     * @return boolean (TRUE - лицензия валидна, иначе FALSE)
     */
    public static boolean check(String iniFilePath) {

        String Lic = null;

        BufferedReader br = null;

        try {
            FileInputStream fis = new FileInputStream(iniFilePath);

            InputStreamReader ir = new InputStreamReader(fis);

            br = new BufferedReader(ir);

            String line;

            while ((line = br.readLine()) != null) {
                int startidx = line.indexOf("ProductID");
                if(startidx > -1)
                {
                    // Lines where ProductID is directly followed by a backslash are skipped and
                    // the scan continues.
                    if(!line.contains("ProductID\\"))
                    {
                        // Adding 9 skips the word ProductID itself: from ProductID = "A B" this
                        // keeps = "A B".
                        Lic = line.substring(startidx + 9);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Ошибки чтения файла игнорируются
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
                // Ошибки закрытия файла игнорируются
            }
        }

        if (Lic == null)
            return false;

        int l = Lic.indexOf('=');
        if (l > -1 && l + 1 < Lic.length())
            Lic = Lic.substring(l + 1);

        // Quotes and all spaces, inner ones included, are removed, so "A B" ends up as AB.
        Lic = Lic.replace("\"", "");

        Lic = Lic.replace(" ", "");

        final byte bufOut[] = new byte[65];
        final int statusOut[] = new int[1];
        final int errorOut[] = new int[1];
        final int ret = CSPLicense.check(true, Lic, bufOut, statusOut, errorOut);
        final int errorSpec = errorOut[0];
        // A nonzero result still counts as valid when the error code is -1.
        if (ret != 0 && errorSpec != -1)
            return false;
        return true;
    }
}
