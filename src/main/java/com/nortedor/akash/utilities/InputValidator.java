/*
 * Checks form input. isNotEmpty rejects null and whitespace-only text. isValidUserId rejects the
 * empty string and any character outside ASCII letters and digits.
 */
package com.nortedor.akash.utilities;

public class InputValidator {

    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** A user id is made of letters and digits only. */
    public static boolean isValidUserId(String userId) {
        return userId.matches("[A-Za-z0-9]+");
    }
}
