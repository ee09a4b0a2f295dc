package app.model;

import app.payconfirm.MappingFunction;

import java.util.Comparator;

/**
 * Mutable holder with empty-string and zero defaults, so no field starts out null.
 */
public final class SortedRecord {

    // Orders by the key from MappingFunction(3), then by the key from MappingFunction(4).
    public static final Comparator DEFAULT_ORDER = Comparator.comparing(new MappingFunction(3)).thenComparing(new MappingFunction(4));

    public String code = "";
    public String label = "";
    public double weight = 0.0;
    public double score = 0.0;
    public String note = "";
    public int rank = 0;

}
