package naming;

/**
 * Builds the fragment tags of dialogs from their class names.
 */
public final class NameUtils {

    private NameUtils() {
    }

    /** The class's simple name followed by the suffix, written into the given builder. */
    public static String build(Class<?> type, StringBuilder builder, String suffix) {
        builder.append(type.getSimpleName());
        builder.append(suffix);
        return builder.toString();
    }
}
