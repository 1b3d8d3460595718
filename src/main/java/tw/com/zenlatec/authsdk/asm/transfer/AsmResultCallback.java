package tw.com.zenlatec.authsdk.asm.transfer;

/**
 * The ResultCallback that AsmManager hands to the register and authenticate callbacks.
 */
public interface AsmResultCallback extends ResultCallback {
}
