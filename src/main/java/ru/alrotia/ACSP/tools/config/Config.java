package ru.alrotia.ACSP.tools.config;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The provider's configuration file (ini), which an application may replace as a whole.
 */
public class Config extends IniFile {

    public Config(Context context, String filePath, boolean autoCreate) throws IOException {
        super(filePath, autoCreate);
    }

    /** Replaces the file's contents with the configuration read from the stream. */
    public boolean update(InputStream config) {
        try {
            load(config);
            save();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void save() throws FileNotFoundException {
        try (FileOutputStream out = new FileOutputStream(paramFile)) {
            iniFile.store(out);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }
}
