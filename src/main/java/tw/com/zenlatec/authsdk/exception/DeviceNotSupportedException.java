package tw.com.zenlatec.authsdk.exception;

/**
 * Exception thrown when the device supports no usable authenticator.
 */
public class DeviceNotSupportedException extends Exception {
}
