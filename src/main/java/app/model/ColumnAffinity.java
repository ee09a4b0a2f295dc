/*
 * Lists the four affinities a ColumnDef can carry: text, integer, numeric and real.
 */
package app.model;

public enum ColumnAffinity
{
    TEXT,
    INTEGER,
    NUMERIC,
    REAL
}
