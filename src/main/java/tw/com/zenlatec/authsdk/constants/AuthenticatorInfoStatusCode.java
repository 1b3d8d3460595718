/*
 * Names six authenticator states, covering device support, precondition, enrollment and lockout,
 * each with an int value from 1 to 6 read through getValue.
 */
package tw.com.zenlatec.authsdk.constants;

public enum AuthenticatorInfoStatusCode {

	AUTHENTICATORINFO_STATUS_DEVICE_NOT_SUPPORTED(0x1),
	AUTHENTICATORINFO_STATUS_SUPPORTED_DEVICE(0x2),
	AUTHENTICATORINFO_STATUS_PRECONDITION_FAILED(0x3),
	AUTHENTICATORINFO_STATUS_USER_ENROLLED(0x4),
	AUTHENTICATORINFO_STATUS_USER_LOCKOUT (0x5),
	AUTHENTICATORINFO_STATUS_USER_NOT_ENROLLED(0x6);

	public int value;

	AuthenticatorInfoStatusCode(int code) {
		this.value = code;
	}

	public int getValue() {
		return value;
	}
}
