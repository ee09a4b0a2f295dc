package ru.ZalteVio.JCP.ControlPane;

import java.awt.Dialog;
import java.awt.Frame;

import ru.ZalteVio.JCP.tools.AbstractLicense;

/**
 * Stand-in for the provider's desktop licence entry dialog (AWT; not served by any registry):
 * the fields a user would fill. It makes licences through newLicense, which its subclasses
 * provide; it accepts none itself.
 */
public abstract class InputLicense extends Dialog {
    private String userName = "";
    private String orgName = "";
    private String id = "";

    protected InputLicense() {
        this(null);
    }

    protected InputLicense(Frame parent) {
        super(parent, true);
    }

    public String getUserName() {
        return userName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getID() {
        return id;
    }

    public abstract AbstractLicense getLicense();

    public abstract AbstractLicense newLicense(String user, String org, String serial);
}
