/*
 * Checked exception carrying an AsmStatus, with or without a message, which callers read back
 * through getStatusCode.
 */
package tw.com.zenlatec.authsdk.exception2;

import tw.com.zenlatec.authsdk.asm.constant.AsmStatus;

public class AsmException extends Exception {

    public AsmStatus getStatusCode() {
        return statusCode;
    }

    public AsmStatus statusCode;
    
    public AsmException(AsmStatus statusCode) {
        super();
        this.statusCode = statusCode;
    }
    
    public AsmException(AsmStatus statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
