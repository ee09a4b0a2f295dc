/*
 * Keeps a goal row as a list of variables, each with nine prioritized coefficients. The list is
 * re-sorted through GoalComparator whenever a lower index is appended. findPivot picks the
 * non-excluded variable with the most negative coefficient vector, compared from level 8 downward.
 * updateFromRow substitutes a solved row into the goal, folding its terms' coefficients and
 * constant in. addVariable and removeVariable keep the list and each variable's inGoal flag in
 * step.
 */
package app.solver;

import app.bank.SessionService;

import java.util.Arrays;

import app.keys.t_2;

public final class GoalRow extends ArrayRow {
    public SolverVariable[] goalVariables;
    public SessionService tempHolder;
    public int size;
    /**
     * Scratch array used only for re-sorting in addVariable. It is resized to twice the new goal
     * capacity whenever goalVariables grows.
     */
    public SolverVariable[] sortBuffer;

    public GoalRow(t_2 host) {
        super(host);
    }

    @Override // app.solver.ArrayRow
    public final SolverVariable findPivot(boolean[] excluded) {
        int pivot = -1;
        candidates: for (int i = 0; i < this.size; i++) {
            SolverVariable[] variables = this.goalVariables;
            SolverVariable candidate = variables[i];
            if (!excluded[candidate.index]) {
                SessionService holder = this.tempHolder;
                holder.x = candidate;
                int level = 8;
                if (pivot == -1) {
                    // First candidate: taken when its highest non-zero coefficient is negative
                    while (true) {
                        if (level < 0) {
                            continue candidates;
                        }
                        float value = ((SolverVariable) holder.x).coefficients[level];
                        if (value > 0.0f) {
                            continue candidates;
                        }
                        if (value < 0.0f) {
                            break;
                        }
                        level--;
                    }
                } else {
                    // Taken when smaller than the current pivot at the highest differing coefficient
                    SolverVariable current = variables[pivot];
                    while (true) {
                        if (level >= 0) {
                            float pivotValue = current.coefficients[level];
                            float value = ((SolverVariable) holder.x).coefficients[level];
                            // Equal levels are skipped downward, and a fully equal vector is not
                            // taken, so ties keep the earlier entry. Example: pivot (level 8 = 0,
                            // level 7 = -2) against candidate (0, -5) differs at level 7, and -5 <
                            // -2, so the candidate becomes the pivot.
                            if (value == pivotValue) {
                                level--;
                                continue;
                            }
                            if (value < pivotValue) {
                                break;
                            }
                        }
                        continue candidates;
                    }
                }
                pivot = i;
            }
        }
        // Null means no non-excluded variable has a negative leading coefficient.
        if (pivot == -1) {
            return null;
        }
        return this.goalVariables[pivot];
    }
    @Override // app.solver.ArrayRow
    public final boolean isEmpty() {
        return this.size == 0;
    }
    @Override // app.solver.ArrayRow
    public final void updateFromRow(LinearSystem linearSystem, ArrayRow arrayRow, boolean fromSystem) {
        SolverVariable solverVariable = arrayRow.variable;
        if (solverVariable == null) {
            return;
        }
        app.solver.RowVariables rowVariables = arrayRow.variables;
        int size = rowVariables.size();
        for (int i = 0; i < size; i++) {
            SolverVariable variable = rowVariables.getVariable(i);
            float variableValue = rowVariables.getVariableValue(i);
            SessionService holder = this.tempHolder;
            holder.x = variable;
            boolean inGoal = variable.inGoal;
            // The defining variable's nine goal coefficients are spread over the row's terms, each
            // scaled by that term's value.
            float[] rowCoefficients = solverVariable.coefficients;
            if (inGoal) {
                boolean allZero = true;
                for (int level = 0; level < 9; level++) {
                    float[] coefficients = ((SolverVariable) holder.x).coefficients;
                    // Results within 1e-4 of zero are snapped to exactly zero, so rounding noise
                    // cannot keep a variable in the goal. Example: 0.5 plus -1 times 0.49999 gives
                    // 0.00001, which is stored as 0.
                    float sum = coefficients[level] + (rowCoefficients[level] * variableValue);
                    coefficients[level] = sum;
                    if (Math.abs(sum) < 1.0E-4f) {
                        ((SolverVariable) holder.x).coefficients[level] = 0.0f;
                    } else {
                        allZero = false;
                    }
                }
                // Once every level is zero, the variable is removed through the GoalRow held in
                // tempHolder.
                if (allZero) {
                    GoalRow goalRow = (GoalRow) holder.z;
                    goalRow.removeVariable((SolverVariable) holder.x);
                }
            } else {
                for (int level = 0; level < 9; level++) {
                    float coefficient = rowCoefficients[level];
                    if (coefficient != 0.0f) {
                        // A new variable's nine coefficients are all overwritten, so values left
                        // from earlier use do not carry over.
                        float scaled = coefficient * variableValue;
                        if (Math.abs(scaled) < 1.0E-4f) {
                            scaled = 0.0f;
                        }
                        ((SolverVariable) holder.x).coefficients[level] = scaled;
                    } else {
                        ((SolverVariable) holder.x).coefficients[level] = 0.0f;
                    }
                }
                // Reached only when inGoal is false, so this path never adds a duplicate.
                addVariable(variable);
            }
            float previousConstant = this.constant;
            float rowConstant = arrayRow.constant;
            // The row constant is added once per term, scaled by that term's value. A constant of
            // 3 with term values 2 and -1 adds 6, then -3, for a net 3.
            this.constant = (variableValue * rowConstant) + previousConstant;
        }
        removeVariable(solverVariable);
    }
    public final void addVariable(SolverVariable solverVariable) {
        // Capacity doubles when full, so goalVariables must start with a non-zero length.
        int newSize = this.size + 1;
        SolverVariable[] current = this.goalVariables;
        int length = current.length;
        if (newSize > length) {
            SolverVariable[] grown = Arrays.copyOf(current, length * 2);
            this.goalVariables = grown;
            this.sortBuffer = Arrays.copyOf(grown, grown.length * 2);
        }
        SolverVariable[] variables = this.goalVariables;
        int index = this.size;
        variables[index] = solverVariable;
        int count = index + 1;
        this.size = count;
        // A sort is needed only when the new index is below the previous last one's; appending in
        // index order skips it.
        if (count > 1 && variables[count - 2].index > solverVariable.index) {
            for (int i = 0; i < this.size; i++) {
                this.sortBuffer[i] = this.goalVariables[i];
            }
            Arrays.sort(this.sortBuffer, 0, this.size, new GoalComparator(0, this));
            for (int i = 0; i < this.size; i++) {
                this.goalVariables[i] = this.sortBuffer[i];
            }
        }
        // No duplicate check is made here, so callers must not add a variable already in the list.
        solverVariable.inGoal = true;
        solverVariable.addRow(this);
    }
    /**
     * Shifts later entries left, keeping their order. A variable not in the list is ignored and
     * keeps its inGoal flag.
     */
    public final void removeVariable(SolverVariable solverVariable) {
        for (int i = 0; i < this.size; i++) {
            if (this.goalVariables[i] == solverVariable) {
                for (int j = i; j < this.size - 1; j++) {
                    SolverVariable[] variables = this.goalVariables;
                    variables[j] = variables[j + 1];
                }
                this.size--;
                solverVariable.inGoal = false;
                return;
            }
        }
    }
    @Override // app.solver.ArrayRow
    public final String toString() {
        String str = " goal -> (" + this.constant + ") : ";
        for (int i = 0; i < this.size; i++) {
            SolverVariable solverVariable = this.goalVariables[i];
            SessionService holder = this.tempHolder;
            holder.x = solverVariable;
            str = str + holder + " ";
        }
        return str;
    }
}
