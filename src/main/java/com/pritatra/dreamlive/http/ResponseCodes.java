package com.pritatra.dreamlive.http;

/**
 * Server business codes, distinct from HTTP status.
 */
public class ResponseCodes {
    // Server codes after which the local login is cleared
    public static boolean isSessionExpired(int code) {
        return code == 1001 || code == 1020 || code == 1022;
    }
}
