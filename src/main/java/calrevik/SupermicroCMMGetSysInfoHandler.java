/*
 * Collects a node's system information in two asynchronous IPMI steps and passes one NodeSysInfo,
 * or an error, to the caller's handler. start fills the fixed fields and the firmware version,
 * then requests the system GUID. The GUID callback finds the FRU device id in the SDR set and
 * requests the product serial number. The serial callback stores that number as both asset tag and
 * platform id. The phase field routes each callback, and any error passed to handleEvent ends the
 * sequence with a null result.
 */
package calrevik;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.Iterator;

import ni.ipmilib.utils.IpmiSdr;

public class SupermicroCMMGetSysInfoHandler implements NodeCommEventHandler
{
    GetNodeSysInfoPhase phase;
    CalreVikImpl node;
    protected NodeCommEventHandler externalEventHandler;

    /**
     * Built fresh by each start and filled across callbacks, so one handler runs one query at a
     * time.
     */
    NodeSysInfo nodeSysInfo;

    public SupermicroCMMGetSysInfoHandler(NodeCommEventHandler eventHandler, CalreVikImpl pluginInstance)
    {
        externalEventHandler = eventHandler;
        node = pluginInstance;
    }

    /**
     * 1. Get System GUID
     * 2. Get Platform ID
     */
    public int start()
    {
        nodeSysInfo = new NodeSysInfo();
        byte[] firmwareVersion = node.commandExecutor.getIpmiInstance().getFirmwareVersion();
        // The major version is printed as is and the minor is padded to two digits, so bytes 2 and
        // 5 give "2.05"; at least two bytes are needed.
        nodeSysInfo.nodeFirmwareVer = firmwareVersion[0] + "." + String.format("%02d", firmwareVersion[1]);
        nodeSysInfo.nodeDesc = "Supermicro CMM Chassis";
        nodeSysInfo.deviceModel = "Supermicro CMM";
        nodeSysInfo.deviceType = "Enclosure";

        phase = GetNodeSysInfoPhase.GET_GUID;
        node.commandExecutor.getIpmiInstance().getSystemGuid(this);
        return 0;
    }

    @Override
    public int handleEvent(Object unknown, Throwable e) {

 	   String serialNumber;
 	   
        // An error in either phase ends the query with a null result.
        if (e != null)
        {
            PluginLogger.error("Fail to get sysinfo at phase " + phase.toString() + " with exception: " +  e.getMessage());
            externalEventHandler.handleEvent(null, e);
            return 0;
        }

        switch (phase)
        {
          case GET_GUID: //phase 0

        	  try {
        		  nodeSysInfo.systemGuid = (String)unknown;
        	  } catch (Exception t) {
        		  PluginLogger.error("Convert Guid failed with exception: " + t.getMessage() );
        		  externalEventHandler.handleEvent(null, t);
        		  return 0;
        	  }
        	  // Advanced before the serial request so its reply is handled as GET_SERIAL_NUMBER.
        	  phase = GetNodeSysInfoPhase.GET_SERIAL_NUMBER;
        	  try {
        		  // Used as the FRU device id when no matching locator record is found.
        		  byte deviceId=1;
        		  Iterator<IpmiSdr> sdrIterator = node.commandExecutor.getIpmiInstance().getSdrHashSet().iterator();
        		  IpmiSdr sdr = null;

        		  while (sdrIterator.hasNext())
        		  {
        			  sdr = sdrIterator.next();
        			  // Record type 0x11 is the IPMI FRU device locator; a later match overwrites
        			  // an earlier one.
        			  if (sdr.getRecordType() == 0x11)
        			  {
        				  if (sdr.getDeviceString() != null)
        				  {
        					  // for Supermicro CMM, the device string should be "Middle Plane FRU"
        					  if (sdr.getDeviceString().toUpperCase().equalsIgnoreCase("Middle Plane FRU".toUpperCase())) {
        						  deviceId = sdr.getFruDeviceId();
        					  }
        				  }
        			  }
        		  }
        		  node.commandExecutor.getIpmiInstance().getProductSerialNumber(deviceId, this);
        		  // The break sits inside the try; without it a sent request would fall through
        		  // into the serial branch with the GUID as input.
        		  break;
        	  } catch (Exception t) {
        		  PluginLogger.error("Get production serial number failed with exception: " + t.getMessage());
        		  externalEventHandler.handleEvent(null, t);
        		  return 0;
        	  }

          case GET_SERIAL_NUMBER: //phase 1

        	  serialNumber=null;
        	  try {
        		  serialNumber = (String)unknown;
        	  } catch (Throwable t) {
        		  PluginLogger.error("Convert serial number failed with exception: " + t.getMessage() );
        		  // A failed cast is treated like a missing serial number.
        		  serialNumber = null;
        	  }
        	  if (serialNumber != null) {
        		  nodeSysInfo.assetTag = serialNumber;
        		  nodeSysInfo.nodePlatformId = serialNumber;	
        		  externalEventHandler.handleEvent(nodeSysInfo, null);
        	  } else {
        		  externalEventHandler.handleEvent(null, new PluginOperationFailedException("Get invalid serialNumber"));
        	  }
        	  break;
          default:
        	  externalEventHandler.handleEvent(null, new PluginOperationFailedException("invalid get node sys info phase"));
        	  break;
        }
        return 0;
    }
}
