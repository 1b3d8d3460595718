/*
 * Lists public key encodings, with codes 0x100 to 0x103, and resolves a code back to its constant.
 */
package tw.com.zenlatec.authsdk.constants;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;

public enum PublicKeyRepresentationFormats {
    ALG_KEY_ECC_X962_RAW(0x100),
    ALG_KEY_ECC_X962_DER(0x101),
    ALG_KEY_RSA_2048_RAW(0x102),
    ALG_KEY_RSA_2048_DER(0x103);

    public Integer formatCode;

    PublicKeyRepresentationFormats(Integer code){
        this.formatCode = code;
    }

    /**
     * Linear scan with Integer.equals over the current format codes, so 0x101 (257) yields
     * ALG_KEY_ECC_X962_DER, while an unknown or null code throws InvalidArgumentException.
     */
    public static PublicKeyRepresentationFormats getByFormatCode(Integer code) throws InvalidArgumentException {
        for(PublicKeyRepresentationFormats publicKeyRepresentationFormats : PublicKeyRepresentationFormats.values()){
            if(publicKeyRepresentationFormats.getFormatCode().equals(code))
                return publicKeyRepresentationFormats;
        }

        throw new InvalidArgumentException("Wrong PublicKey FormatCode");
    }

    public Integer getFormatCode() {
        return formatCode;
    }

    public void setFormatCode(Integer formatCode) {
        this.formatCode = formatCode;
    }
}
