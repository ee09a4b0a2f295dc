package sessions;

/**
 * A value a pending state settles on.
 */
public final class StateValue {
}
