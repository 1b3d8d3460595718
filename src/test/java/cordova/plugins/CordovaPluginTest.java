/*
 * Tests the static result bridge of this package's CordovaPlugin. requestPermissions and
 * startActivityForResult set a static flag, and the static sendRequestPermissionResult and
 * sendActivityResult deliver the answer to the plugin that made the request and then clear the
 * flag. Two Receiver plugins share one host, so the test also shows a result reaches only the
 * requester. An anonymous plugin shows the activity flag is cleared even when nothing overrides
 * doActivityResult.
 */
package cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import tw.com.zenlatec.authsdk.SdkTestCase;

public class CordovaPluginTest extends SdkTestCase {

    /** A plugin that receives its results through the static bridge. */
    public static class Receiver extends CordovaPlugin {
        public int permissionRequestCode;
        /**
         * -2 matches neither PERMISSION_GRANTED (0) nor PERMISSION_DENIED (-1), so an untouched
         * value shows no answer arrived.
         */
        public int permissionGrant = -2;
        public int activityRequestCode;
        public int activityResultCode;

        @Override
        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            permissionRequestCode = requestCode;
            // Only the first grant is kept; the test asks for a single permission.
            permissionGrant = grantResults[0];
        }

        @Override
        public void doActivityResult(int requestCode, int resultCode, Intent intent) {
            activityRequestCode = requestCode;
            activityResultCode = resultCode;
        }
    }

    @Test
    public void resultsReachThePluginThatAsked() {
        CordovaHostActivity host = Robolectric.buildActivity(CordovaHostActivity.class).setup().get();
        Receiver asksPermission = new Receiver();
        Receiver startsActivity = new Receiver();
        host.load("Receiver", asksPermission);
        // privateInitialize wires each plugin to the shared interface and web view; only
        // asksPermission is also registered through load.
        asksPermission.privateInitialize("Receiver", host.cordovaInterface, host.webView, null);
        startsActivity.privateInitialize("Receiver2", host.cordovaInterface, host.webView, null);

        asksPermission.requestPermissions(asksPermission, 9, new String[] {"android.permission.READ_CONTACTS"});
        // The flag stays set while an answer is pending and is cleared once it has been delivered.
        assertTrue(CordovaPlugin.SEND_REQUEST_PERMISSIONS_RESULT);
        assertEquals(9, shadowOf(host).getLastRequestedPermission().requestCode);
        CordovaPlugin.sendRequestPermissionResult(9, new String[] {"android.permission.READ_CONTACTS"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(CordovaPlugin.SEND_REQUEST_PERMISSIONS_RESULT);
        assertEquals(9, asksPermission.permissionRequestCode);
        assertEquals(PackageManager.PERMISSION_GRANTED, asksPermission.permissionGrant);

        startsActivity.startActivityForResult(new Intent(Intent.ACTION_PICK), 7);
        assertTrue(CordovaPlugin.SEND_ACTIVITY_RESULT);
        assertEquals(7, shadowOf(host).getNextStartedActivityForResult().requestCode);
        CordovaPlugin.sendActivityResult(7, Activity.RESULT_OK, new Intent());
        assertFalse(CordovaPlugin.SEND_ACTIVITY_RESULT);
        assertEquals(7, startsActivity.activityRequestCode);
        assertEquals(Activity.RESULT_OK, startsActivity.activityResultCode);
        // Zero shows the activity result did not reach the plugin that only asked for a
        // permission.
        assertEquals(0, asksPermission.activityRequestCode);

        // A plugin that keeps the inherited doActivityResult gets no result, and the flag is still cleared.
        CordovaPlugin inherits = new CordovaPlugin() { };
        inherits.privateInitialize("Inherits", host.cordovaInterface, host.webView, null);
        inherits.startActivityForResult(new Intent(Intent.ACTION_PICK), 8);
        CordovaPlugin.sendActivityResult(8, Activity.RESULT_OK, new Intent());
        assertFalse(CordovaPlugin.SEND_ACTIVITY_RESULT);
    }
}
