package ru.ZalteVio.JCP.tools;

import java.util.Comparator;
import java.util.Map;
import java.util.jar.Attributes;

/** Функция сравнения атрибутов */
class AttributeNameComparator implements Comparator
{
    /**
     * Kept but not used in the comparison.
     */
    final JarChecker checker;

    /** Конструктор из {@link JarChecker JarChecker}а. */
    public AttributeNameComparator(final JarChecker checker)
    {
        this.checker = checker;
    }

    /** Метод сравнения двух атрибутов. */
    public int compareEntries(final Map.Entry o1, final Map.Entry o2)
    {
        final Attributes.Name n1;
        final Attributes.Name n2;

        /* получаем имена */
        n1 = (Attributes.Name)o1.getKey();
        n2 = (Attributes.Name)o2.getKey();
        /* сравниваем имена */
        return n1.toString().compareTo(n2.toString());
    }

    /** Метод сравнения двух атрибутов (по объектам). */
    public int compare(final Object o1, final Object o2)
    {
        return compareEntries((Map.Entry)o1, (Map.Entry)o2);
    }
}
