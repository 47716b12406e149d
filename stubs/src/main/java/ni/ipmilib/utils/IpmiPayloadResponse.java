// Part of the stand-in for the IPMI library (stubs/): not the real library.
package ni.ipmilib.utils;

import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.Arrays;

/** The response to one IPMI request: its completion code and the data after it. */
public class IpmiPayloadResponse {
    private final int completionCode;
    private final byte[] addData;

    /** From the response's completion code and data. */
    public IpmiPayloadResponse(byte[] data) {
        completionCode = data[0] & 0xFF;
        addData = Arrays.copyOfRange(data, 1, data.length);
    }

    public int getCompletionCode() {
        return completionCode;
    }

    public byte[] getAddData() {
        return addData;
    }

    public void verifySuccessfulCompletion() throws PluginOperationFailedException {
        if (completionCode != 0) {
            throw new PluginOperationFailedException(String.format("IPMI completion code 0x%02X", completionCode));
        }
    }
}
