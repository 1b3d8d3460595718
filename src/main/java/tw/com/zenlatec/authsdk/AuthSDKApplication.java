/*
 * Application subclass that initializes the SDK with the application context when the process
 * starts and closes the shared auth database in onTerminate.
 */
package tw.com.zenlatec.authsdk;

import androidx.multidex.MultiDexApplication;

import tw.com.zenlatec.authsdk.crypto.AuthDatabaseHelper;

/**
 * Auth sdk 使用者初始 Android.app.Application
 */
public class AuthSDKApplication extends MultiDexApplication {

    public static final String TAG = "AuthSDKApplication";
    public static final String AUTH_SDK_ALIAS = "Auth_SDK_Alias";


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so the SDK is ready before any other component uses it.
        AuthSDK.initialize(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AuthDatabaseHelper.getInstance(this).closeDatabase();
    }
}
