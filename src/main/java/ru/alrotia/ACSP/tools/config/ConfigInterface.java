package ru.alrotia.ACSP.tools.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Constants are implicitly public static final; list and array members are shared mutable objects,
 * so changing them affects every user of the interface.
 */
public interface ConfigInterface {

    /**
     * Секция 'Parameters' конфигурационного файла.
     */
    String SECTION_PARAMETERS = "Parameters";
    /**
     * Value 9223372036854775807 is Long.MAX_VALUE, written with an "ll:" type prefix as stored in
     * the configuration.
     */
    final String VAL_WARNING_2001_VALUE = "ll:9223372036854775807";
    /**
     * Секция debug
     */
    final String SECTION_DEBUG = "debug";
    /**
     * Параметр "путь" секции "Android" конфигурационного файла.
     */
    String KEY_ANDROID_PATH = "path";
    /**
     * Секция "Android" конфигурационного файла.
     */
    String SECTION_ANDROID = "Android";
    /**
     * Секция с путями к библиотекам.
     */
    String SECTION_ANDROID_LIBRARY_PATH = "LibraryPath";
    /**
     * Секция с информацией о ридерах(алиасы).
     */
    String SECTION_ANDROID_READERS = "AndroidReaders";
    /**
     * Секция содержащая уровень логирования.
     */
    String SECTION_ANDROID_LOGGING_LEVEL = "AndroidLoggingLevel";
    /**
     * Параметр "Псевдоним активного ридера" конфигурационного файла.
     */
    String KEY_ANDROID_ACTIVE_READER_PSEUDO = "ActiveReaderPseudo";
    /**
     * Параметр "Имя библиотеки активного ридера" конфигурационного файла.
     */
    String KEY_ANDROID_ACTIVE_READER_LIBRARY_NAME = "ActiveReaderLibraryName";
    /**
     * Параметр секции "AndroidLoggingLevel" содержащий текущий уровень логирования.
     */
    String KEY_ACTIVE_LOGGING_LEVEL = "ActiveLoggingLevel";
    /**
     * Key names for the 2001 warning times for key generation and for signing.
     */
    String KEY_WARNING_2001_GEN = "warning_time_gen_2001";
    String KEY_WARNING_2001_SIG = "warning_time_sign_2001";

    /**
     * Ключевой носитель HDIMAGE.
     */
    String KD_HD_IMAGE = "HDIMAGE";

    /**
     * Массив названий уровней логировния в аналогичном порядке как уровни в {@link ConfigInterface#LOGGING_LEVEL_VALUES}
     */
    String[] LOGGING_LEVEL_NAMES = new String[]{"Easy", "Medium", "Hard"};
    /**
     * Массив значений уровней логировния в аналогичном порядке как  значения в {@link ConfigInterface#LOGGING_LEVEL_NAMES}
     */
    String[] LOGGING_LEVEL_VALUES = new String[]{"1", "9", "63"};
    /**
     * Всегда включенные хранилища.
     */
    List<String> ALWAYS_ENABLED_KEY_DEVICES = new ArrayList<String>() {{
        // Added through an anonymous ArrayList subclass initializer; the list stays modifiable.
        add(KD_HD_IMAGE);
    }};


    /**
     * Получить имя текущего считывателя.
     *
     * @return имя считывателя
     */
    String getCurrentReaderName();

    /**
     * Получить уровень логирования.
     *
     * @return the current logging level
     */
    String getCurrentLoggingLevel();

    /**
     * Получить список имён доступных считывателей.
     *
     * @return имена считывателей
     */
    String[] getReaderList();

    /**
     * Установить активный считыватель.
     *
     * @param pseudo имя считывателя
     * @return true - если нет ошибки
     */
    boolean setReaderName(String pseudo);

    /**
     * Установить текущий уровень логирования.
     *
     * @param name the name
     * @return the boolean
     */
    boolean setLoggingLevel(String name);

    /**
     * Получить типы хранилищ ключей.
     *
     * @return the map
     */
    Map<String, String> getKeyStoreTypes();


    /**
     * Gets cached key store types.
     *
     * @return the cached key store types
     */
    Map<String, String> getCachedKeyStoreTypes();


    /**
     * Disable key store type boolean.
     *
     * @param name the name
     * @return the boolean
     */
    boolean disableKeyStoreType(String name);


    /**
     * Enable key store type boolean.
     *
     * @param name the name
     * @return the boolean
     */
    boolean enableKeyStoreType(String name);

    /**
     * Is key store always enabled boolean.
     *
     * @param name the name
     * @return the boolean
     */
    boolean isKeyStoreAlwaysEnabled(String name);

    /**
     * Returns true on success; the flag name isEnabled is passed as given to the implementation.
     */
    boolean disableWarning2001(boolean isEnabled);

    boolean isWarning2001Disabled();

}
