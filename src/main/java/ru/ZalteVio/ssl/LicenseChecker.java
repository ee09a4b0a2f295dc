/*
 * Enforces a server license for the TLS layer. checkLicense runs a full ServerLicense check only
 * for server use outside Android, logging license or I/O failures and turning them into an
 * SSLException. isLicensed reuses the result of performCheck for an hour under the class lock.
 * performCheck either runs the full check or a cheaper amount check, and the full check becomes
 * less likely as stored server sessions grow.
 */
package ru.ZalteVio.ssl;

import java.io.IOException;
import java.util.Random;

import javax.net.ssl.SSLException;

import ru.ZalteVio.JCP.tools.LicenseException;
import ru.ZalteVio.JCP.tools.Platform;

/**
 * Class for license checker.
 *
 */
public final class LicenseChecker {
    
    private final static String    licenseErrorPrefix = 
                                         "Java TLS license check failed: ";
    
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so isLicensed recomputes at most once an hour.
     */
    private final static long      checkIntervalMillis = 60 * 60 * 1000;
    
    /**
     * Starts at zero, so the first isLicensed call always computes.
     */
    private static long            lastCheckTime;
    
    private static boolean         lastCheckResult;
    
    public static void checkLicense(SSLContextImpl context, boolean forServer) {
        try {
            boolean toCheck = true;
            // The do-while(false) is a breakable block: client use and Android both set toCheck to
            // false and skip the license check.
            do {
                if (!forServer) {
                    toCheck = false;
                    break;
                }
                if (Platform.isAndroid) {
                    toCheck = false;
                    break;
                }
            } while (false);
            
            if (toCheck) {
                // A null context is rejected only when a check will actually run.
                if (context == null) {
                    throw new SSLException("No Authentication context given");
                }
                
                try {
                    ServerLicense license = new ServerLicense();
                    license.check(context);
                }
                catch (LicenseException e) {
                    SSLLogger.fatal(licenseErrorPrefix
                                    + e.getMessage());
                    throw new SSLException(licenseErrorPrefix
                                                  + e.getMessage());
                } 
                catch (IOException e) {
                    SSLLogger.fatal(licenseErrorPrefix + e.getMessage());
                    throw new SSLException(licenseErrorPrefix + e.getMessage());
                }
            } else {
                SSLLogger.info("License initControl disabled!");
            }
        } catch (Throwable thrown) {
            // Any throwable, including the SSLExceptions above, escapes unchanged through
            // sneakyThrow even though the method declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    public static synchronized boolean isLicensed(SSLContextImpl context) {
        final long now = System.currentTimeMillis();
        // Within an hour of the last computation, the cached result is returned without touching
        // the context.
        if (now - lastCheckTime < checkIntervalMillis) {
            return lastCheckResult;
        }
        // isLicensed always asks for a full check.
        final boolean result = performCheck(context, true);
        lastCheckTime = now;
        lastCheckResult = result;
        return result;
    }

    public static synchronized boolean performCheck(SSLContextImpl context,
                                                    boolean alwaysFull) {
        // The context must be non-null, and its server session context must be an
        // SSLSessionContextImpl, or this cast fails.
        final int count =
            ((SSLSessionContextImpl)context.engineGetServerSessionContext()).
                                getSessionsAmount(); 
        final Random random = new Random();
        // nextInt(count + 1) is zero with probability 1/(count + 1). With 0 sessions a full check
        // always runs, and with 9 sessions about one call in ten runs it.
        boolean fullCheck = alwaysFull || random.nextInt(count + 1) == 0;
        final ServerLicense license = new ServerLicense();

        if (fullCheck) {
            try {
                license.check(context);                    
            } catch (LicenseException e) {
                // log error
                SSLLogger.fatal(licenseErrorPrefix,
                             new Object[] { e.getMessage() });
                if (Platform.isAndroid) {
                    SSLLogger.fatal("Use of Server Socket unavailable in OS Android!");
                }
                return false;
            }
        } else {
            // Cheap path: any nonzero result from verifyAmount means not licensed.
            if (license.verifyAmount(context) != 0) {
                return false;
            }            
        }

        return true;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The declared
        // RuntimeException return only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
    
}
