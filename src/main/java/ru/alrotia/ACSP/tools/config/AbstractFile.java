package ru.alrotia.ACSP.tools.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Базовый класс для атрибутной структуры файла.
 */
public abstract class AbstractFile {

    /**
     * Файл с атрибутной структурой.
     */
    protected File paramFile;

    /**
     * Инициализация.
     *
     * @param fullPath файл
     */
    public AbstractFile(File fullPath) {

        paramFile = fullPath;
    }

    /**
     * Инициализация файла с возможностью создания или без.
     *
     * @param fullPath     файл для инициализации
     * @param toAutoCreate нужно ли создавать
     * @return false, если файл требовалось создать, но создать не удалось
     * @throws IOException ошибка обработки файла
     */
    public boolean init(File fullPath, boolean toAutoCreate)
            throws IOException {
        // Creation is attempted only when the file is missing and auto-creation was requested; an
        // existing file or a false flag always yields true.
        if (!fullPath.exists() && toAutoCreate) {
            if (!fullPath.createNewFile()) {
                fullPath.toString();
                // False means creation failed, and callers then skip loading.
                return false;
            }
        }
        // True does not guarantee the file exists: with toAutoCreate false a missing file still
        // returns true.
        return true;
    }

    /**
     * Загрузка конфигурации файла.
     *
     * @param paramStream атрибутная структура
     * @throws IOException ошибка обработки файла
     */
    public abstract void load(InputStream paramStream) throws IOException;

    /**
     * Writes the current structure back to its file; a missing or unwritable target surfaces as
     * FileNotFoundException.
     */
    public abstract void save() throws FileNotFoundException;


    /**
     * Synchronized on this object, so two file loads on the same instance do not interleave; the
     * stream is opened here and closing it is left to load(InputStream).
     */
    public synchronized void load(File fileConfig) throws IOException {
        load(new FileInputStream(fileConfig));
    }
}
