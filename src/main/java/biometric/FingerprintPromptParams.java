package biometric;

/**
 * The texts of the system fingerprint prompt: its title, the line under it, and the caption of
 * the button that closes it.
 */
public final class FingerprintPromptParams {

    public String title;
    public String description;
    public String negativeText;
}
