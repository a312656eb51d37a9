package com.dalvaza.util;

/**
 * An exception that carries a type code along with its message; -1 means no particular type.
 */
public class TypedException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int type;

    public TypedException(int type, String message) {
        super(message);
        this.type = type;
    }

    public TypedException(String message) {
        this(-1, message);
    }

    /**
     * @return the type code given at construction, -1 when none was given
     */
    public int getType() {
        return type;
    }
}
