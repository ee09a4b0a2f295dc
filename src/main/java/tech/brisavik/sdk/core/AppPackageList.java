/*
 * Builds a fixed list of Android package names chosen by kind. Kind 1 gives three packages; any
 * other value gives a separate set of six.
 */
package tech.brisavik.sdk.core;

import java.util.ArrayList;

public final class AppPackageList extends ArrayList {
    public AppPackageList(int kind) {
        super();
        // The early return keeps the two sets apart; without it, any kind other than 1 would also
        // get the three kind-1 packages.
        if (kind != 1) {
            add("com.sec.android.easyMover");
            add("com.google.android.apps.nbu.files");
            add("com.kaspersky.kes");
            add("com.kms.free");
            add("com.huawei.appmarket");
            add("com.huawei.hwid");
            return;
        }
        add("com.teamviewer.quicksupport.market");
        add("com.teamviewer.host.market");
        add("com.teamviewer.pilot");
    }
}
