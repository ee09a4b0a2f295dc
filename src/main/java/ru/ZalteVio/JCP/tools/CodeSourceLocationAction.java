package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

/** Класс получения местоположения исходного кода. */
final class CodeSourceLocationAction implements PrivilegedAction
{
    /** Объект класса */
    final Class clazz;

    /** Конструктор с указанием объекта класса. */
    public CodeSourceLocationAction(final Class clazz)
    {
        this.clazz = clazz;
    }
    /** Метод получения местоположения исходного кода. */
    final public Object run()
    {
        // Gives the location of the code source that loaded the class.
        return clazz.getProtectionDomain().getCodeSource().getLocation();
    }
}
