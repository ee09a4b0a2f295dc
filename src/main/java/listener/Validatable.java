package listener;

/** A field view, or a group of them, that can say whether what it holds is acceptable. */
public interface Validatable {
    boolean isValid();
}
