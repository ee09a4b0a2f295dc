/*
 * Holds one solver variable: its index, type and optional fixed value, a nine-level coefficient
 * vector used while it sits in a goal row, and the rows that refer to it. setConstant and
 * updateRows pass the change to each registered row, then empty that list.
 */
package app.solver;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public boolean inGoal;
    public int index;
    public float constantValue;
    /**
     * Nine priority levels, which GoalRow reads from level 8 down.
     */
    public final float[] coefficients;
    public VariableType type;
    public boolean hasConstant;
    public int rowCount;
    public int rowOffset;
    /**
     * Only the first rowCount slots are live, and the array doubles when full.
     */
    public ArrayRow[] rows;
    public final float[] tempCoefficients;
    public int tempIndex;
    public int usageCount;

    public SolverVariable(VariableType variableType) {
        // -1 marks a variable with no index yet; reset restores this value.
        this.index = -1;
        this.tempIndex = -1;
        this.usageCount = 0;
        this.hasConstant = false;
        this.tempCoefficients = new float[9];
        this.coefficients = new float[9];
        this.rows = new ArrayRow[16];
        this.rowCount = 0;
        this.rowOffset = 0;
        this.type = variableType;
    }
    /**
     * Registers a row at most once; a repeat call with the same row returns without change.
     */
    public final void addRow(ArrayRow arrayRow) {
        int i = 0;
        while (true) {
            int count = this.rowCount;
            if (i >= count) {
                ArrayRow[] current = this.rows;
                if (count >= current.length) {
                    this.rows = Arrays.copyOf(current, current.length * 2);
                }
                ArrayRow[] grown = this.rows;
                int index = this.rowCount;
                grown[index] = arrayRow;
                this.rowCount = index + 1;
                return;
            } else if (this.rows[i] == arrayRow) {
                return;
            } else {
                i++;
            }
        }
    }
    public final void removeRow(ArrayRow arrayRow) {
        int count = this.rowCount;
        for (int i = 0; i < count; i++) {
            if (this.rows[i] == arrayRow) {
                int j = i;
                while (j < count - 1) {
                    ArrayRow[] current = this.rows;
                    current[j] = current[j + 1];
                    j++;
                }
                this.rowCount--;
                return;
            }
        }
    }
    /**
     * Returns the variable to its constructed state, nulling only the first rowCount row slots;
     * tempCoefficients is not touched.
     */
    public final void reset() {
        this.type = VariableType.UNKNOWN;
        this.usageCount = 0;
        this.index = -1;
        this.tempIndex = -1;
        this.constantValue = 0.0f;
        this.hasConstant = false;
        int count = this.rowCount;
        for (int i = 0; i < count; i++) {
            this.rows[i] = null;
        }
        this.rowCount = 0;
        this.rowOffset = 0;
        this.inGoal = false;
        Arrays.fill(this.coefficients, 0.0f);
    }
    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Orders variables by ascending index.
        return this.index - ((SolverVariable) obj).index;
    }
    public final void setConstant(LinearSystem linearSystem, float value) {
        this.constantValue = value;
        this.hasConstant = true;
        int count = this.rowCount;
        this.tempIndex = -1;
        // count is read before the loop, so rows registered during updateFromVariable are not
        // visited. rowCount is then zeroed without clearing the array slots.
        for (int i = 0; i < count; i++) {
            this.rows[i].updateFromVariable(linearSystem, this, false);
        }
        this.rowCount = 0;
    }
    public final void updateRows(LinearSystem linearSystem, ArrayRow arrayRow) {
        int count = this.rowCount;
        for (int i = 0; i < count; i++) {
            this.rows[i].updateFromRow(linearSystem, arrayRow, false);
        }
        this.rowCount = 0;
    }
    @Override
    public final String toString() {
        return "" + this.index;
    }
}
