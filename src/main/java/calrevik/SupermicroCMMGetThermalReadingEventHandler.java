/*
 * Reads one temperature value from a node and caches the sensor number in the plugin instance, so
 * later reads skip the lookup. issueCommand either goes straight to phase 4 with the cached sensor
 * number or starts at phase 1 with a DCMI sensor-info request. From phase 1 the chain fetches the
 * SDR header for the returned record id, then the SDR itself, then the sensor reading. curPhase is
 * set before each request so handleEvent knows which reply arrives. Each phase ends in either the
 * next request or one user callback.
 */
package calrevik;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.ThermalMeasurementData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailureReason;

import ni.dcmilib.Dcmi10CommandExecutor;
import ni.dcmilib.Dcmi10EventHandler;
import ni.dcmilib.Dcmi10IpmiPayloadRequest;
import ni.ipmilib.utils.ByteArrayUtil;
import ni.ipmilib.utils.IpmiPayloadResponse;
import ni.ipmilib.utils.IpmiSdr;
import ni.ipmilib.utils.IpmiSdrHeader;

public class SupermicroCMMGetThermalReadingEventHandler extends Dcmi10EventHandler
{
    /**
     * Set before every request so handleEvent knows which reply arrives; 1 to 4 are the values it
     * handles.
     */
    private int curPhase;
    CalreVikImpl pluginInstance;

    public SupermicroCMMGetThermalReadingEventHandler(NodeCommEventHandler userCallback, Dcmi10CommandExecutor commandExecutor, CalreVikImpl pluginInstance)
    {
        super(userCallback, commandExecutor);
        this.pluginInstance = pluginInstance;
    }

    @Override
    public int handleEvent(Object unknown, Throwable e) {

		if (e != null) {
            scheduleUserCallback(userCallback, null, e);
            return 0;
        }

        // A null reply without an error ends the read, whatever the phase.
        if (unknown == null) {
        	scheduleUserCallback(userCallback, null, new PluginOperationFailedException("invalid response data"));
            return 0;
        }

        switch(curPhase)
        {
        case 1: //get temperature info(sensor record width offset)

        	onReceiveGetSensorInfo((IpmiPayloadResponse)unknown);
        	break;
        case 2: //phase 2, get sdr header
        	curPhase = 3;
        	try {
        		pluginInstance.commandExecutor.getIpmiInstance().getSdrByHeader((IpmiSdrHeader)unknown, this);
        	} catch (Exception ex) {
        		scheduleUserCallback(userCallback, null, ex);
        		return 0;
        	}
        	break;
        case 3: //phase 3, get sdr sensor number
        	curPhase = 4;
        	try {
        		// Cached on the plugin instance before the reading, so later reads start at phase
        		// 4 even if this one fails.
        		pluginInstance.thermalSensorNum = ((IpmiSdr)unknown).getSensorNumber();
        		pluginInstance.commandExecutor.getIpmiInstance().getSensorReading(pluginInstance.thermalSensorNum, this);
        	} catch (Exception ex) {
        		scheduleUserCallback(userCallback, null, ex);
        		return 0;
        	}
        	break;
        case 4: //phase 4, get sensor reading
        	try {
        		ThermalMeasurementData mData = new ThermalMeasurementData();
        		// One reading fills all four fields: a reading of 42 gives 42 for current,
        		// average, min and max.
        		mData.avgValue = mData.currentValue = (Integer)unknown;
        		mData.minValue = mData.maxValue = mData.currentValue;
        		scheduleUserCallback(userCallback, mData, null);
        	} catch (Exception ex) {
        		scheduleUserCallback(userCallback, null, ex);
        		return 0;
        	}
        	break;
        default:
        	break;
        }
        
        return 0;
    }

    public void onReceiveGetSensorInfo(IpmiPayloadResponse rspMsg)
    {
    	try 
    	{
    		rspMsg.verifySuccessfulCompletion();
    	} catch (Exception ex) {
    		debugPrint("Verify successful completion failed returned error completion code: " + rspMsg.getCompletionCode());
    		scheduleUserCallback(userCallback, null, ex);
    		return;
    	}

    	Exception e = null;
    	
    	byte[] data = rspMsg.getAddData();
    	// Checks run in order and a later failure replaces an earlier error, so a wrong ID with
    	// zero records reports no thermal record.
    	if (data.length < 5) {
    		e = new PluginOperationFailedException("Invalid response message length = "+data.length);
    	} else {
    		if (data[0] != Dcmi10IpmiPayloadRequest.DCMI_EXT_ID) {
    			e = new PluginOperationFailedException("Fail to get the supported platform capabilities", PluginOperationFailureReason.BAD_INTEGRITY_CODE);
    		}
    		if (data[1] == 0) {
    			e = new PluginOperationFailedException("No record for thermal sensor!");
    		}
    	}
    	
    	if (e != null) {
    		scheduleUserCallback(userCallback, null, e);
    		return;
    	} else {
    		curPhase = 2;
    		// The record id is bytes 3 and 4, low byte first: 0x05 then 0x00 give record 5.
    		pluginInstance.commandExecutor.getIpmiInstance().getSdrHeader(ByteArrayUtil.int2FromByteArrayLsbFirst(data, 3), this);
    	}
	}


	@Override
    public void issueCommand() throws PluginIllegalArgumentException
    {
        // A value of -1 marks no cached sensor number; any other value skips the DCMI and SDR
        // lookup.
        if (pluginInstance.thermalSensorNum != -1) {
           //we need to get sensor reading directly
           curPhase = 4;
           pluginInstance.commandExecutor.getIpmiInstance().getSensorReading(pluginInstance.thermalSensorNum, this);
        } else {
           //we need to get dcmi sensor id first
           curPhase = 1;
           this.commandExecutor.getDcmiSensorInfo((byte)1, (byte)0x40, (byte)0, (byte)0, this);
        }
    }
}
