/*
 * Reports an ASM command the called method does not serve as an AsmException whose status is
 * always UAF_ASM_STATUS_ERROR, with no further detail.
 */
package tw.com.zenlatec.authsdk.exception2;

import tw.com.zenlatec.authsdk.asm.constant.AsmStatus;

/**
 * Thrown for an ASM command that the called method does not serve.
 */
public class UnknownOperationException extends AsmException {
    public UnknownOperationException() {
        super(AsmStatus.UAF_ASM_STATUS_ERROR);
    }
}
