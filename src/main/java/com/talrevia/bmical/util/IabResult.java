/*
 * Carries a response code and message; only code 0 (IabHelper.OK) is success, and every other
 * code, negative or positive, is failure.
 */
package com.talrevia.bmical.util;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        this.mResponse = response;
        this.mMessage = message;
    }

    public boolean isSuccess() {
        return this.mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
