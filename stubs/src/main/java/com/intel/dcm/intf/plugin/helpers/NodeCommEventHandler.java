// Stand-in for the management host's plug-in API (the host is not rebuilt): only what the plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

/** Receives the outcome of a node call: its data, or the exception that ended it. */
public interface NodeCommEventHandler {
    int handleEvent(Object unknown, Throwable e);
}
