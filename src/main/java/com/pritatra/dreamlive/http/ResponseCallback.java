/*
 * Receives a request's result, either parsed data or an error type with a message.
 */
package com.pritatra.dreamlive.http;

public interface ResponseCallback<Data> {
    void onSuccess(Data data);

    void onFailure(ErrorType errorType, String errorMessage);
}
