/*
 * Mutable field description: name, hint, value, pattern and numeric scale.
 */
package app.model;

public final class FieldSpec {
    public String name;
    public String hint;
    public String value;
    public String pattern;
    public double scale;
}
