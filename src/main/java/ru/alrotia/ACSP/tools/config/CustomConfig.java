/*
 * Writes a supplied configuration stream into the embedded provider's config file, then hands the
 * new file's CRC32 to a config updater and marks it updated. Returns false if the provider is not
 * embedded or the config update reports failure.
 */
package ru.alrotia.ACSP.tools.config;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;

import ru.ZalteVio.JCSP.CSPInternalConfig;
import ru.alrotia.ACSP.tools.common.CSPTool;
import ru.alrotia.ACSP.util.UtilFile;

public class CustomConfig {

    public static boolean update(Context context, InputStream config) throws Exception {
        CSPInternalConfig.init(context);

        if (CSPInternalConfig.isEmbedded()) {
            final CSPTool tool = new CSPTool(context);
            // The infrastructure is created first so that the config file path read next is
            // available.
            tool.createInfrastructure();

            final String filePath = tool.getAppInfrastructure().getConfigFile();
            new DeviceCache(context).clearCache();

            final Config fileConfig = new Config(context, filePath, true);
            final boolean isUpdated = fileConfig.update(config);
            if (!isUpdated) {
                return false;
            }

            // The checksum is taken after the update, so it covers the newly written contents.
            final long crc32 = UtilFile.crc32(new FileInputStream(filePath));

            // needUpdate always returns true and stores this checksum as the update value.
            final ConfigUpdater updater = new ConfigUpdater(context) {
                @Override
                public final boolean needUpdate() {
                    setUpdateValue(String.valueOf(crc32));
                    return true;
                }
            };
            updater.markUpdated();
            return true;
        }
        return false;
    }
}
