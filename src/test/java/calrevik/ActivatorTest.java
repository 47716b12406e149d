/*
 * Boots an embedded Apache Felix framework, runs the Activator's start and stop against its bundle
 * context, and checks two things: between the two calls a PluginMgmt service resolves to the
 * CalreVikMgmt singleton itself, and after stop no such reference is left.
 */
package calrevik;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.intel.dcm.intf.plugin.PluginMgmt;

import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class ActivatorTest {
    @Test
    public void startRegistersTheSingletonAsPluginMgmtAndStopUnregistersIt() throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
        // Cleaning the storage on first init keeps bundles cached by an earlier run out of this
        // framework.
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework framework = new FrameworkFactory().newFramework(config);
        framework.start();
        try {
            BundleContext context = framework.getBundleContext();
            Activator activator = new Activator();
            activator.start(context);
            assertSame(CalreVikMgmt.getInstance(),
                    context.getService(context.getServiceReference(PluginMgmt.class.getName())));
            activator.stop(context);
            assertNull(context.getServiceReference(PluginMgmt.class.getName()));
        } finally {
            framework.stop();
            // Shutdown happens in finally, so it runs even after a failed assertion, and waiting
            // up to ten seconds lets it finish before the next test starts.
            framework.waitForStop(10000);
        }
    }
}
