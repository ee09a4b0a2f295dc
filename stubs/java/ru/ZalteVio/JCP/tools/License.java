package ru.ZalteVio.JCP.tools;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * The JCP provider licence. Checking a licence key is done by the provider's licence engine,
 * which is not part of this build: every check therefore fails with {@link LicenseException}
 * ("unlicensed"); no key is ever accepted.
 */
public class License extends AbstractLicense {

    private static final String UNLICENSED = "JCP licence engine not available: unlicensed";

    public License() {
        super(License.class);
    }

    @Override
    public String getPrefName() {
        return "License";
    }

    @Override
    public String getInstDatePrefName() {
        return "InstallDate";
    }

    /** Full licence check. */
    public void check() throws LicenseException {
        throw new LicenseException(UNLICENSED);
    }

    /** Check of the licence key's hash only. */
    public void checkHashOnly() throws LicenseException {
        throw new LicenseException(UNLICENSED);
    }

    /** Applies a newly entered licence key. */
    public void setNewLicense() throws LicenseException {
        throw new LicenseException(UNLICENSED);
    }
}
