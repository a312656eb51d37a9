package com.dalvaza.spellcheckapi.client;

/**
 * A spell check request failed: transport error, unexpected content type or unreadable answer.
 */
public class SpellCheckException extends Exception {
    private static final long serialVersionUID = -5528110417305237468L;

    public SpellCheckException(String message) {
        super(message);
    }

    public SpellCheckException(String message, Throwable cause) {
        super(message, cause);
    }
}
