/*
 * Names the three operations, each paired with a short text form that getOp returns.
 */
package tw.com.zenlatec.authsdk.constants;

public enum  Operation {
    REG("Reg"),
    AUTH("Auth"),
    DEREG("Dereg"),
    ;

    public String op;

    Operation(String op){
        this.op = op;
    }

    public String getOp(){
        return op;
    }
}
