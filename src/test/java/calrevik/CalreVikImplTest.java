/*
 * Exercises the CalreVikImpl calls that answer without any device: property handling, the fixed
 * sampling period and draw range answers, and the calls that are unsupported or return null. Each
 * call gets a fresh Reply. Its data() fails the test if the call reported an exception, and its
 * error() fails the test if none came. The node is an instance field, so under JUnit 4 every test
 * method starts with a new one.
 */
package calrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.util.Properties;

import org.junit.Test;

/** The node calls that need no device. */
public class CalreVikImplTest {
    private final CalreVikImpl node = new CalreVikImpl();

    @Test
    public void setNodePropertiesTakesTheValuesFallsBackToDefaultsAndSaysWhetherAnythingChanged() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("BMC_ADDRESS", "10.1.1.5");
        properties.setProperty("BMC_USER", "ADMIN");
        properties.setProperty("BMC_PASSWORD", "secret");
        properties.setProperty("BMC_KEY", "key");
        properties.setProperty("BMC_MAC_ADDRESS", "00:25:90:01:02:03");
        properties.setProperty("IPMI_CIPHER_SUITE", "3");
        properties.setProperty("REQUESTED_TIMEOUT", "7");
        // The first call reports a change. Passing the identical set again right after gives
        // false, so true means some held value differed.
        assertTrue(node.setNodeProperties(properties));
        // All seven values land in package-visible fields and are compared as one joined string,
        // so a mismatch shows every field at once.
        assertEquals("10.1.1.5 ADMIN secret key 00:25:90:01:02:03 3 7", node.bmcAddress + " " + node.bmcUser + " "
                + node.bmcPassword + " " + node.bmcKey + " " + node.bmcMacAddress + " " + node.ipmiCipherSuite
                + " " + node.timeout);
        assertFalse(node.setNodeProperties(properties));

        // Removing these two keys does not keep the earlier 3 and 7: the node falls back to AUTO
        // for the cipher suite and 3 for the timeout.
        properties.remove("IPMI_CIPHER_SUITE");
        properties.remove("REQUESTED_TIMEOUT");
        node.setNodeProperties(properties);
        assertEquals("AUTO 3", node.ipmiCipherSuite + " " + node.timeout);
        // An empty set reports no change here, even though it lacks every key given above.
        assertFalse(node.setNodeProperties(new Properties()));
    }

    @Test
    public void powerSamplingPeriodsAreTenToAnHourForTheEntirePlatformOnly() throws Exception {
        Reply reply = new Reply();
        node.getAvailablePowerSamplingPeriods(reply);
        // The data is a SamplingPeriod array, and only its first entry is checked: 10 to 3600,
        // which is an hour in seconds by the test's name.
        SamplingPeriod period = ((SamplingPeriod[]) reply.data())[0];
        assertEquals("10 3600", period.minVal + " " + period.maxVal);
        reply = new Reply();
        // Any domain other than the entire platform, here CPU_SUBSYSTEM, is refused through the
        // handler rather than thrown, since the call returns and error() then finds the exception.
        node.getAvailablePowerSamplingPeriodsEx(reply, StatisticsDomainId.CPU_SUBSYSTEM);
        assertTrue(reply.error() instanceof PluginUnsupportedOperationException);
    }

    @Test
    public void powerDrawRangeIsTheNodesOwnForTheEntirePlatformOnly() throws Exception {
        Reply reply = new Reply();
        node.getNodePowerDrawRange(reply, StatisticsDomainId.ENTIRE_PLATFORM);
        // assertSame requires the node's own powerDrawRange object, not an equal copy.
        assertSame(node.powerDrawRange, reply.data());
        reply = new Reply();
        node.getNodePowerDrawRange(reply, StatisticsDomainId.CPU_SUBSYSTEM);
        assertTrue(reply.error() instanceof PluginUnsupportedOperationException);
    }

    @Test
    public void powerControlPolicyIsNotEnabledWhileNoLimitIsCached() throws Exception {
        Reply reply = new Reply();
        node.getNodePowerControlPolicy(reply);
        // A fresh node holds no power limit, so the query fails through the handler with exactly
        // this message.
        assertEquals("policy is not enabled!", reply.error().getMessage());
    }

    @Test
    public void removingThePowerSamplingPeriodSucceedsForTheEntirePlatformOnly() throws Exception {
        Reply reply = new Reply();
        node.removePowerSamplingPeriod(reply);
        // For the entire platform the removal answers with null data and no error.
        assertNull(reply.data());
        reply = new Reply();
        node.removePowerSamplingPeriodEx(reply, StatisticsDomainId.CPU_SUBSYSTEM);
        assertTrue(reply.error() instanceof PluginUnsupportedOperationException);
    }

    @Test
    public void otherCallsAreReportedUnsupportedOrGiveNull() throws Exception {
        Reply reply = new Reply();
        // Even a null policy yields the unsupported error rather than an argument error.
        node.setNodePowerControlPolicy(reply, null);
        assertTrue(reply.error() instanceof PluginUnsupportedOperationException);
        try {
            // Unlike the other calls, getNodesInGroup throws PluginIllegalArgumentException for a
            // null handler; the AssertionError runs only if the call returns normally.
            node.getNodesInGroup(null);
            throw new AssertionError("a null handler was taken");
        } catch (PluginIllegalArgumentException expected) {
        }
        // These return null directly; disableGroupPolicyMgmt does so even when given a handler,
        // and parsePlatformEvent does so for a 16-byte event.
        assertNull(node.getGroupedNodePropertyNameForID());
        assertNull(node.disableGroupPolicyMgmt(new Reply()));
        assertNull(node.parsePlatformEvent(new byte[16]));
        assertNull(node.getNodeSNMPEngineID());
    }
}
