/*
 * A license input dialog whose licenses are always ServerLicense objects, whether built from its
 * own fields or from strings passed in; main runs it on its own without a parent frame.
 */
package ru.ZalteVio.ssl;

import java.awt.Frame;

import ru.ZalteVio.JCP.ControlPane.InputLicense;
import ru.ZalteVio.JCP.tools.AbstractLicense;

/**
 * License input dialog that produces server licenses.
 */
public class ServerLicenseDialog extends InputLicense {

    public ServerLicenseDialog() {
        super();
    }

    public ServerLicenseDialog(Frame parent) {
        super(parent);
    }

    /**
     * Shows the license dialog and exits.
     */
    public static void main(String[] args) {
        InputLicense dialog = new ServerLicenseDialog(null);
        dialog.pack();
        dialog.setVisible(true);
        System.exit(0);
    }

    @Override
    public AbstractLicense getLicense() {
        // Built from the user, organization and ID values that the inherited dialog holds.
        return new ServerLicense(getUserName(),getOrgName(),getID());
    }

    @Override
    public AbstractLicense newLicense(String user, String org, String sn) {
        return new ServerLicense(user, org, sn);
    }
}
