package tw.com.zenlatec.authsdk.internal.constants;

import java.util.ArrayList;
import java.util.List;

import tw.com.zenlatec.authsdk.constants.AuthenticationAlgorithms;
import tw.com.zenlatec.authsdk.constants.PublicKeyRepresentationFormats;

public class AuthConstants {
    /**
     * KeyId使用版本
     */
    public static final Integer KEY_ID_VERSION = 1;

    /**
     * 預設使用版本, 與KeyId版本共用版號
     */
    public static final Integer DEFAULT_VERSION = KEY_ID_VERSION;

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
    public static final List<String> SUPPORTED_FEATURES = new ArrayList<String>() {
        {
            // Anonymous ArrayList subclass. The list stays mutable, so any caller that adds or
            // removes entries changes it for all users.
            add("match_model");
            add("registered_uuid");
            add("wb_encryption");
        }
    };

    public static final Integer AUTHENTICATOR_CODE = 0x3E07;
    public static final Integer SUPPORTED_VERSION = 2;


}
