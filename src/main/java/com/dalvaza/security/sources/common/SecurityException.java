package com.dalvaza.security.sources.common;

/**
 * Raised when a security source cannot be reached or used. When the failure has a known kind, it
 * carries a SecurityError.
 */
public class SecurityException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The kinds of failure a caller can tell apart.
     */
    public enum SecurityError {
        SECURITY_SOURCE_NOT_FOUND,
        SECURITY_SOURCE_UNAVALAIBLE,
        BAD_CONFIG_PARAMETERS
    }

    private final SecurityError error;

    public SecurityException(String message) {
        this(message, null, null);
    }

    public SecurityException(String message, Throwable cause) {
        this(message, cause, null);
    }

    public SecurityException(String message, Throwable cause, SecurityError error) {
        super(message, cause);
        this.error = error;
    }

    /**
     * The kind of failure, or null when it has none.
     */
    public SecurityError getError() {
        return error;
    }
}
