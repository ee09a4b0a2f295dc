/*
 * The kinds a SolverVariable can take; reset sets it to UNKNOWN.
 */
package app.solver;

public enum VariableType {
    UNRESTRICTED,
    CONSTANT,
    SLACK,
    ERROR,
    UNKNOWN
}
