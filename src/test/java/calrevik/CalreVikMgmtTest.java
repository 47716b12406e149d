/*
 * Covers what the CalreVikMgmt singleton declares, namely its node properties with their options
 * and its node capabilities, and which management instances it builds from properties. The
 * singleton is shared with every other test that calls getInstance.
 */
package calrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class CalreVikMgmtTest {
    private final CalreVikMgmt plugin = CalreVikMgmt.getInstance();

    @Test
    public void describesTheNodePropertiesWithTheirOptionsAndTheCapabilities() {
        Map<String, String> options = new HashMap<>();
        for (PropertyEx property : plugin.getPluginProperties()) {
            for (Option option : property.options) {
                // Each key joins the property name, a space and the option type's string form, the
                // same form the lookups below build, so one get checks one option of one property.
                options.put(property.name + " " + option.type, option.value);
            }
        }
        assertEquals("True", options.get("BMC_ADDRESS " + OptionType.MANDATORY));
        assertEquals("AUTO", options.get("IPMI_CIPHER_SUITE " + OptionType.DEFAULT));
        assertEquals("WRITE_ONLY", options.get("BMC_PASSWORD " + OptionType.ACCESS_MODE));
        NodeCapabilities capabilities = plugin.getPluginCapabilities();
        assertTrue(capabilities.isCapabilitySupported(NodeCapabilityType.INSTANT_POWER));
        assertTrue(capabilities.isCapabilitySupported(NodeCapabilityType.THERMAL));
    }

    @Test
    public void givesConfiguredNodesAndNoServers() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("BMC_ADDRESS", "cmm.example");
        // The node comes back already holding the given address, with no connect needed, and can
        // be cast to CalreVikImpl.
        CalreVikImpl node = (CalreVikImpl) plugin.getNodeMgmtInstance(properties);
        assertEquals("cmm.example", node.bmcAddress);
        // Null properties give no node, and no server instance is built even from usable
        // properties.
        assertNull(plugin.getNodeMgmtInstance(null));
        assertNull(plugin.getServerMgmtInstance(properties));
    }
}
