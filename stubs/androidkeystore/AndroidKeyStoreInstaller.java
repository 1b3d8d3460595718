/*
 * Stand-in for the device having its AndroidKeyStore provider: Robolectric calls this plug-in before
 * it creates the Application of each test (and of the start), and it puts in a fresh, empty
 * AndroidKeyStoreProvider. Registered in src/test/resources/META-INF/services.
 */
package androidkeystore;

import java.security.Security;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class AndroidKeyStoreInstaller implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}
