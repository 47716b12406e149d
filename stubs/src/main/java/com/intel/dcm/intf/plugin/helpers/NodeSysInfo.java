// Stand-in for the management host's plug-in API (the host is not rebuilt): only what the plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

public class NodeSysInfo {
    public String nodeFirmwareVer;
    public String nodeDesc;
    public String deviceModel;
    public String deviceType;
    public String systemGuid;
    public String assetTag;
    public String nodePlatformId;
}
