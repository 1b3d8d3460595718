/*
 * Names the UAF TLV tags and holds each one's 16-bit tag code in value. The seven 0x3E.. codes
 * differ from the 0x2E.. ones only in bit 0x1000, which UAF uses to mark composite tags whose
 * value is itself a sequence of TLVs.
 */
package tw.com.zenlatec.authsdk.internal.constants;

/**
 * UAF TLV tags (UAF 1.1 authenticator commands).
 */
public enum TagType {
    TAG_UAFV1_REG_ASSERTION(0x3E01),
    TAG_UAFV1_AUTH_ASSERTION(0x3E02),
    TAG_UAFV1_KRD(0x3E03),
    TAG_UAFV1_SIGNED_DATA(0x3E04),
    TAG_ATTESTATION_CERT(0x2E05),
    TAG_SIGNATURE(0x2E06),
    TAG_ATTESTATION_BASIC_FULL(0x3E07),
    TAG_KEYID(0x2E09),
    TAG_FINAL_CHALLENGE_HASH(0x2E0A),
    TAG_AAID(0x2E0B),
    TAG_PUB_KEY(0x2E0C),
    TAG_COUNTERS(0x2E0D),
    TAG_ASSERTION_INFO(0x2E0E),
    TAG_AUTHENTICATOR_NONCE(0x2E0F),
    TAG_TRANSACTION_CONTENT_HASH(0x2E10),
    TAG_REQUIRE_EXTENSION(0x3E11),
    TAG_OPTIONAL_EXTENSION(0x3E12),
    TAG_EXTENSION_ID(0x2E13),
    TAG_EXTENSION_DATA(0x2E14);

    /**
     * The code as it appears in a TLV header; it always fits in 16 bits even though stored as int.
     */
    public final int value;

    TagType(int value) {
        this.value = value;
    }
}
