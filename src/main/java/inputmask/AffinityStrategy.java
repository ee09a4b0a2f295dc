package inputmask;

/**
 * How a mask watcher ranks candidate masks against the text: WHOLE_STRING compares the whole text.
 */
public enum AffinityStrategy {
    WHOLE_STRING
}
