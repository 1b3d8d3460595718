/*
 * Enumerates operation names, including three deregistration variants.
 */
package tw.com.zenlatec.authsdk.asm.constant;

public enum Command {
    GetInfo,
    Register,
    Authenticate,
    Deregister,
    GetRegistrations,
    OpenSettings,
    Deregister_System,
    Deregister_Push
}
