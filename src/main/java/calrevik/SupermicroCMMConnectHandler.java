/*
 * Connects to a node over IPMI and accepts it only if its system GUID starts with a fixed prefix,
 * reporting true or false to the caller's handler. start sets the phase and issues connect, and
 * each IPMI callback re-enters handleEvent, which uses phase to choose the next step. On success
 * it sets the node's connected flag. On a later failure it stores the cause, moves to
 * IPMI_FAILCONNECT and disconnects, and the disconnect callback then reports false with that
 * stored cause.
 */
package calrevik;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

public class SupermicroCMMConnectHandler implements NodeCommEventHandler
{
	enum state { IPMI_CONNECT, GET_SYSTEM_GUID, IPMI_FAILCONNECT };

	/**
	 * Supermicro CMM product GUID
	 */
	static final String supermicroCMMGuid = "453030314D53";

    state phase;
    CalreVikImpl node;
    protected NodeCommEventHandler externalEventHandler;

    /**
     * Holds the failure cause from the moment disconnect is issued until its callback arrives.
     */
    Throwable failedException;

    public SupermicroCMMConnectHandler(NodeCommEventHandler eventHandler, CalreVikImpl pluginInstance)
    {
        externalEventHandler = eventHandler;
        node = pluginInstance;
    }

    public int start()
    {
        phase = state.IPMI_CONNECT;
        node.commandExecutor.getIpmiInstance().connect(this);
        return 0;
    }

    @Override
    public int handleEvent(Object unknown, Throwable e) {

        String systemGuid;		// Supermicro CMM GUID

        switch (phase)
        {
          case IPMI_CONNECT: //phase 0
            // A connect error is passed on at once, without a disconnect.
            if (e != null)
            {
                externalEventHandler.handleEvent(false, e);
                return 0;
            }
            phase = state.GET_SYSTEM_GUID;
           	// Phase is set before the request so its callback lands in GET_SYSTEM_GUID; a
           	// synchronous throw takes the disconnect route instead.
           	try {
        		node.commandExecutor.getIpmiInstance().getSystemGuid(this);
     		} catch (Throwable t) {
    			failedException = t;
    			phase = state.IPMI_FAILCONNECT;
    			node.commandExecutor.getIpmiInstance().disconnect(this);
    			break;
    		}
              
          	break;
          case GET_SYSTEM_GUID: //phase 1

	           if (e != null)
	           {   
	               failedException = e;
	               phase = state.IPMI_FAILCONNECT;
	               node.commandExecutor.getIpmiInstance().disconnect(this);
	               return 0;
	           }
	
	           systemGuid=null;
	           try {
	        	   systemGuid = (String)unknown;
	           } catch (Throwable t) {
	        	   PluginLogger.error("Convert Guid failed with exception: " + t.getMessage() );
	            	systemGuid = null;
	           }
	           
	           // if it's a supermicro CMM
	           if (systemGuid == null || systemGuid.isEmpty() || !systemGuid.toUpperCase().startsWith(
	              supermicroCMMGuid))
	           {
	               failedException = new PluginOperationFailedException("Can't get the correct Guid");
	               phase = state.IPMI_FAILCONNECT;
	               node.commandExecutor.getIpmiInstance().disconnect(this);
	           }
	           else
	           {
	               node.connected.set(true);
	               externalEventHandler.handleEvent(true, null);
	           }
	        break;
          case IPMI_FAILCONNECT: //phase 2
              // The disconnect's own error e is ignored; the stored cause is what the caller sees.
              externalEventHandler.handleEvent(false, failedException);
              break;
        }
        
        return 0;
    }
}
