/*
 * Holds one document action name along with a mutable priority and selection flag. toString turns
 * the name into a label by looking up the string resource "docAction_" plus the name. Two names
 * are redirected to shared keys.
 */
package app.model;

import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.application.MBSClient;

public final class DocAction {
    public final String actionName;
    public int priority;
    public boolean selected;

    public DocAction(final String name) {
        this.selected = false;
        this.actionName = name;
        this.priority = 0;
    }

    @Override
    public final String toString() {
        final String actionName = this.actionName;
        String resourceName;
        // For example, "SEND_NO_SIGN" resolves to "docAction_SEND", and an unlisted name "X"
        // resolves to "docAction_X".
        switch (actionName) {
            case "SIGN_GET_PAM_SEND":
                resourceName = "docAction_SIGN_AND_SEND";
                break;
            case "SEND_NO_SIGN":
                resourceName = "docAction_SEND";
                break;
            default:
                resourceName = "docAction_" + actionName;
                break;
        }
        // getIdentifier returns 0 when no such resource exists, so unknown action names display as
        // an empty string.
        final int resId = MBSClient.instance.getResources().getIdentifier(resourceName, "string", MBSClient.instance.getPackageName());
        return resId > 0 ? ResourceStrings.getString(MBSClient.instance, resId) : "";
    }

    public DocAction(final String name, boolean selected) {
        this.actionName = name;
        this.priority = 0;
        this.selected = selected;
    }
}
