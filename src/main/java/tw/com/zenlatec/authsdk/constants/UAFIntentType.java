/*
 * Names the intent types exchanged in the UAF flow and parses a type string back to its constant.
 */
package tw.com.zenlatec.authsdk.constants;

import android.text.TextUtils;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;

public enum UAFIntentType {
    DISCOVER("DISCOVER"),
    DISCOVER_RESULT("DISCOVER_RESULT"),
    CHECK_POLICY("CHECK_POLICY"),
    CHECK_POLICY_RESULT("CHECK_POLICY_RESULT"),
    UAF_OPERATION("UAF_OPERATION"),
    UAF_OPERATION_RESULT("UAF_OPERATION_RESULT"),
    UAF_OPERATION_COMPLETION_STATUS("UAF_OPERATION_COMPLETION_STATUS"),
    ;

    public String intentType;

    UAFIntentType(String type){
        this.intentType = type;
    }

    /**
     * Compares with TextUtils.equals, which is exact and case-sensitive. So "DISCOVER" matches,
     * but "discover", null or an unknown string throw InvalidArgumentException naming the input.
     */
    public static UAFIntentType getUAFIntentType(String intentType) throws InvalidArgumentException {
        for(UAFIntentType uafIntentType : values()){
            if(TextUtils.equals(intentType, uafIntentType.getIntentType()))  {
                return uafIntentType;
            }
        }
        throw new InvalidArgumentException("Wrong uafIntentType : " + intentType);
    }

    public String getIntentType() {
        return intentType;
    }
}
