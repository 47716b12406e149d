// Stand-in for the management host's plug-in API (the host is not rebuilt): only what the plug-in uses.
package com.intel.dcm.intf.plugin.helpers;

public class PowerDrawRange {
    /** Watts; 0 when unknown. */
    public int minPowerDraw;
    public int maxPowerDraw;

    public void clearToDefault() {
        minPowerDraw = 0;
        maxPowerDraw = 0;
    }
}
