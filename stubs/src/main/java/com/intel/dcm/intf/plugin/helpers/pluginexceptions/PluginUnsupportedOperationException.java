// Stand-in for the management host's plug-in API (the host is not rebuilt): only what the plug-in uses.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

/** Unchecked: the plug-in throws it where no other exception is declared. */
public class PluginUnsupportedOperationException extends RuntimeException {
    public PluginUnsupportedOperationException(String message) {
        super(message);
    }
}
