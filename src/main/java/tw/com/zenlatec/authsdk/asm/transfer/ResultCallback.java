/*
 * Two outcomes: onSuccess receives an untyped result object, and onError receives an AsmException.
 */
package tw.com.zenlatec.authsdk.asm.transfer;

import tw.com.zenlatec.authsdk.exception2.AsmException;

/**
 * Receives the outcome of an ASM register or authenticate step.
 */
public interface ResultCallback {
    void onSuccess(Object data);

    void onError(AsmException e);
}
