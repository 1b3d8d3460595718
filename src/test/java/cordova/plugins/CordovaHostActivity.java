/*
 * Test host for Cordova plugins built from the real Cordova classes with one override, so plugin
 * results are captured instead of reaching JavaScript. The web view exists only after onCreate, so
 * load must be called after the activity is set up. Activity results and permission answers arrive
 * through the activity callbacks and are handed on to CordovaInterfaceImpl, which routes them to
 * the plugin that asked.
 */
package cordova.plugins;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;

/**
 * The host a Cordova app has: an activity holding CordovaInterfaceImpl and forwarding results to
 * it, and a CordovaWebViewImpl whose PluginManager runs the plugins. The results a plugin sends to
 * JS are kept in results.
 */
public class CordovaHostActivity extends AppCompatActivity {
    public final CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this);
    public final List<PluginResult> results = new ArrayList<>();
    public CordovaWebViewImpl webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so AppCompatActivity starts with an
        // AppCompat theme.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        // The parser is never given a config file, so the engine is created from its default
        // preferences.
        CordovaPreferences preferences = new ConfigXmlParser().getPreferences();
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, preferences)) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                // Every result is kept in arrival order, including ones that keep the callback
                // open; callbackId is ignored.
                results.add(result);
            }
        };
    }

    public void load(String service, org.apache.cordova.CordovaPlugin plugin) {
        List<PluginEntry> entries = new ArrayList<>();
        entries.add(new PluginEntry(service, plugin));
        // init registers this single entry with the PluginManager along with cordovaInterface,
        // which plugins use to start activities and request permissions.
        webView.init(cordovaInterface, entries, new CordovaPreferences());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // super runs first for the activity's own handling, then the interface delivers the result
        // to the plugin that started the activity.
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (org.json.JSONException e) {
            // This callback cannot throw checked exceptions, so a JSON failure is rethrown
            // unchecked and fails the test.
            throw new IllegalStateException(e);
        }
    }
}
