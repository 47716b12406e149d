// Part of the stand-in for the DCMI library (stubs/): not the real library.
package ni.dcmilib;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

/** A DCMI request that receives its replies and hands its outcome to the user's callback. */
public abstract class Dcmi10EventHandler implements NodeCommEventHandler {
    protected NodeCommEventHandler userCallback;
    protected Dcmi10CommandExecutor commandExecutor;

    public Dcmi10EventHandler(NodeCommEventHandler userCallback, Dcmi10CommandExecutor commandExecutor) {
        this.userCallback = userCallback;
        this.commandExecutor = commandExecutor;
    }

    public abstract void issueCommand() throws PluginIllegalArgumentException;

    protected void scheduleUserCallback(NodeCommEventHandler callback, Object data, Throwable e) {
        callback.handleEvent(data, e);
    }

    protected void debugPrint(String message) {
        PluginLogger.info(message);
    }
}
