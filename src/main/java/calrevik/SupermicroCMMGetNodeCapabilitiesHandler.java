/*
 * Builds the capability set for a node. Instant power is always part of a successful result, and
 * thermal is added if the node offers temperature sensing through DCMI or, failing that, through
 * IPMI. issueCommand starts phase 0 with a DCMI sensor-info request. If that request errors or
 * reports no temperature records, the handler moves to phase 1 and asks the IPMI layer for node
 * capabilities. The capabilities field gathers results across both phases and is what the user
 * callback receives.
 */
package calrevik;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.dcmilib.Dcmi10CommandExecutor;
import ni.dcmilib.Dcmi10EventHandler;
import ni.dcmilib.Dcmi10IpmiPayloadRequest;
import ni.ipmilib.utils.IpmiPayloadResponse;

public class SupermicroCMMGetNodeCapabilitiesHandler  extends Dcmi10EventHandler  {

	CalreVikImpl pluginInstance;
	/**
	 * Gathers results across both phases and is what a successful result hands back.
	 */
	NodeCapabilities capabilities = new NodeCapabilities();
	int currentPhase;

	public SupermicroCMMGetNodeCapabilitiesHandler(NodeCommEventHandler userCallback,
			Dcmi10CommandExecutor commands, CalreVikImpl pluginInstance) {
		super(userCallback, commands);

		this.pluginInstance = pluginInstance;
	}

	public void issueCommand() throws PluginIllegalArgumentException 
	{
		/*
		 * initialize the return capability, add all the capabilities we support
		 */
		capabilities.addCapability(NodeCapabilityType.INSTANT_POWER);
		currentPhase = 0;
		try {
			// Same DCMI sensor-info request as the thermal handler's phase 1.
			commandExecutor.getDcmiSensorInfo((byte)0x01, (byte)0x40,(byte)0x00, (byte)0x00, this);
		} catch (Exception e1) {
			scheduleUserCallback(userCallback, null, e1);
		}
	}

	@Override
	public int handleEvent(Object unknown, Throwable e) {
		switch(currentPhase)
		{
		case 0:
			// check dcmi sensor info
			if (e != null) {
				// command error, possibly the node does not support DCMI temperature
				currentPhase = 1;
				try {
					commandExecutor.getIpmiInstance().getNodeCapabilities(this);
				} catch (Exception e1) {
					scheduleUserCallback(userCallback, null, e1);
				}
			} 
			else
			{
				// A null reply without an error ends the query instead of falling back to IPMI.
				if (unknown == null)
					scheduleUserCallback(userCallback, null, new PluginOperationFailedException("invalide response data"));
				else
				{
					onRecvSensorInfo((IpmiPayloadResponse)unknown);
				}
			}

			break;
		case 1:
			if (e != null || unknown == null)
			{
				if (e != null)
				{
					scheduleUserCallback(userCallback, null, e);
				} else
				{
					scheduleUserCallback(userCallback, null, new PluginOperationFailedException("invalide response data"));
				}
			} else
			{		
				NodeCapabilities ipmiNodeCapabilities = (NodeCapabilities) unknown;
				if (ipmiNodeCapabilities.isCapabilitySupported(NodeCapabilityType.THERMAL)) {
					capabilities.addCapability(NodeCapabilityType.THERMAL);
					// Marks the plugin instance as using the IPMI thermal path; this handler sets
					// it only on this fallback.
					pluginInstance.setUsingIpmiThermalReading(true);
				}
				scheduleUserCallback(userCallback, capabilities, null);

			}
			break;

		default:
			break;
		}
		return 0;
	}

	public void onRecvSensorInfo(IpmiPayloadResponse rspMsg)
	{
		try {
			// A failed completion code ends the query with that error, and no fallback is tried.
			rspMsg.verifySuccessfulCompletion();
		} catch (PluginOperationFailedException pe) {
			scheduleUserCallback(userCallback, null, pe);
			return;
		}
		// The length check of 5 guards the reads of bytes 0 and 1; a byte 1 of 0 means no
		// temperature records, so the IPMI fallback runs.
		byte[] data = rspMsg.getAddData();

		// if DCMI reports temperature sensor records
		if (data != null                        && 
				data.length >= 5                    &&
				data[0] == Dcmi10IpmiPayloadRequest.DCMI_EXT_ID &&
				data[1] > 0)
		{
			capabilities.addCapability(NodeCapabilityType.THERMAL);
			scheduleUserCallback(userCallback, capabilities, null);
		}
		else
		{
			// check IPMI thermal data
			currentPhase = 1;
			// Phase 1 is set first so the IPMI reply is routed to the fallback branch.
			try {
				commandExecutor.getIpmiInstance().getNodeCapabilities(this);
			} catch (Exception e1) {
				scheduleUserCallback(userCallback, null, e1);
			}
		}		

	}
}
