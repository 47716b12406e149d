// Stand-in for the management host's plug-in API (the host is not rebuilt): only what the plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

import java.util.EnumSet;

public class NodeCapabilities {
    private final EnumSet<NodeCapabilityType> supported = EnumSet.noneOf(NodeCapabilityType.class);

    public void addCapability(NodeCapabilityType type) {
        supported.add(type);
    }

    public boolean isCapabilitySupported(NodeCapabilityType type) {
        return supported.contains(type);
    }
}
