/*
 * Bridges Cordova JavaScript calls to Android biometric checks and to an AES cipher backed by the
 * Android keystore and held by FingerprintAuth. initialize sets up the context, the managers, the
 * key generator, the key store and the cipher. execute then routes each action: a PIN check, an
 * availability query that may first go through a permission request, or an encrypt flow. The
 * encrypt flow makes sure a key exists, collects dialog text into BiometricParams and launches
 * BiometricActivity. Outcomes arrive later in onActivityResult or onRequestPermissionResult, which
 * reply through the static callback context stored by the most recent execute call.
 */
package com.veldetra.plugin.android.biometricauth;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyProperties;

import androidx.biometric.BiometricManager;

import com.veldetra.plugin.android.fingerprintauth.FingerprintAuth;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiometricAuthentication extends CordovaPlugin {

  public static final String TAG = "BiometricAuthentication";
  public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
  /**
   * Request code sent with the USE_BIOMETRIC permission request. onRequestPermissionResult never
   * compares it, so it treats any permission result as the answer to this request.
   */
  public static final int PERMISSIONS_REQUEST_BIRMETRIC = 346437;


  /**
   * Actions that take the biometric path. execute maps the strings "availability" and "encrypt" to
   * these values and returns false for any other name except isPinSetup.
   */
  public enum PluginAction {
    AVAILABILITY,
    ENCRYPT
  }

  public BiometricManager mBiometricManager;
  public KeyguardManager mKeyguardManager;
  public PluginAction mAction;
  public BiometricParams biometricParams;
  /**
   * These statics are shared by every instance and overwritten on each execute call, so
   * asynchronous replies go to whichever callback was stored last.
   */
  public static PluginResult mPluginResult;
  public static CallbackContext mCallbackContext;
  /**
   * Kept across calls, starting from an empty string: an encrypt request that has no username
   * reuses the previous call's value.
   */
  public static String mUsername = "";
  public static String packageName;
  public static String mClientSecret;
  public static String mClientId;
  public static String mSubtitle;
  public static String mDialogTitle;
  public static String mDescription;
  /**
   * Default label for the negative button. It is replaced only when a request supplies
   * dialogNegativeButtonName, and the new label then sticks for later calls.
   */
  public static String mNegativeButtonText = "取消";
  /**
   * Request code used to launch BiometricActivity. onActivityResult ignores results that carry any
   * other code.
   */
  public static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1;


  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    biometricParams = new BiometricParams();
    packageName = cordova.getActivity().getApplicationContext().getPackageName();
    mPluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
    // The context is handed to FingerprintAuth before the SDK check, so checkPermission, which
    // reads it, also works below API 28.
    FingerprintAuth.setContext(cordova.getActivity().getApplicationContext());
    // Below API 28 the managers and crypto objects stay unset. execute then answers every action
    // except isPinSetup with MINIMUM_SDK.
    if (Build.VERSION.SDK_INT < 28) {
      return;
    }
    mKeyguardManager = cordova.getActivity().getSystemService(KeyguardManager.class);
    mBiometricManager = BiometricManager.from(cordova.getActivity().getApplicationContext());

    try {
      // AES keys are generated inside the Android keystore provider. A missing algorithm or
      // provider is rethrown unchecked, which fails plugin setup instead of leaving
      // FingerprintAuth half configured.
      FingerprintAuth.setKeyGenerator(KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE));
      FingerprintAuth.setKeyStore(KeyStore.getInstance(ANDROID_KEY_STORE));
    } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
      throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
    } catch (KeyStoreException e) {
      throw new RuntimeException("Failed to get an instance of KeyStore", e);
    }

    try {
      // Builds the transformation "AES/CBC/PKCS7Padding" to match the keystore AES key. The cipher
      // is only stored here; FingerprintAuth.initCipher initialises it before each prompt.
      FingerprintAuth.setCipher(Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
        + KeyProperties.BLOCK_MODE_CBC + "/"
        + KeyProperties.ENCRYPTION_PADDING_PKCS7));
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      throw new RuntimeException("Failed to get an instance of Cipher", e);
    }
  }

  /**
   * Executes the request.
   * <p>
   * To do a non-trivial amount of work, use:
   * cordova.getThreadPool().execute(runnable);
   * <p>
   * To run on the UI thread, use:
   * cordova.getActivity().runOnUiThread(runnable);
   *
   * @param action          The action to execute.
   * @param args            The exec() arguments.
   * @param _callbackContext The _callbackContext used when calling back into JavaScript.
   * @return Whether the action was valid.
   */
  @Override
  public boolean execute(String action, JSONArray args, final CallbackContext _callbackContext) throws JSONException {
    // Stored before any branch, so even the early error replies below use this call's callback.
    mCallbackContext = _callbackContext;

    // isPinSetup is handled first, so it works on any SDK level and does not need
    // BiometricManager.
    if (action.equals("isPinSetup")) {
      pinCheck(_callbackContext);
      return true;
    } else if (Build.VERSION.SDK_INT < 28) {
      mPluginResult = new PluginResult(PluginResult.Status.ERROR);
      mCallbackContext.error(BiometricPluginError.MINIMUM_SDK.name());
      mCallbackContext.sendPluginResult(mPluginResult);
      return true;
    } else if (mBiometricManager == null) {
      mPluginResult = new PluginResult(PluginResult.Status.ERROR);
      mCallbackContext.error(BiometricPluginError.MINIMUM_SDK.name());
      mCallbackContext.sendPluginResult(mPluginResult);
      return true;
    }

    // Reset on every call so that an unrecognised action falls through to return false, and
    // Cordova then reports the action as invalid.
    mAction = null;
    if (action.equals("availability")) {
      mAction = PluginAction.AVAILABILITY;
    } else if (action.equals("encrypt")) {
      mAction = PluginAction.ENCRYPT;
    }

    if (mAction == null) {
      return false;
    }

    // The first argument must be a JSON object; otherwise getJSONObject throws a JSONException out
    // of execute.
    JSONObject params = args.getJSONObject(0);

    // Only encrypt needs an identity. A missing clientId is answered with MISSING_PARAMETERS, and
    // the client id is copied to the static field, to BiometricParams and to FingerprintAuth.
    if (mAction != PluginAction.AVAILABILITY) {
      if (!params.has("clientId")) {
        sendPluginError(BiometricPluginError.MISSING_PARAMETERS);
        return true;
      }
      mClientId = params.getString("clientId");
      biometricParams.setClientId(mClientId);
      FingerprintAuth.setClientId(biometricParams.getClientId());

      if (params.has("username")) {
        mUsername = params.getString("username");
      }
      biometricParams.setUserName(mUsername);
    }

    switch (mAction) {
      case AVAILABILITY:
        // Without the permission, the reply comes later from onRequestPermissionResult; with it,
        // the availability result is sent right away.
        if (!checkFingerprintPermission()) {
          requestPermission(this, PERMISSIONS_REQUEST_BIRMETRIC,
            "android.permission.USE_BIOMETRIC");
        } else {
          sendAvailabilityResult();
        }
        return true;
      case ENCRYPT:
        // Switches FingerprintAuth to encryption mode and creates the keystore key only when none
        // can be loaded yet.
        FingerprintAuth.setCipherModeCrypt(true);
        if (FingerprintAuth.getSecretKey() == null) {
          if (FingerprintAuth.createKey()) {
            FingerprintAuth.getSecretKey();
          }
        }
        // Joins client id, username and a colon; for example, clientId "app" and username "bob"
        // give "appbob:".
        mClientSecret = mClientId + mUsername + ":";
        biometricParams.setClientSecret(mClientSecret);
        if (params.has("dialogTitle")) mDialogTitle = params.getString("dialogTitle");
        biometricParams.setDialogTitle(mDialogTitle);
        if (params.has("dialogSubtitle")) {
          mSubtitle = params.getString("dialogSubtitle");
          // A subtitle that is empty or contains "undefined" anywhere is dropped to null; for
          // example, both "" and "undefined" become null. An absent key keeps the previous static
          // value.
          if (mSubtitle.length() == 0 || mSubtitle.contains("undefined")) mSubtitle = null;
        }
        biometricParams.setDialogSubTitle(mSubtitle);
        if (params.has("dialogDescription")) {
          mDescription = params.getString("dialogDescription");
          if (mDescription.length() == 0 || mDescription.contains("undefined"))
            mDescription = null;
        }
        biometricParams.setDialogDescription(mDescription);
        if (params.has("dialogNegativeButtonName")) mNegativeButtonText = params.getString("dialogNegativeButtonName");
        biometricParams.setDialogNegativeButtonName(mNegativeButtonText);
        // Only BIOMETRIC_SUCCESS starts the prompt. Any other status name, or an empty string for
        // unmapped codes, is sent as the error message.
        String availabilityCheckResult = isBiometircAuthenticationAvailable();
        if (availabilityCheckResult.equals("BIOMETRIC_SUCCESS")) {

          cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The outer runnable already runs on the UI thread, so runOnUiThread executes this
              // block at once: the cipher is set up and the activity launched before the NO_RESULT
              // below is sent.
              cordova.getActivity().runOnUiThread(() -> {
                biometricParams.setClientId(mClientId);
                FingerprintAuth.setClientId(biometricParams.getClientId());
                if (FingerprintAuth.initCipher()) {
                  showBiometric();
                } else {
                  mCallbackContext.error(FingerprintAuth.PluginError.INIT_CIPHER_FAILED.name());
                  mPluginResult = new PluginResult(PluginResult.Status.ERROR);
                  mCallbackContext.sendPluginResult(mPluginResult);
                }
              });

              // A NO_RESULT with keepCallback holds the JavaScript callback open, so
              // onActivityResult can still deliver the final reply.
              PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
              pluginResult.setKeepCallback(true);
              mCallbackContext.sendPluginResult(pluginResult);
            }
          });

          mPluginResult.setKeepCallback(true);
        } else {
          sendPluginError(availabilityCheckResult);
        }

        break;
      default:
        return false;
    }

    return true;
  }

  private void showBiometric() {
    // BiometricParams travels as a Serializable extra. The activity's outcome returns to
    // onActivityResult under REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS.
    Intent intent = new Intent(cordova.getActivity(), BiometricActivity.class);
    Bundle mBundle = new Bundle();
    mBundle.putSerializable("biometricParams", biometricParams);
    intent.putExtras(mBundle);
    cordova.startActivityForResult(this, intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
  }

  /**
   * Maps BiometricManager.canAuthenticate codes to their constant names. Any code not listed, such
   * as a newer status, yields an empty string.
   */
  private String isBiometircAuthenticationAvailable() {

    String isBiometircAuthenticationAvailableResultString = "";

    switch (mBiometricManager.canAuthenticate()) {
      case BiometricManager.BIOMETRIC_SUCCESS:
        isBiometircAuthenticationAvailableResultString = "BIOMETRIC_SUCCESS";
        break;
      case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
        isBiometircAuthenticationAvailableResultString = "BIOMETRIC_ERROR_NO_HARDWARE";
        break;
      case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
        isBiometircAuthenticationAvailableResultString = "BIOMETRIC_ERROR_HW_UNAVAILABLE";
        break;
      case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
        isBiometircAuthenticationAvailableResultString = "BIOMETRIC_ERROR_NONE_ENROLLED";
        break;
      default:
        break;
    }

    return isBiometircAuthenticationAvailableResultString;
  }

  private void sendAvailabilityResult() {

    // The reply has the shape {"isAvailableResult": "<status name>"}, so JavaScript receives the
    // status even when biometrics are unavailable.
    JSONObject returnObj = new JSONObject();

    String exceptionMessage = null;

    try {
      returnObj.put("isAvailableResult", isBiometircAuthenticationAvailable());

      mPluginResult = new PluginResult(PluginResult.Status.OK);
      mCallbackContext.success(returnObj);
      mCallbackContext.sendPluginResult(mPluginResult);
    } catch (JSONException e) {
      exceptionMessage = BiometricPluginError.JSON_EXCEPTION.name();
    } catch (SecurityException e) {
      exceptionMessage = BiometricPluginError.SECURITY_EXCEPTION.name();
    }

    // Failures from building the JSON or querying the manager are turned into an error reply
    // carrying the matching BiometricPluginError name.
    if (exceptionMessage != null) {
      sendPluginError(exceptionMessage);
    }
  }

  private void sendPluginError(BiometricPluginError exceptionMessage) {
    sendPluginError(exceptionMessage.name());
  }

  private void sendPluginError(String exceptionMessage) {
    // Each error replaces the shared mPluginResult and goes to the callback stored by the latest
    // execute call.
    mPluginResult = new PluginResult(PluginResult.Status.ERROR);
    mCallbackContext.error(exceptionMessage);
    mCallbackContext.sendPluginResult(mPluginResult);
  }

  /**
   * Called when an activity you launched exits, giving you the requestCode you started it with,
   * the resultCode it returned, and any additional data from it.
   *
   * @param requestCode The request code originally supplied to startActivityForResult(),
   *                    allowing you to identify who this result came from.
   * @param resultCode  The integer result code returned by the child activity through its setResult().
   * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    String message = "";
    // Results from other launched activities are ignored here.
    if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
      try {
        if (resultCode == Activity.RESULT_OK) {
          // On success BiometricActivity must supply a "resultJson" extra holding a JSON object
          // string; if it fails to parse, the stack trace is printed and no reply is sent.
          JSONObject returnObj = new JSONObject(intent.getStringExtra("resultJson"));
          mCallbackContext.success(returnObj);
          mPluginResult = new PluginResult(PluginResult.Status.OK);
          mCallbackContext.sendPluginResult(mPluginResult);
        } else {
          // A cancelled or failed activity that returns no intent gets a fixed fallback message.
          // Otherwise the activity's "errorMessage" extra is forwarded and the intent is logged.
          if (intent == null) {
            message = "很抱歉，生物辨識暫停使用，請輸入密碼繼續操作";
          } else {
            message = intent.getStringExtra("errorMessage");
            LOG.e("BiometricAuthentication", intent.toString());
          }
          sendPluginError(message);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    // An empty grantResults array, as with an interrupted request, is treated as a denial.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      sendAvailabilityResult();
    } else {
      sendPluginError(BiometricPluginError.FINGERPRINT_PERMISSION_DENIED);
    }
  }

  private boolean checkFingerprintPermission() {
    return checkPermission("android.permission.USE_BIOMETRIC");
  }


  private boolean checkPermission(String permission) {
    // Checks the permission for this process's pid and uid through the context that initialize
    // gave to FingerprintAuth.
    return FingerprintAuth.getContext().checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
  }

  public static void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    requestPermissions(plugin, requestCode, new String[]{permission});
  }

  /**
   * Looks up requestPermissions on CordovaInterface by reflection and invokes it on the plugin's
   * cordova instance, so the system answer later reaches onRequestPermissionResult.
   */
  public static void requestPermissions(CordovaPlugin plugin, int requestCode,
                                        String[] permissions) {
    // Probe via reflection whether the CordovaInterface offers requestPermissions.

    try {
      // Use reflection to call the method if it exists
      Method requestPermission = CordovaInterface.class.getDeclaredMethod(
        "requestPermissions", CordovaPlugin.class, int.class, String[].class);
      requestPermission.invoke(plugin.cordova, plugin, requestCode,
        permissions);
    } catch (NoSuchMethodException noSuchMethodException) {
      // When the interface has no such method, the request is skipped and a simulated all-granted
      // result is delivered instead.
      LOG.d(TAG, "No need to request permissions " + Arrays.toString(permissions));

      // The method does not exist: deliver the permission results directly
      deliverPermissionResult(plugin, requestCode, permissions);

    } catch (IllegalAccessException illegalAccessException) {
      // Access and invocation failures are only logged, so no reply reaches JavaScript along this
      // path.
      LOG.e(TAG, "IllegalAccessException when requesting permissions " +
        Arrays.toString(permissions), illegalAccessException);
    } catch (InvocationTargetException invocationTargetException) {
      LOG.e(TAG, "invocationTargetException when requesting permissions " +
        Arrays.toString(permissions), invocationTargetException);
    }
  }

  public static void deliverPermissionResult(CordovaPlugin plugin, int requestCode,
                                             String[] permissions) {
    // Report every permission as granted to the plugin's onRequestPermissionResult
    int[] grantResults = new int[permissions.length];
    // Every entry is marked granted; for two permissions, grantResults is {GRANTED, GRANTED}.
    Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);

    try {
      Method onRequestPermissionResult = CordovaPlugin.class.getDeclaredMethod(
        "onRequestPermissionResult", int.class, String[].class, int[].class);
      // Method.invoke dispatches virtually, so the plugin's own override runs; for this class that
      // sends the availability result.
      onRequestPermissionResult.invoke(plugin, requestCode, permissions,
        grantResults);
    } catch (NoSuchMethodException noSuchMethodException) {
      LOG.e(TAG, "NoSuchMethodException when delivering permissions results",
        noSuchMethodException);
    } catch (IllegalAccessException illegalAccessException) {
      LOG.e(TAG, "IllegalAccessException when delivering permissions results",
        illegalAccessException);
    } catch (InvocationTargetException invocationTargetException) {
      LOG.e(TAG, "InvocationTargetException when delivering permissions results",
        invocationTargetException);
    }
  }

  private void pinCheck(CallbackContext callbackContext) {
    // Replies through the given callback rather than the static one, with "PIN_SETUP" on success
    // and "NO_PIN_SETUP" as the error.
    if (isKeyguardSecure(cordova.getActivity().getApplicationContext())) {
      callbackContext.success("PIN_SETUP");
    } else {
      callbackContext.error("NO_PIN_SETUP");
    }
  }

  private boolean isKeyguardSecure(Context context) {
    KeyguardManager keyguardManager = (KeyguardManager) context
      .getSystemService(Context.KEYGUARD_SERVICE);

    // True when the device keyguard is secured, for example by a PIN, pattern or password.
    return keyguardManager.isKeyguardSecure();
  }
}
