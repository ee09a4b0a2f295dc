/*
 * Describes one table column with a fixed name and ValueType, plus affinity, collation, foreign
 * key and default value, which stay null until assigned.
 */
package app.model;

public final class ColumnDef
{
    public final String name;
    public final ValueType valueType;
    public ColumnAffinity affinity;
    public String collation;
    public String foreignKey;
    public String defaultValue;
    
    public ColumnDef(final String name, final ValueType valueType) {
        super();
        this.name = name;
        this.valueType = valueType;
        this.affinity = null;
        this.collation = null;
        this.foreignKey = null;
        this.defaultValue = null;
    }
    
    // "INCREMENT" on an integer column marks auto-increment, which has no default value
    public final String getDefaultValue() {
        final String defaultValue = this.defaultValue;
        String defaultValue2 = defaultValue;
        // Only the exact string "INCREMENT" on an INTEGER column is hidden. An INTEGER column with
        // "INCREMENT" returns null, a TEXT column with "INCREMENT" returns it unchanged, and a
        // null default stays null.
        if (this.valueType == ValueType.INTEGER) {
            defaultValue2 = defaultValue;
            if (defaultValue != null) {
                defaultValue2 = defaultValue;
                if (defaultValue.equals("INCREMENT")) {
                    defaultValue2 = null;
                }
            }
        }
        return defaultValue2;
    }
}
