/*
 * Thread that calls setNewLicense on the given License once; any Exception is logged as a warning
 * and the thread ends.
 */
package ru.ZalteVio.JCP.tools;

class LicenseUpdateThread extends Thread {
    final License license;

    public LicenseUpdateThread(License license) {
        this.license = license;
    }

    @Override
    public void run() {
        try {
            this.license.setNewLicense();
        } catch (Exception e) {
            JCPLogger.warning(e);
        }

    }
}
