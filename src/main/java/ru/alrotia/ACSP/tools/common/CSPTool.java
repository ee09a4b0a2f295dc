package ru.alrotia.ACSP.tools.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lays out the provider's files in the application's own storage: the application directory
 * with its etc folder (configuration and licence files), filled from the application's
 * assets/etc.
 */
public class CSPTool implements Constants {
    private final Context context;
    private final AppInfrastructure infrastructure;

    public CSPTool(Context context) {
        this.context = context;
        this.infrastructure = new AppInfrastructure(new File(context.getFilesDir(), CSP_DIR));
    }

    public AppInfrastructure getAppInfrastructure() {
        return infrastructure;
    }

    public void createInfrastructure() throws IOException {
        File etc = new File(infrastructure.getApplicationPath(), ETC_DIR);
        if (!etc.isDirectory() && !etc.mkdirs()) {
            throw new IOException("Cannot create " + etc);
        }
    }

    /** Copies assets/etc into the etc folder; a file already there is kept unless overwrite. */
    public void copyEtcResources(boolean overwrite) throws IOException {
        AssetManager assets = context.getAssets();
        String[] names = assets.list(ETC_DIR);
        if (names == null) {
            return;
        }
        File etc = new File(infrastructure.getApplicationPath(), ETC_DIR);
        byte[] buffer = new byte[8192];
        for (String name : names) {
            File target = new File(etc, name);
            if (target.exists() && !overwrite) {
                continue;
            }
            try (InputStream in = assets.open(ETC_DIR + "/" + name); OutputStream out = new FileOutputStream(target)) {
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

    /** Where the provider's files lie. */
    public static final class AppInfrastructure {
        private final File root;

        AppInfrastructure(File root) {
            this.root = root;
        }

        public String getApplicationPath() {
            return root.getAbsolutePath();
        }

        public String getLicenseFile() {
            return new File(new File(root, ETC_DIR), LICENSE_FILE).getAbsolutePath();
        }

        public String getConfigFile() {
            return new File(new File(root, ETC_DIR), CONFIG_FILE).getAbsolutePath();
        }
    }
}
