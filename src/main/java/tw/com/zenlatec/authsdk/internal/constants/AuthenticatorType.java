/*
 * Lists the two built-in authenticators, each with an index, user-verification flags, a
 * description and the activity classes used to register and to authenticate. fromIndex and
 * fromDescription turn a request's index or name into a type, or throw InvalidArgumentException
 * when nothing matches.
 */
package tw.com.zenlatec.authsdk.internal.constants;

import android.text.TextUtils;

import tw.com.zenlatec.authsdk.authenticator.finger.FingerprintActivity;
import tw.com.zenlatec.authsdk.authenticator.pattern.PatternLockActivity;
import tw.com.zenlatec.authsdk.authenticator.pattern.PatternLockDialogActivity;
import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;

/**
 * 內部使用之憑證類型清單
 *
 */
public enum AuthenticatorType {

    /**
     * Uses the same activity for registration and authentication, unlike pattern, which has a
     * separate dialog activity.
     */
    FINGER_AUTHENTICATOR(
            0,
            2L,
            "biometry",
            FingerprintActivity.class,
            FingerprintActivity.class
    ),
    PATTERN_AUTHENTICATOR(
            1,
            128L,
            "pattern",
            PatternLockActivity.class,
            PatternLockDialogActivity.class);

    /**
     * These public fields are not final, so a change made through them affects the single enum
     * constant everywhere.
     */
    public int index;
    public String description;
    public long flags;
    public Class<?> activityClass;
    public Class<?> dialogClass;

    AuthenticatorType(
            int index,
            long flags,
            String description,
            Class<?> activityClass,
            Class<?> dialogClass
    ) {
        this.index = index;
        this.flags = flags;
        this.description = description;
        this.activityClass = activityClass;
        this.dialogClass = dialogClass;
    }

    public Class<?> getDialogClass() {
        return dialogClass;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public long getFlags() {
        return flags;
    }

    /**
     * 取得對應索引之內部憑證類型
     */
    public static AuthenticatorType fromIndex(int authenticatorIndex) throws InvalidArgumentException {
        // Linear scan over both constants: fromIndex(1) returns PATTERN_AUTHENTICATOR, and
        // fromIndex(2) finds nothing and throws.
        for (AuthenticatorType item : AuthenticatorType.values()) {
            if (item.index == authenticatorIndex) {
                return item;
            }
        }
        throw new InvalidArgumentException("no find InternalAuthenticatorList for authenticatorIndex : " + authenticatorIndex);
    }

    /**
     * 取得對應敘述之內部憑證類型
     */
    public static AuthenticatorType fromDescription(String description) throws InvalidArgumentException {
        for (AuthenticatorType item : AuthenticatorType.values()) {
            // TextUtils.equals accepts null, but both descriptions are non-null, so a null
            // argument matches nothing and ends in the exception.
            if (TextUtils.equals(item.description, description)) {
                return item;
            }
        }
        throw new InvalidArgumentException("no find InternalAuthenticatorList for description : " + description);
    }
}
