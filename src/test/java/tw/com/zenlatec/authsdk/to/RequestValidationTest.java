/*
 * Parses UAF request JSON with JsonUtil and checks what validate() refuses. It also checks which
 * message AuthSDK.getSupportedVersionMsg picks from a list by protocol version.
 */
package tw.com.zenlatec.authsdk.to;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

import tw.com.zenlatec.authsdk.AuthSDK;
import tw.com.zenlatec.authsdk.SdkTestCase;
import tw.com.zenlatec.authsdk.crypto.JsonUtil;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;

public class RequestValidationTest extends SdkTestCase {

    static final String POLICY = "\"policy\":{\"accepted\":[[{\"aaid\":[\"006E#0001\"]}]]}";

    /**
     * Builds a request with the given version and challenge plus the fixed policy. extra is pasted
     * in raw, so it must start with a comma. The header op is always "Auth", and a
     * RegistrationRequest still validates with it, as the first check shows.
     */
    static String request(String upv, String challenge, String extra) {
        return "{\"header\":{\"upv\":" + upv + ",\"op\":\"Auth\",\"appID\":\"\"},\"challenge\":\"" + challenge + "\","
                + POLICY + extra + "}";
    }

    @Test
    public void validationRefusesMissingHeaderEmptyChallengeAndBadTransactions() throws Exception {
        String v11 = "{\"major\":1,\"minor\":1}";
        JsonUtil.fromJson(request(v11, "c1", ",\"username\":\"alice\""), RegistrationRequest.class).validate();
        // The same body with no header at all.
        assertThrows(RequiredFieldException.class,
                () -> JsonUtil.fromJson("{\"challenge\":\"c1\"," + POLICY + ",\"username\":\"alice\"}", RegistrationRequest.class).validate());
        assertThrows(RequiredFieldException.class,
                () -> JsonUtil.fromJson(request(v11, "", ""), AuthenticationRequest.class).validate());
        // A registration request without a username.
        assertThrows(RequiredFieldException.class,
                () -> JsonUtil.fromJson(request(v11, "c1", ""), RegistrationRequest.class).validate());
        assertThrows(InvalidArgumentException.class, () -> JsonUtil.fromJson(request(v11, "c1",
                ",\"transaction\":[{\"contentType\":\"text/html\",\"content\":\"aGk\"}]"), AuthenticationRequest.class).validate());
        // An image is longer than the 200 characters that text/plain content is held to.
        JsonUtil.fromJson(request(v11, "c1", ",\"transaction\":[{\"contentType\":\"image/png\",\"content\":\""
                + "iVBORw0K".repeat(40) + "\"}]"), AuthenticationRequest.class).validate();
    }

    @Test
    public void onlyProtocolVersionOnePointOneIsPicked() throws Exception {
        AuthenticationRequest v10 = JsonUtil.fromJson(request("{\"major\":1,\"minor\":0}", "c1", ""), AuthenticationRequest.class);
        AuthenticationRequest v11 = JsonUtil.fromJson(request("{\"major\":1,\"minor\":1}", "c1", ""), AuthenticationRequest.class);
        // With only version 1.0 there is nothing to pick, which gives null rather than an
        // exception.
        assertNull(AuthSDK.getSupportedVersionMsg(List.of(v10)));
        // Returns the very object parsed, not a copy.
        assertSame(v11, AuthSDK.getSupportedVersionMsg(List.of(v10, v11)));
        // Two 1.1 messages are refused, even when they are the same object twice.
        assertThrows(InvalidArgumentException.class, () -> AuthSDK.getSupportedVersionMsg(List.of(v11, v11)));
    }
}
