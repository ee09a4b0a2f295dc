package ru.ZalteVio.ssl;


import ru.ZalteVio.JCP.tools.AbstractLicense;
import ru.ZalteVio.JCP.tools.LicenseException;

/**
 * Stand-in for the TLS server licence (checked by the provider's licence engine, which is not
 * here): every check refuses; no key is ever accepted.
 */
public class ServerLicense extends AbstractLicense {
    private static final String UNLICENSED = "TLS server licence engine not available: unlicensed";

    public ServerLicense() {
        super(ServerLicense.class);
    }

    public ServerLicense(String user, String organization, String serial) {
        this();
    }

    @Override
    public String getPrefName() {
        return "ServerLicense";
    }

    @Override
    public String getInstDatePrefName() {
        return "ServerInstallDate";
    }

    public void check(SSLContextImpl context) throws LicenseException {
        throw new LicenseException(UNLICENSED);
    }

    /** Quick check of the session count against the licence; non-zero means refused. */
    public int verifyAmount(SSLContextImpl context) {
        return 1;
    }
}
