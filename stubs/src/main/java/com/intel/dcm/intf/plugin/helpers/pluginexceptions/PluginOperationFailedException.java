// Stand-in for the management host's plug-in API (the host is not rebuilt): only what the plug-in uses.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginOperationFailedException extends Exception {
    /** Null when no particular reason is given. */
    public final PluginOperationFailureReason reason;

    public PluginOperationFailedException(String message) {
        this(message, null);
    }

    public PluginOperationFailedException(String message, PluginOperationFailureReason reason) {
        super(message);
        this.reason = reason;
    }
}
