package cordova.plugins;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;

/**
 * Static bridge for results: the last plugin passed to requestPermissions and two pending flags.
 * Each flag is set when a request starts and cleared when its result arrives, delivered or not.
 */
public class CordovaPlugin extends org.apache.cordova.CordovaPlugin {

    public static CordovaPlugin plugin;
    public static boolean SEND_REQUEST_PERMISSIONS_RESULT;
    public static boolean SEND_ACTIVITY_RESULT;

    public static void sendRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // getDeclaredMethod searches only the runtime class itself, so a subclass must declare
            // this method. Otherwise, or when plugin is still null, the error is printed and the
            // result is dropped.
            plugin.getClass().getDeclaredMethod("onRequestPermissionResult", int.class, String[].class, int[].class).invoke(plugin, requestCode, permissions, grantResults);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            SEND_REQUEST_PERMISSIONS_RESULT = false;
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {

    }

    public static void sendActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Same lookup rule as above: doActivityResult must be declared on the stored plugin's
            // own class, and failures drop the result.
            plugin.getClass().getDeclaredMethod("doActivityResult", int.class, int.class, Intent.class).invoke(plugin, requestCode, resultCode, intent);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            SEND_ACTIVITY_RESULT = false;
        }
    }

    public void doActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // The flag is raised before launching so that a result arriving at any point after the
        // launch finds it set.
        SEND_ACTIVITY_RESULT = true;
        CordovaPlugin.plugin = this;
        this.cordova.getActivity().startActivityForResult(intent, requestCode);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this.cordova.getActivity().getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permission) {
        // Before API 23 permissions are granted at install time. The result is therefore delivered
        // synchronously and all entries are granted.
        if(Build.VERSION.SDK_INT < 23) {
            try {
                int[] auth = new int[permission.length];

                for(int i = 0; i < auth.length; ++i) {
                    // An empty permission array gives an empty result array.
                    auth[i] = PackageManager.PERMISSION_GRANTED;
                }

                onRequestPermissionResult(requestCode, permission, auth);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            SEND_REQUEST_PERMISSIONS_RESULT = true;
            ActivityCompat.requestPermissions(plugin.cordova.getActivity(), permission, requestCode);
            // The plugin is stored after the request is issued. Delivery goes to whichever plugin
            // is stored when sendRequestPermissionResult runs.
            CordovaPlugin.plugin = plugin;
        }
    }
}
