/*
 * Checks that JsonUtil.fromJson reads a JSON string into UafRequest's challenge and a number into
 * Version's major. It also checks that fromJson throws InvalidArgumentException when the other
 * JSON type is given, rather than converting it.
 */
package tw.com.zenlatec.authsdk.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.to.UafRequest;
import tw.com.zenlatec.authsdk.to.Version;

public class JsonUtilTest {

    @Test
    public void strictDeserializersRefuseTheOtherJsonType() throws Exception {
        assertEquals("abc", JsonUtil.fromJson("{\"challenge\":\"abc\"}", UafRequest.class).getChallenge());
        assertThrows(InvalidArgumentException.class, () -> JsonUtil.fromJson("{\"challenge\":5}", UafRequest.class));

        assertEquals(Integer.valueOf(1), JsonUtil.fromJson("{\"major\":1,\"minor\":1}", Version.class).getMajor());
        assertThrows(InvalidArgumentException.class, () -> JsonUtil.fromJson("{\"major\":\"1\",\"minor\":1}", Version.class));
    }
}
