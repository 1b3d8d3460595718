/*
 * Holds fixed authenticator metadata values: protection types, the signature algorithm and key
 * format, supported extension IDs, an attestation type and a display value.
 */
package tw.com.zenlatec.authsdk.internal.constants;

import java.util.ArrayList;
import java.util.List;

import tw.com.zenlatec.authsdk.constants.AuthenticationAlgorithms;
import tw.com.zenlatec.authsdk.constants.PublicKeyRepresentationFormats;

public class AuthConstants {
    /**
     * 金鑰保護方式: 軟體
     */
    public static final Integer KEY_PROTECTION = 1;

    /**
     * 比對器保護方式: 軟體, 與金鑰保護方式同值
     */
    public static final Integer MATCHER_PROTECTION = KEY_PROTECTION;

    /**
     * 簽章演算法
     */
    public static final AuthenticationAlgorithms SIGNATURE_ALGORITHM = AuthenticationAlgorithms.ALG_SIGN_SECP256R1_ECDSA_SHA256_DER;

    /**
     * 公開金鑰類型
     */
    public static final PublicKeyRepresentationFormats KEY_FORMAT = PublicKeyRepresentationFormats.ALG_KEY_ECC_X962_DER;

    /**
     * 支援屬性清單
     */
    public static final List<String> SUPPORTED_EXTENSION_IDS = new ArrayList<String>() {
        {
            add("match_model");
            add("registered_uuid");
            add("wb_encryption");
        }
    };

    public static final Integer ATTESTATION_TYPE = 0x3E07;
    public static final Integer TC_DISPLAY = 2;


}
