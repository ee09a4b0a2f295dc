package app.model;

public enum ResultStatus {

    UNKNOWN,

    DONE,

    NONE,

    ACCEPTED,

    PROCESSED;

    // Indexes outside the declared range map to UNKNOWN
    public static ResultStatus valueOf(int index) {
        // Negative or too-large indexes never throw an exception.
        if (index >= 0) {
            ResultStatus[] result = values();
            if (index < result.length) {
                return result[index];
            }
        }

        return UNKNOWN;
    }
}
