// Stand-in for the management host's plug-in API (the host is not rebuilt): only what the plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

/** Names of node properties; toString() is the name. */
public enum EntityProperty {
    BMC_ADDRESS, BMC_PORT, BMC_USER, BMC_PASSWORD, BMC_KEY, BMC_MAC_ADDRESS, BMC_GUID, PLATFORM_ID, DEVICE_TYPE,
    DEVICE_MODEL, REQUESTED_TIMEOUT, IPMI_CIPHER_SUITE, ASSET_TAG, MAX_POWER_DRAW, MIN_POWER_DRAW,
    FIRMWARE_VERSION, MGMT_PROCESSOR_TYPE
}
