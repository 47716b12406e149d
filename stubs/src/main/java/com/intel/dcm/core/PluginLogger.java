// Stand-in for the management host's plug-in API (the host is not rebuilt): only what the plug-in uses.
package com.intel.dcm.core;

public class PluginLogger {
    public static void info(String message) {
        System.out.println("[plug-in] " + message);
    }

    public static void error(String message) {
        System.err.println("[plug-in] ERROR " + message);
    }
}
