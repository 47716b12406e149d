// Stands in for the data-center management host (stubs/): not the host, only its part in loading the plug-in.
package host;

import com.intel.dcm.intf.plugin.NodeControl;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Starts an Apache Felix framework whose system bundle exports the host API and the IPMI library,
 * installs and starts the plug-in bundle, takes its PluginMgmt service and drives one node for each
 * node properties file, waiting for each reply; then stops the framework.
 * Usage: ManagementHost PLUGIN_BUNDLE_JAR NODE_PROPERTIES_FILE...
 */
public class ManagementHost {
    interface Call {
        void run(NodeCommEventHandler handler) throws Exception;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.intel.dcm.core,com.intel.dcm.intf.plugin,"
                + "com.intel.dcm.intf.plugin.helpers,com.intel.dcm.intf.plugin.helpers.pluginexceptions,"
                + "ni.dcmilib,ni.ipmilib,ni.ipmilib.utils");
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework framework = new FrameworkFactory().newFramework(config);
        framework.start();
        BundleContext context = framework.getBundleContext();
        context.installBundle(new File(args[0]).toURI().toString()).start();
        PluginMgmt plugin = (PluginMgmt) context.getService(context.getServiceReference(PluginMgmt.class.getName()));
        StringBuilder names = new StringBuilder("Plug-in properties:");
        for (PropertyEx property : plugin.getPluginProperties()) {
            names.append(' ').append(property.name);
        }
        System.out.println(names);
        System.out.println("Plug-in capabilities: " + show(plugin.getPluginCapabilities()));
        for (int i = 1; i < args.length; i++) {
            Properties properties = new Properties();
            try (Reader in = new FileReader(args[i])) {
                properties.load(in);
            }
            System.out.println("Node " + args[i] + ":");
            drive(plugin.getNodeMgmtInstance(properties));
        }
        framework.stop();
        framework.waitForStop(10000);
    }

    static void drive(NodeMgmt node) throws Exception {
        NodeMonitoring monitoring = (NodeMonitoring) node;
        NodeControl control = (NodeControl) node;
        if (!Boolean.TRUE.equals(call("connect", node::connect))) {
            System.out.println("  not connected: its other calls are skipped");
            return;
        }
        call("getNodeSysInfo", node::getNodeSysInfo);
        call("getNodeSysInfoBottomHalf", node::getNodeSysInfoBottomHalf);
        call("getNodeCapabilities", node::getNodeCapabilities);
        call("getNodeInstantaneousPowerData", monitoring::getNodeInstantaneousPowerData);
        call("getNodeThermalMeasurement", monitoring::getNodeThermalMeasurement);
        call("getNodeThermalMeasurement", monitoring::getNodeThermalMeasurement);
        call("getAvailablePowerSamplingPeriods", monitoring::getAvailablePowerSamplingPeriods);
        call("getNodePowerDrawRange", handler -> control.getNodePowerDrawRange(handler,
                StatisticsDomainId.ENTIRE_PLATFORM));
        call("getNodePowerControlPolicy", control::getNodePowerControlPolicy);
        call("disconnect", node::disconnect);
    }

    /** Makes the call, waits for its reply and prints it; gives its data. */
    static Object call(String name, Call call) throws Exception {
        CompletableFuture<Object[]> reply = new CompletableFuture<>();
        try {
            call.run((data, e) -> {
                reply.complete(new Object[] {data, e});
                return 0;
            });
        } catch (Exception e) {
            reply.complete(new Object[] {null, e});
        }
        Object[] outcome = reply.get(60, TimeUnit.SECONDS);
        System.out.println("  " + name + ": " + (outcome[1] == null ? show(outcome[0]) : "error " + outcome[1]));
        return outcome[0];
    }

    /** The data's public fields, or its capabilities. */
    static String show(Object data) throws IllegalAccessException {
        if (data instanceof Object[]) {
            StringBuilder all = new StringBuilder();
            for (Object item : (Object[]) data) {
                all.append(show(item));
            }
            return all.toString();
        }
        if (data instanceof NodeCapabilities) {
            StringBuilder supported = new StringBuilder();
            for (NodeCapabilityType type : NodeCapabilityType.values()) {
                if (((NodeCapabilities) data).isCapabilitySupported(type)) {
                    supported.append(type).append(' ');
                }
            }
            return supported.toString().trim();
        }
        if (data == null || data instanceof Boolean) {
            return String.valueOf(data);
        }
        StringBuilder fields = new StringBuilder("{");
        for (Field field : data.getClass().getFields()) {
            fields.append(' ').append(field.getName()).append('=').append(field.get(data));
        }
        return fields.append(" }").toString();
    }
}
