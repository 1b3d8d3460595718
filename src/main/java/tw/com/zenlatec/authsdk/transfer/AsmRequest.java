/*
 * Generic request envelope: a Command type, an authenticator index, a user name hash and a typed
 * argument object whose class depends on the command.
 */
package tw.com.zenlatec.authsdk.transfer;

import tw.com.zenlatec.authsdk.asm.constant.Command;

public class AsmRequest<T> {

    /**
     * A boxed Integer, so it stays null when never set, unlike the int index fields elsewhere.
     */
    public Integer authenticatorIndex;
    public Command requestType;
    public String userNameHashStr;
    /**
     * Payload type T varies by request, e.g. RegisterIn or AuthenticateIn as the argument shapes
     * in this package.
     */
    public T args;

    public T getArgs() {
        return args;
    }

    public void setAuthenticatorIndex(Integer authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setArgs(T args) {
        this.args = args;
    }

    public void setUserNameHashStr(String userNameHashStr) {
        this.userNameHashStr = userNameHashStr;
    }

    public void setRequestType(Command requestType) {
        this.requestType = requestType;
    }

    public Integer getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public Command getRequestType() {
        return requestType;
    }

    public String getUserNameHashStr() {
        return userNameHashStr;
    }

    @Override
    public String toString() {
        // Prints every field, with args rendered through its own toString.
        return "ASMRequest{" +
                "requestType=" + requestType +
                ", authenticatorIndex=" + authenticatorIndex +
                ", userNameHashStr='" + userNameHashStr + '\'' +
                ", args=" + args +
                '}';
    }
}
