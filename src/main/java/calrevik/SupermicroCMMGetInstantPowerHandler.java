/*
 * Reads a node's instantaneous power through the DCMI power-reading command and hands the result
 * to the user callback. issueCommand sends the request with this object as the handler, and
 * handleEvent checks the reply. Every path through handleEvent ends in one scheduleUserCallback,
 * carrying either an InstantaneousPowerData or an exception.
 */
package calrevik;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailureReason;

import ni.dcmilib.Dcmi10CommandExecutor;
import ni.dcmilib.Dcmi10EventHandler;
import ni.dcmilib.Dcmi10IpmiPayloadRequest;
import ni.ipmilib.utils.ByteArrayUtil;
import ni.ipmilib.utils.IpmiPayloadResponse;

public class SupermicroCMMGetInstantPowerHandler extends Dcmi10EventHandler
{
    CalreVikImpl pluginInstance;

    public SupermicroCMMGetInstantPowerHandler(NodeCommEventHandler userCallback, Dcmi10CommandExecutor commandExecutor, CalreVikImpl pluginInstance)
    {
        super(userCallback, commandExecutor);
        this.pluginInstance = pluginInstance;
    }

    @Override
    public void issueCommand() throws PluginIllegalArgumentException
    {
        this.commandExecutor.getDcmiPowerReading(this, 0, true);
    }

    @Override
    public int handleEvent(Object unknown, Throwable e) {

        // Command errors go straight to the user callback.
        if ( e != null )
        {
            scheduleUserCallback(userCallback, null, e);
            return 0;
        }
        
        IpmiPayloadResponse response = null;
        byte[] data = null;
        try {
        	// A reply of another type throws here and is reported as a
        	// PluginOperationFailedException.
        	response = (IpmiPayloadResponse)unknown;
        	data = response.getAddData();
        } catch (Throwable t) {
        	PluginLogger.error("[" + this.commandExecutor.getIPAddress() + "], Failed when converting getDcmiPowerReading result" );
            scheduleUserCallback(userCallback, null, new PluginOperationFailedException(t.getMessage()));
            return 0;
        }
        // At least 18 bytes are needed because byte 17 holds the validity flag and bytes 1 and 2
        // hold the power value.
        if (data == null || (data.length < 18) || (data[0] != Dcmi10IpmiPayloadRequest.DCMI_EXT_ID)) {
            scheduleUserCallback(userCallback, null, new PluginOperationFailedException("Power monitoring is not supported!"));
            return 0;
        }


        if (data[0] != Dcmi10IpmiPayloadRequest.DCMI_EXT_ID) {
            scheduleUserCallback(userCallback, null, new PluginOperationFailedException("Fail to get the supported platform capabilities", 
               PluginOperationFailureReason.BAD_INTEGRITY_CODE));
            return 0;
        }

        // Bit 0x40 of byte 17 marks the reading valid: 0x40 or 0x41 pass, while 0x00 or 0x80 fail.
        if ((data[17] & 0x40) != 0) // current power is valid 
        {
           InstantaneousPowerData power = new InstantaneousPowerData();
           // Two bytes from offset 1, low byte first: 0x2C then 0x01 give 300.
           power.data = ByteArrayUtil.int2FromByteArrayLsbFirst(data, 1);
           scheduleUserCallback(userCallback, power, null);
        }
        else
        {
           scheduleUserCallback(userCallback, null, new PluginOperationFailedException("Fail to get the instant power"));
        }
        return 0;
    }       
}
