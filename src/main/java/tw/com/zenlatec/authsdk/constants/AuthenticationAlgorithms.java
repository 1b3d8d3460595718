/*
 * Lists signature algorithms by their numeric code and resolves a code back to its constant,
 * throwing when none matches.
 */
package tw.com.zenlatec.authsdk.constants;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;

public enum AuthenticationAlgorithms {
    ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW(0x0001),
    ALG_SIGN_SECP256R1_ECDSA_SHA256_DER(0x0002),
    ALG_SIGN_RSASSA_PSS_SHA256_RAW (0x0003),
    ALG_SIGN_RSASSA_PSS_SHA256_DER (0x0004),
    ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW (0x0005),
    ALG_SIGN_SECP256K1_ECDSA_SHA256_DER (0x0006),
    ALG_SIGN_SM2_SM3_RAW (0x0007),
    ALG_SIGN_RSA_EMSA_PKCS1_SHA256_RAW (0x0008),
    ALG_SIGN_RSA_EMSA_PKCS1_SHA256_DER (0x0009);

    public Integer authAlgoCode;

    AuthenticationAlgorithms(Integer code){
        this.authAlgoCode = code;
    }

    /**
     * Scans values() in declaration order, comparing each constant's current code with equals. So
     * 3 yields ALG_SIGN_RSASSA_PSS_SHA256_RAW, while null, 0 or 10 throw InvalidArgumentException.
     * A code changed through setAuthAlgoCode is what the scan sees.
     */
    public static AuthenticationAlgorithms getByAuthAlogCode(Integer code) throws InvalidArgumentException {
        for(AuthenticationAlgorithms authenticationAlgorithms : AuthenticationAlgorithms.values()){
            if(authenticationAlgorithms.getAuthAlgoCode().equals(code))
                return authenticationAlgorithms;
        }

        throw new InvalidArgumentException("Wrong authAlogCode");
    }

    public Integer getAuthAlgoCode() {
        return authAlgoCode;
    }

    public void setAuthAlgoCode(Integer authAlgoCode) {
        this.authAlgoCode = authAlgoCode;
    }
}
