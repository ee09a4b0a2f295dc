package ru.ZalteVio.JCP.spec;

import java.io.NotSerializableException;
import java.security.AccessController;
import java.util.Vector;

import ru.ZalteVio.JCP.Key.PrivateKeySpec;
import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Инструмент для проверки целостности параметров при работе провайдера.
 * Фоновая нить периодически проверяет контрольные суммы зарегистрированных
 * массивов. Интервал берётся из настроек, по умолчанию 120.
 */
public class
SpecConfTester
{
    /** Вектор объектов на проверку. */
    private static Vector tests = new Vector(0);

    /** Ключ настройки времени между проверками. */
    private static String durationKey = "SpecConfTester_class_default";

    /** Время между проверками. */
    private static final long duration;

    private static final SpecConfTester$VectorRuner runner;


    static
    {
        // The setting is read once in the static block, so a later setDuration call does not
        // change the interval of the running checker.
        Long storedDuration = (Long)AccessController.doPrivileged
                                (new SpecConfTester$1());

        // A stored value of zero is taken as unset and replaced by 120. Negative values are never
        // written by setDuration, so only zero gets this fallback.
        duration = (storedDuration.longValue() == 0L)
                                            ? 120L
                                            : storedDuration.longValue();

        runner = new SpecConfTester$VectorRuner();
        // The checker thread starts the first time this class is loaded and runs with no stop
        // condition.
        runner.start();
    }

    public static void addTest( int[] memory, int checksum, String name )
    {
        SpecConfTester$CheckElem checkElem = new SpecConfTester$CheckElem( memory, checksum, name );

        // Locks the same vector the checker thread holds during a pass, so an element is never
        // added in the middle of one.
        synchronized( tests )
        {
            tests.add( checkElem );
        }
    }

    public static void addTest( int[] memory, String name )
    {
        SpecConfTester$CheckElem checkElem = new SpecConfTester$CheckElem( memory, name );

        synchronized( tests )
        {
            tests.add( checkElem );
        }
    }

    public static String getDurationKey()
    {
        return durationKey;
    }


    public static Vector getTests()
    {
        // Returns the live shared vector. Callers must synchronize on it while iterating.
        return tests;
    }

    /**
     * Получить время между проверками.
     * @return время между проверками (мс.)
     */
    public static long getCheckInterval()
    {
        return duration;
    }

    /**
     * Получить время между проверками.
     * @return время между проверками (мс.)
     */
    public static long getDuration()
    {
        return duration;
    }

    /**
     * Задать время между проверками.
     * @param duration время между проверками (мс.)
     */
    public static void setDuration( long duration )
    {
        // Writes through preferences for PrivateKeySpec, while the reader uses
        // SpecConfTester.class, so the stored value may not be the one read back.
        JCPPref pref = new JCPPref( PrivateKeySpec.class );

        // Negative values are dropped without notice and no exception is thrown. Zero is stored
        // but is read back as 120.
        if (duration >= 0L) {
            pref.putLong( durationKey, duration );
        }
    }

    // От сериализации.
    public Object
    readResolve()
        throws NotSerializableException
    {
        throw new NotSerializableException();
    } // readResolve

    // От сериализации.
    public Object
    writeReplace()
        throws NotSerializableException
    {
        throw new NotSerializableException();
    } // writeReplace

} // class SpecConfTester
