/*
 * Generic over the result type; failures carry only an AuthSDKStatusCode, with no exception or
 * message.
 */
package tw.com.zenlatec.authsdk.to;

import tw.com.zenlatec.authsdk.constants.AuthSDKStatusCode;

/**
 * Receives the result of an asynchronous SDK operation: exactly one of the two methods is called.
 */
public interface AuthSDKCallback<T> {
    void onSuccess(T result);

    void onError(AuthSDKStatusCode statusCode);
}
