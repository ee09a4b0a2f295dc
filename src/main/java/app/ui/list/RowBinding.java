package app.ui.list;

/**
 * Views of one list row, in the order the row layouts declare them (x is the row's root), for the
 * row kinds 1 to 9. Built from document types instead, it is the filter of the "my documents"
 * screen: x customer id, y document types, z document type, A period preset, B and C the period's
 * start and end, D status category, E direction.
 */
public final class RowBinding {
    public final int kind;
    public Object x;
    public Object y;
    public Object z;
    public Object A;
    public Object B;
    public Object C;
    public Object D;
    public Object E;

    public RowBinding(Object x, Object y, Object z, Object a, Object b, Object c, Object d, Object e, int kind) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.z = z;
        this.A = a;
        this.B = b;
        this.C = c;
        this.D = d;
        this.E = e;
    }

    public RowBinding(String[] documentTypes) {
        this.kind = 0;
        this.y = documentTypes;
    }
}
