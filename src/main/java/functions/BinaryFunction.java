package functions;

/**
 * Two-argument operation; callers cast the returned Object to the type they expect.
 */
public interface BinaryFunction {
    /**
     * Apply this function to the given arguments.
     *
     * @return the function result.
     */
    Object apply(Object first, Object second);
}
