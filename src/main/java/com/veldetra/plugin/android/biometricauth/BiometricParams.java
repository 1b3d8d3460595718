/*
 * Carries the inputs for one call as a Serializable bean, so it can travel inside an Intent extra
 * and be read back with getSerializableExtra. BiometricActivity reads the secret and the four
 * dialog texts from it; clientId and userName are carried as well.
 */
package com.veldetra.plugin.android.biometricauth;

import java.io.Serializable;

/**
 * What BiometricActivity needs from one "encrypt" call: the secret to encrypt and the dialog texts.
 */
public class BiometricParams implements Serializable {
    /**
     * Has both a getter and a setter, unlike userName.
     */
    public String clientId;
    /**
     * Has a setter but no getter, so it can be read only through the public field.
     */
    public String userName;
    /**
     * BiometricActivity encrypts this as UTF-8 bytes, so it must be non-null by the time
     * authentication succeeds.
     */
    public String clientSecret;
    /**
     * Null or empty falls back to a string resource in BiometricActivity, and the same holds for
     * dialogNegativeButtonName; subtitle and description have no fallback.
     */
    public String dialogTitle;
    public String dialogSubTitle;
    public String dialogDescription;
    public String dialogNegativeButtonName;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    public void setDialogSubTitle(String dialogSubTitle) {
        this.dialogSubTitle = dialogSubTitle;
    }

    public String getDialogDescription() {
        return dialogDescription;
    }

    public void setDialogDescription(String dialogDescription) {
        this.dialogDescription = dialogDescription;
    }

    public String getDialogNegativeButtonName() {
        return dialogNegativeButtonName;
    }

    public void setDialogNegativeButtonName(String dialogNegativeButtonName) {
        this.dialogNegativeButtonName = dialogNegativeButtonName;
    }
}
