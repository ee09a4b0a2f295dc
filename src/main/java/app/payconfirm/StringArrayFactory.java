/*
 * Builds a String array of the requested length for IntFunction users such as Stream.toArray.
 * Every kind gives the same result; for example, apply(3) returns a new String[3].
 */
package app.payconfirm;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction {
    public final int kind;

    public StringArrayFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(int i) {
        switch (kind){
            case 0:
                return new String[i];
            default:
                return new String[i];
        }
    }
}
