/*
 * Config-map keys; SecurityUtils.isDevMode reads the entry stored under DEV's key.
 */
package tw.com.zenlatec.authsdk.constants;

public enum Config {
    DEV("dev");

    public String key;

    Config(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
