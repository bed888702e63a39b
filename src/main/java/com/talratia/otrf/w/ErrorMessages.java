/*
 * Fixed texts of the ZIP reading code; each constant holds one string that the constructor stores
 * and text() returns unchanged.
 */
package com.talratia.otrf.w;

/**
 * Messages of the ZIP reader. The *_OPEN_FAILED ones are followed by the exception's message.
 */
public enum ErrorMessages {
    FILE_NOT_FOUND("Archive file not found"),
    MANUAL_FALLBACK("JDK parser could not open the archive, trying the manual parser"),
    FALLBACK_DISABLED("JDK parser could not open the archive and the manual fallback is disabled"),
    /**
     * The opener tests expect getFormatName to return exactly the two FORMAT_NAME texts, so
     * changing either text breaks those tests.
     */
    JDK_FORMAT_NAME("JDK ZIP parser"),
    JDK_OPEN_FAILED("JDK parser failed to open the archive: "),
    MANUAL_OPEN_FAILED("Manual parser failed to open the archive: "),
    MANUAL_FORMAT_NAME("Manual ZIP parser"),
    APK_FILE_NULL("Archive file is null");

    private final String text;

    ErrorMessages(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }
}
