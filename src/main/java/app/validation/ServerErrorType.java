/*
 * Maps server error type strings to field severities. CRITICAL and ERROR both map to ERROR, and
 * WARNING maps to WARNING.
 */
package app.validation;

public enum ServerErrorType {
    CRITICAL_ERROR("CRITICAL", ErrorLevel.ERROR),
    ERROR("ERROR", ErrorLevel.ERROR),
    WARNING("WARNING", ErrorLevel.WARNING);
    
    private final ErrorLevel errorLevel;
    private final String serverErrorType;

    private ServerErrorType(String str, ErrorLevel errorLevel2) {
        this.serverErrorType = str;
        this.errorLevel = errorLevel2;
    }

    /**
     * Matches ignoring case, so "warning" returns WARNING. A null or unknown string throws
     * IllegalArgumentException.
     */
    public static ServerErrorType get(String str) {
        for (ServerErrorType serverErrorType2 : values()) {
            if (serverErrorType2.serverErrorType.equalsIgnoreCase(str)) {
                return serverErrorType2;
            }
        }
        throw new IllegalArgumentException("Unable to parse ServerErrorType: " + str);
    }

    public ErrorLevel getErrorLevel() {
        return this.errorLevel;
    }
}
