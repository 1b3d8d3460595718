/*
 * Gives the SDK one table of status codes, each a numeric value with a text description, and
 * translates two kinds of failure onto it. getStatusCodeByC maps an authenticator-side AsmStatus
 * and getStatusCodeByE maps a thrown exception by its type. Both answer UNKNOWN for anything they
 * do not recognise, and callers then read the value and description of the constant they get back.
 */
package tw.com.zenlatec.authsdk.constants;

import tw.com.zenlatec.authsdk.asm.constant.AsmStatus;
import tw.com.zenlatec.authsdk.exception.DeviceNotSupportedException;
import tw.com.zenlatec.authsdk.exception.DisAllowPolicyException;
import tw.com.zenlatec.authsdk.exception.HasEnrolledException;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.NoAllowPolicyException;
import tw.com.zenlatec.authsdk.exception.NoTrustedFacetException;
import tw.com.zenlatec.authsdk.exception.NotActiveAuthenticatorFindException;
import tw.com.zenlatec.authsdk.exception.NotMatchedAuthenticatorException;
import tw.com.zenlatec.authsdk.exception.PreconditionFailedException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnSupportedVersionException;

public enum AuthSDKStatusCode {
    //DO NOT modify the value in the enumeration,
    //  the table below is the default SDK status code and message.
    NO_ERROR(0000, "NO_ERROR"),
    UNKNOWN (10000, "UNKNOWN"),
    AUTHENTICATOR_ACCESS_DENIED (20000, "AUTHENTICATOR_ACCESS_DENIED"),
    USER_NOT_ENROLLED (20001, "USER_NOT_ENROLLED"),
    USER_LOCKOUT(20002, "USER_LOCKOUT"),
    USER_HAS_ENROLLED (20003, "USER_HAS_ENROLLED"),
    USER_BIOMETRY_NOT_CURRENT_SET (20006, "USER_BIOMETRY_NOT_CURRENT_SET"),
    USER_CANCELLED (30000, "USER_CANCELLED"),
    USER_NOT_RESPONSIVE (30001, "USER_NOT_RESPONSIVE"),
    DISALLOW_POLICY (40000, "DISALLOW_POLICY"),
    PRECONDITION_FAILED (40001, "PRECONDITION_FAILED"),
    NO_MATCHED_AUTHENTICATOR(40002, "NO_MATCHED_AUTHENTICATOR"),
    DEVICE_NOT_SUPPORTED(40003, "DEVICE_NOT_SUPPORTED"),
    NO_TRUSTED_APP (50000, "NO_TRUSTED_APP"),
    UNSUPPORTED_VERSION (50001, "UNSUPPORTED_VERSION"),
    MISS_REQUIRED_FIELD (60000, "MISS_REQUIRED_FIELD"),
    INVALID_ARGUMENT (60001, "INVALID_ARGUMENT"),
    ;

    /**
     * Numeric status: NO_ERROR is 0, since its 0000 is an octal literal of zero, and every other
     * constant has a five-digit value from 10000 to 60001.
     */
    public int value;
    /**
     * In every constant the description is the same text as the constant's name.
     */
    public String description;

    AuthSDKStatusCode(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Checks the status against nine AsmStatus constants in turn with equals and returns the first
     * match. Anything else, including null, falls through to UNKNOWN, and UAF_ASM_STATUS_ERROR
     * maps to UNKNOWN explicitly. For example, UAF_ASM_STATUS_KEY_DISAPPEARED_PERMANENTLY yields
     * USER_BIOMETRY_NOT_CURRENT_SET, value 20006.
     */
    public static AuthSDKStatusCode getStatusCodeByC(AsmStatus asmStatus){
        if(AsmStatus.UAF_ASM_STATUS_OK.equals(asmStatus)){
            return NO_ERROR;
        }else if(AsmStatus.UAF_ASM_STATUS_ERROR.equals(asmStatus)){
            return UNKNOWN;
        }else if(AsmStatus.UAF_ASM_STATUS_ACCESS_DENIED.equals(asmStatus)){
            return AUTHENTICATOR_ACCESS_DENIED;
        }else if(AsmStatus.UAF_ASM_STATUS_USER_NOT_ENROLLED.equals(asmStatus)){
            return USER_NOT_ENROLLED;
        }else if(AsmStatus.UAF_ASM_STATUS_USER_CANCELLED.equals(asmStatus)){
            return USER_CANCELLED;
        }else if(AsmStatus.UAF_ASM_STATUS_USER_NOT_RESPONSIVE.equals(asmStatus)){
            return USER_NOT_RESPONSIVE;
        }else if(AsmStatus.UAF_ASM_STATUS_USER_LOCKOUT.equals(asmStatus)){
            return USER_LOCKOUT;
        }else if(AsmStatus.UAF_ASM_STATUS_PRECONDITION_FAILED.equals(asmStatus)){
            return PRECONDITION_FAILED;
        }else if(AsmStatus.UAF_ASM_STATUS_KEY_DISAPPEARED_PERMANENTLY.equals(asmStatus)) {
            return USER_BIOMETRY_NOT_CURRENT_SET;
        }else{
            return UNKNOWN;
        }
    }

    /**
     * Tests the exception with instanceof from top to bottom, so the first type that matches
     * decides; a null or any other exception returns UNKNOWN. Both policy exceptions share
     * DISALLOW_POLICY, so a NoAllowPolicyException reports 40000, and a
     * NotActiveAuthenticatorFindException is reported as USER_NOT_ENROLLED (20001). USER_LOCKOUT
     * and USER_CANCELLED are never returned here.
     */
    public static AuthSDKStatusCode getStatusCodeByE(Exception e){
        if(e instanceof DisAllowPolicyException){
            return DISALLOW_POLICY;
        }else if(e instanceof NoAllowPolicyException){
            return DISALLOW_POLICY;
        }else if(e instanceof NotActiveAuthenticatorFindException){
            return USER_NOT_ENROLLED;
        }else if(e instanceof NoTrustedFacetException){
            return NO_TRUSTED_APP;
        }else if (e instanceof PreconditionFailedException) {
            return PRECONDITION_FAILED;
        }else if(e instanceof NotMatchedAuthenticatorException){
            return NO_MATCHED_AUTHENTICATOR;
        }else if(e instanceof DeviceNotSupportedException){
            return DEVICE_NOT_SUPPORTED;
        }else if(e instanceof HasEnrolledException){
            return USER_HAS_ENROLLED;
        } else if(e instanceof RequiredFieldException){
            return MISS_REQUIRED_FIELD;
        } else if(e instanceof InvalidArgumentException){
            return INVALID_ARGUMENT;
        } else if(e instanceof UnSupportedVersionException){
            return UNSUPPORTED_VERSION;
        }
        return UNKNOWN;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }
}
