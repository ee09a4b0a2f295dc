package ru.alrotia.ACSP.tools.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.ini4j.Ini;

/**
 * Класс для чтения и записи файла, преобразуя данные в значения свойств. После завершения действий доступ к файлу не
 * используется
 *
 */
public abstract class IniFile extends AbstractFile {

    static {
        // Runs once at class load and sets two flags on the shared instance for every INI file.
        org.ini4j.Config info = org.ini4j.Config.getGlobal();
        info.setEmptyOption(true);
        info.setEmptySection(true);
    }

    /**
     * Файл данных
     */
    protected Ini iniFile = null;


    /** Аналог IniFile(String, boolean) с autoCreate = false */
    public IniFile(String paramIniFIle) throws IOException {
        this(paramIniFIle, false);
    }


    /**
     * The stream is closed in every case, including when parsing throws.
     */
    @Override
    public void load(InputStream inputStream) throws IOException {
        try {
            this.iniFile = new Ini(inputStream);
            // Links the parsed data to its source file.
            this.iniFile.setFile(this.paramFile);
        } catch (Exception e) {
            e.getMessage();
            throw e;
        } finally {
            if (null != inputStream)
                inputStream.close();
        }

    }

    public IniFile(String paramIniFIle, boolean autoCreate) throws IOException {
        super(new File(paramIniFIle));
        // Loads only when init succeeds; a missing file without auto-creation still reaches load
        // and fails with FileNotFoundException.
        if (init(paramFile, autoCreate))
            load(paramFile);

    }


}
