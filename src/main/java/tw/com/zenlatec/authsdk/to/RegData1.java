/*
 * Holder for the two server table strings, returned by the getters exactly as stored.
 */
package tw.com.zenlatec.authsdk.to;

/**
 * The server's white-box tables: data1 and data2 are Base64 URL-safe, gzip-compressed JSON.
 */
public class RegData1 {
    public String data1;
    public String data2;

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }
}
