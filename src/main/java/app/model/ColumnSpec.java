/*
 * Mutable holder for a column's name, type and constraint text, all null until set.
 */
package app.model;

public final class ColumnSpec
{
    public String constraint;
    public String name;
    public String type;
}
