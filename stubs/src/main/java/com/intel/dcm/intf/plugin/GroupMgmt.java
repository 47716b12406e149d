// Stand-in for the management host's plug-in API (the host is not rebuilt): only what the plug-in uses.
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

/** Groups of nodes behind one managed node. */
public interface GroupMgmt {
    void getNodesInGroup(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getEnclosuresInGroup(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    String getGroupedNodePropertyNameForID();

    String disableGroupPolicyMgmt(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
