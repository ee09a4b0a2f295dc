/*
 * Lookup tables that turn legend enum constants into small fixed case numbers, with one int array
 * per enum indexed by ordinal. A switch reads array[constant.ordinal()] and branches on 1, 2, 3
 * and so on, so the case numbers stay the same even if the enum's constant order changes. Slots
 * for constants not listed here stay 0.
 */
package app.chart;

import app.components.LegendForm;
import app.components.LegendHorizontalAlignment;
import app.components.LegendOrientation;
import app.components.LegendVerticalAlignment;

/** Сгенерированные Java-компилятором таблицы переключения для перечислений легенды. */
public abstract class EnumSwitchMaps {

    /**
     * Sized to the number of LegendForm constants so every ordinal has a slot; NONE through LINE
     * map to 1 through 6.
     */
    public static final int[] $SwitchMap$app$components$LegendForm = new int[LegendForm.values().length];

    public static final int[] $SwitchMap$app$components$LegendOrientation;

    public static final int[] $SwitchMap$app$components$LegendVerticalAlignment;

    public static final int[] $SwitchMap$app$components$LegendHorizontalAlignment;

    static {
        // Each assignment has its own guard: if a constant is absent at run time, the
        // NoSuchFieldError is ignored, only that slot stays 0, and the remaining slots are still
        // filled.
        try {
            $SwitchMap$app$components$LegendForm[LegendForm.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendForm[LegendForm.EMPTY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendForm[LegendForm.DEFAULT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendForm[LegendForm.CIRCLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendForm[LegendForm.SQUARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendForm[LegendForm.LINE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        // The other three arrays are created inside the static block, just before they are filled;
        // HORIZONTAL maps to 1 and VERTICAL to 2.
        $SwitchMap$app$components$LegendOrientation = new int[LegendOrientation.values().length];
        try {
            $SwitchMap$app$components$LegendOrientation[LegendOrientation.HORIZONTAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendOrientation[LegendOrientation.VERTICAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // TOP, BOTTOM and CENTER map to 1, 2 and 3.
        $SwitchMap$app$components$LegendVerticalAlignment = new int[LegendVerticalAlignment.values().length];
        try {
            $SwitchMap$app$components$LegendVerticalAlignment[LegendVerticalAlignment.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendVerticalAlignment[LegendVerticalAlignment.BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendVerticalAlignment[LegendVerticalAlignment.CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // LEFT, RIGHT and CENTER map to 1, 2 and 3; this CENTER is a separate constant from the
        // vertical one.
        $SwitchMap$app$components$LegendHorizontalAlignment = new int[LegendHorizontalAlignment.values().length];
        try {
            $SwitchMap$app$components$LegendHorizontalAlignment[LegendHorizontalAlignment.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendHorizontalAlignment[LegendHorizontalAlignment.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$components$LegendHorizontalAlignment[LegendHorizontalAlignment.CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
