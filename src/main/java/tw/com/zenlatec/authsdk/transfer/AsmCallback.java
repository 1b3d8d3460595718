/*
 * Single-method callback that receives the AsmResponse of an asynchronous ASM request.
 */
package tw.com.zenlatec.authsdk.transfer;

/**
 * Receives the response of an asynchronous ASM request.
 */
public interface AsmCallback {
    void onResult(AsmResponse asmResponse);
}
