/*
 * Failure categories that BaseRequest's handler passes to ResponseCallback.onFailure.
 */
package com.pritatra.dreamlive.http;

public enum ErrorType {
    ERROR_UNKNOWN,
    ERROR_NETWORK,
    ERROR_HTTP_STATUS_FAIL
}
