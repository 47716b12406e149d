/*
 * Serves as the plugin entry point for a chassis management backend: it publishes a fixed
 * capability set and a table of configurable node properties, and it hands out per-node management
 * objects. The host reads the tables through getPluginProperties and getPluginCapabilities, then
 * calls getNodeMgmtInstance with a node's properties to get a CalreVikImpl already loaded with
 * them. Both tables are static, built once when the class initializes, and shared by every caller.
 * Server-level management is not offered: getServerMgmtInstance returns null.
 */
package calrevik;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.ServerMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

/**
 * The Management class used in Supermicro MCC chassis
 */
public class CalreVikMgmt implements PluginMgmt {

	/**
	 * Created eagerly during class initialization, so getInstance always returns this one object
	 * and never null.
	 */
	private static CalreVikMgmt SupermicroCMM  = new CalreVikMgmt();

	/** Returns the singleton instance. */
	public static CalreVikMgmt getInstance() {
		return SupermicroCMM ;
		}
	
	/** Contains node limits which can be pre-set. */
	private static NodeCapabilities capabilities;
	/** Contains node properties what can be customized by user. */
	private static PropertyEx[] properties;
   
	static {
		// add all needed capabilities
		capabilities = new NodeCapabilities();
		// Only instant power and thermal capabilities are declared; this set is what
		// getPluginCapabilities exposes.
		capabilities.addCapability(NodeCapabilityType.INSTANT_POWER);
		capabilities.addCapability(NodeCapabilityType.THERMAL);
		
		// Each entry pairs a property name with string-valued option flags. For example, the BMC
		// address is mandatory and must be unique, and the port defaults to
		// CalreVikImpl.RMCP_PORT. The password is hidden and write-only, the timeout defaults to
		// "3", and the cipher suite defaults to AUTO and is limited to the choices AUTO|0|1|2|3.
		properties = new PropertyEx[] {
				new PropertyEx(EntityProperty.BMC_ADDRESS.toString(),
						new Option[] { 
							new Option(OptionType.MANDATORY, "True"),
							new Option(OptionType.UNIQUE, "True") }),
				new PropertyEx(EntityProperty.BMC_PORT.toString(), 
						new Option[] {
							new Option(OptionType.DEFAULT, CalreVikImpl.RMCP_PORT) }),
				new PropertyEx(EntityProperty.BMC_USER.toString(), new Option[] { }),
				new PropertyEx(EntityProperty.BMC_PASSWORD.toString(),
						new Option[] {
							new Option(OptionType.HIDDEN, "True"),
							new Option(OptionType.ACCESS_MODE, "WRITE_ONLY")}),
				new PropertyEx(EntityProperty.BMC_KEY.toString(), 
						new Option[] { 
							new Option(OptionType.ACCESS_MODE, "WRITE_ONLY") }),
				new PropertyEx(EntityProperty.BMC_MAC_ADDRESS.toString(), 
						new Option[] { 
							new Option(OptionType.ACCESS_MODE, "READ_ONLY")}),
				new PropertyEx(EntityProperty.PLATFORM_ID.toString(), 
						new Option[] { 
							new Option(OptionType.ACCESS_MODE, "WRITE_ONCE"),
							new Option(OptionType.UNIQUE, "True")}),
				new PropertyEx(EntityProperty.DEVICE_TYPE.toString(),
								new Option[] {
									new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
									new Option(OptionType.DEFAULT, "Enclosure") }),
				new PropertyEx(EntityProperty.DEVICE_MODEL.toString(),
						new Option[] { 
							new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
							new Option(OptionType.DEFAULT, "Supermicro MCC") }),
				 new PropertyEx(EntityProperty.REQUESTED_TIMEOUT.toString(),
				 		new Option[] {
				 		new Option(OptionType.DEFAULT, "3") }),
				 new PropertyEx(EntityProperty.IPMI_CIPHER_SUITE.toString(),
						new Option[] { 
							new Option(OptionType.DEFAULT, "AUTO"),
					 		new Option(OptionType.SELECTION, "AUTO|0|1|2|3") }),
				 new PropertyEx(EntityProperty.ASSET_TAG.toString(),
							new Option[] {
								new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
				new PropertyEx(EntityProperty.MAX_POWER_DRAW.toString(),
						new Option[] {
							new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
				new PropertyEx(EntityProperty.FIRMWARE_VERSION.toString(),
						new Option[] { 
							new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
				new PropertyEx(EntityProperty.MIN_POWER_DRAW.toString(), 
						new Option[] {
							new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
				new PropertyEx(EntityProperty.MAX_POWER_DRAW.toString(),
							new Option[] { 
								new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
				new PropertyEx(EntityProperty.BMC_GUID.toString(),
								new Option[] {
										new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
				new PropertyEx(EntityProperty.MGMT_PROCESSOR_TYPE.toString(),
								new Option[] {
										new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),
				new PropertyEx(EntityProperty.FIRMWARE_VERSION.toString(), 
								new Option[] {
										new Option(OptionType.ACCESS_MODE,
										"READ_ONLY") }),
				};
		}

	@Override
	public PropertyEx[] getPluginProperties() {
		// Returns the shared static array itself rather than a copy, so any change a caller makes
		// to it is seen by all later callers.
		return properties;
		}

	@Override
	public NodeCapabilities getPluginCapabilities() {
		// Likewise returns the single shared capabilities object built in the static block.
		return capabilities;
		}

	@Override
	public NodeMgmt getNodeMgmtInstance(Properties nodeProperties)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		// A null property set yields null instead of throwing, so callers must check the result.
		if (nodeProperties == null) {
			return null;
			}
		else {
			// Each call builds a fresh implementation object, so nodes do not share per-node
			// state.
			CalreVikImpl supermicrocmmNodeMgmt = new CalreVikImpl();
			// Properties are applied before the object is returned, so the caller never receives
			// an unconfigured instance.
			supermicrocmmNodeMgmt.setNodeProperties(nodeProperties);
			return supermicrocmmNodeMgmt;
			}
		}

	@Override
	public ServerMgmt getServerMgmtInstance(Properties serverProperties)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		// Always null for any input, because this plugin provides no server-level management
		// object.
		return null;
	}
}
