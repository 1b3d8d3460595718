/*
 * Shared string constants: a marker message and the flag value Y.
 */
package tw.com.zenlatec.authsdk.constants;

public class SDKConstants {
    public static final String SYNC_REG_DATA_BY_PASS_MESSAGE = "ZENLATEC_FIDO_NO_DATA";
    public static final String VALUE_Y = "Y";
}
