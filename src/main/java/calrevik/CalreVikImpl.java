/*
 * Connects the plugin's node management, group management, monitoring and control interfaces to a
 * baseboard management controller reached over IPMI. setNodeProperties stores the connection
 * settings in fields. connect then uses them to initialise the IPMI session held by
 * commandExecutor, set its authentication and hand off to a connect handler. Nearly every
 * operation reports its result or error through the caller's NodeCommEventHandler, and many of
 * them only report that they are unsupported. Instances share the static sampling-period defaults
 * and one static scheduler thread, while disconnect resets per-node state and cancels any
 * scheduled task before closing the session.
 */
package calrevik;

import com.intel.dcm.intf.plugin.GroupMgmt;
import com.intel.dcm.intf.plugin.NodeControl;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.helpers.ControlPolicy;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.PowerDrawRange;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.net.InetAddress;
import java.util.Properties;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ni.dcmilib.Dcmi10CommandExecutor;

public class CalreVikImpl implements NodeMgmt, GroupMgmt,
        NodeMonitoring, NodeControl {
    /**
     * Sampling range that getAvailablePowerSamplingPeriodsEx reports, 10 to 3600. It is public,
     * static and mutable, so any change affects every instance.
     */
    public static SamplingPeriod default_samPeriod = new SamplingPeriod();
    static {
        default_samPeriod.minVal = 10;
        default_samPeriod.maxVal = 3600;
    }

    /**
     * Passed as a string to the IPMI init call in connect on every new session.
     */
    static final String RMCP_PORT = "623";
    // node properties
    protected String bmcAddress = "";
    protected String bmcUser = "";
    protected String bmcPassword = "";
    protected String bmcKey = "";
    protected String bmcMacAddress = "";
    /**
     * Stays empty until setNodeProperties runs, which sets "AUTO" when the key is absent. connect
     * accepts only AUTO, 0, 1, 2, 3 or 17 and throws for any other value, including this empty
     * default.
     */
    protected String ipmiCipherSuite = "";
    /**
     * Handed to setTimeout right after a new session is initialised. setNodeProperties resets it
     * to 3 when the timeout key is absent.
     */
    protected int timeout = 3; // connect timeout

    /**
     * connect initialises the IPMI instance only while this is false. DisconnectHandler clears it
     * as soon as the disconnect callback arrives.
     */
    AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * The value -1 means no power policy is held. getNodePowerControlPolicy reports a failure in
     * that state, and disconnect restores -1.
     */
    AtomicInteger curLimit = new AtomicInteger(-1);

    /**
     * Handed by reference to callers of getNodePowerDrawRange, so they see later changes.
     * disconnect resets it with clearToDefault.
     */
    PowerDrawRange powerDrawRange = new PowerDrawRange();
    int cycleCount = 0;
    AtomicBoolean isMonitoring = new AtomicBoolean(false);

    /**
     * closeTimerTask clears this together with futureTask.
     */
    public TimerTask powerMonitorTask = null;
    public Throwable powerExp = null;
    /**
     * Handle used to cancel the scheduled power task; the null check in closeTimerTask depends on
     * it being cleared after cancelling.
     */
    private ScheduledFuture futureTask = null;

    /**
     * The value -1 marks no sensor chosen. Both the constructor and disconnect restore it.
     */
    public int thermalSensorNum = -1;
    private boolean usingIpmiThermalReading = false; //default false

    /**
     * A single worker thread shared by all instances, so scheduled tasks from different nodes run
     * one at a time. closeExecutor shuts it down for everyone.
     */
    private static ScheduledThreadPoolExecutor powerMetricService = null;

    static {
        powerMetricService = new ScheduledThreadPoolExecutor(1);
		// With remove-on-cancel set, a cancelled future leaves the queue at once instead of
		// staying until its delay runs out.
		powerMetricService
				.setRemoveOnCancelPolicy(true);
    }

    /**
     * Shared reply for operations this platform lacks. A null handler throws, and any other
     * handler gets a null result with a PluginUnsupportedOperationException. The callback runs
     * before this method returns.
     */
    private void unSupportFunction(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        nceh.handleEvent(null, new PluginUnsupportedOperationException(
                "Not supported in this platform"));
    }

    public CalreVikImpl() {
        super();
        this.thermalSensorNum = -1;
    }

    // used to indicate whether using ipmi protocol to read thermal 
    // or using non-ipmi protocol
    public boolean isUsingIpmiThermalReading() {
        return usingIpmiThermalReading;
    }
    
    public void setUsingIpmiThermalReading(boolean usingIpmiThermalReading) {
        this.usingIpmiThermalReading = usingIpmiThermalReading;
    }
    
    /**
     * Owns the IPMI instance that connect, disconnect and the measurement handlers use, one per
     * plugin object.
     */
    protected Dcmi10CommandExecutor commandExecutor = new Dcmi10CommandExecutor();

    /**
     * Order matters here. The session is initialised, authentication is set from the cipher-suite
     * field, and only then does the connect handler start. A bad cipher suite throws before the
     * handler is built, so nceh is never called.
     */
    public void connect(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException,
            PluginInitializationException {
        if (nceh == null) {
            throw new PluginUnsupportedOperationException(
                    "The NodeCommEventHandler is null");
        }

        // if not connected, then initialize the IPMI instance
        if (!this.connected.get()) {
            // A second connect on a live session skips init but still reapplies authentication, so
            // changed credentials take effect.
            try {
                this.commandExecutor.getIpmiInstance().init(bmcAddress,
                        RMCP_PORT);
                this.commandExecutor.getIpmiInstance().setTimeout(timeout);

            } catch (PluginInitializationException e) {
                throw e;
            }
        }

        try {
            // Matching ignores case, so "auto" and "AUTO" both use the overload without a suite
            // number.
            if (ipmiCipherSuite.equalsIgnoreCase("AUTO")) {
                this.commandExecutor.getIpmiInstance()
                        .setAuthenticationParams(bmcAddress, bmcUser,
                                bmcPassword, bmcKey);
            } else if (ipmiCipherSuite.equalsIgnoreCase("0")
                    || ipmiCipherSuite.equalsIgnoreCase("1")
                    || ipmiCipherSuite.equalsIgnoreCase("2")
                    || ipmiCipherSuite.equalsIgnoreCase("3")
                    || ipmiCipherSuite.equalsIgnoreCase("17")) {
                // For example, "17" passes the check, is parsed to 17 and becomes the explicit
                // suite. A value such as "5" reaches the else branch instead.
                this.commandExecutor.getIpmiInstance().setAuthenticationParams(
                        bmcAddress, bmcUser, bmcPassword, bmcKey,
                        Integer.parseInt(ipmiCipherSuite));
            } else {
                throw new PluginIllegalArgumentException(
                        "Invalid ipmi sipher suite :" + ipmiCipherSuite);
            }
        } catch (PluginIllegalArgumentException e) {
            throw e;
        }

        // Receives both the caller's handler and this instance, so it can read and update the node
        // state kept here.
        SupermicroCMMConnectHandler supermicroConnectHandler = new SupermicroCMMConnectHandler(
                nceh, this);
        supermicroConnectHandler.start();
    }

    /**
     * Wraps the caller's callback so that the connected flag is cleared before the result is
     * passed on.
     */
    class DisconnectHandler implements NodeCommEventHandler {

        NodeCommEventHandler callback;

        @Override
        public int handleEvent(Object unknown, Throwable e) {
            // Marked disconnected whether or not e reports an error, so the next connect always
            // reinitialises the session.
            connected.set(false);
            callback.handleEvent(null, e);
            return 0;
        }

        /**
         * If there is no live session, success (null, null) is reported at once and IPMI is never
         * contacted.
         */
        public void start() {
            if (!connected.get()) {
                callback.handleEvent(null, null);
                return;
            }
            commandExecutor.getIpmiInstance().disconnect(this);
        }

        public DisconnectHandler(NodeCommEventHandler callback) {
            this.callback = callback;
        }

    }

    /**
     * Local state is reset first and unconditionally, so the draw range, limit, scheduled task and
     * sensor number are cleared even when the session is already closed.
     */
    public void disconnect(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        powerDrawRange.clearToDefault();
        curLimit.set(-1);
        closeTimerTask();
        thermalSensorNum = -1;

        new DisconnectHandler(nceh).start();
    }

    /**
     * Static, so it stops scheduling for every instance. The null check makes repeated calls do
     * nothing.
     */
    public static void closeExecutor() {
        if (powerMetricService != null) {
            powerMetricService.shutdownNow();
            powerMetricService = null;
        }

    }

    /**
     * cancel(true) interrupts the task if it is running. Nulling both fields makes a second call a
     * no-op.
     */
    public void closeTimerTask() {
        if (futureTask != null) {
            futureTask.cancel(true);
            futureTask = null;
            powerMonitorTask = null;
        }
    }

    @Override
    public void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeAirflowMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeCapabilities(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Checked before any IPMI work so that the error comes back as an exception rather than as
        // an event.
        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }

        // The capabilities query is issued on this instance's commandExecutor, and the handler
        // also gets this instance.
        new SupermicroCMMGetNodeCapabilitiesHandler(nceh, commandExecutor, this)
                .issueCommand();
    }

    @Override
    public void getNodeSysInfo(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException(
                    "The NodeCommEventHandler is null");
        }

        // Like the connect handler, this receives the plugin instance instead of the executor
        // alone.
        SupermicroCMMGetSysInfoHandler getSysInfoHandler = new SupermicroCMMGetSysInfoHandler(
                nceh, this);
        getSysInfoHandler.start();

    }

    @Override
    public void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException(
                    "The NodeCommEventHandler is null");
        }

        // Only the whole-platform domain is served. Other domains get the unsupported event and no
        // sampling periods.
        if (domainId != StatisticsDomainId.ENTIRE_PLATFORM) {
            unSupportFunction(nceh);
            return;
        }

        // A fresh copy is built so callers cannot change the shared defaults through the result.
        // With unchanged defaults the handler receives a single period of 10 to 3600.
        SamplingPeriod samplingPeriods[] = new SamplingPeriod[1];
        samplingPeriods[0] = new SamplingPeriod();
        samplingPeriods[0].minVal = default_samPeriod.minVal;
        samplingPeriods[0].maxVal = default_samPeriod.maxVal;
        nceh.handleEvent(samplingPeriods, null);
    }

    @Override
    public void setPowerSamplingPeriodEx(NodeCommEventHandler nceh,
            int samplingPeriod, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerControlPolicyEx(NodeCommEventHandler nceh,
            ControlPolicy cp, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeNodePowerControlPolicyEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurementInCorrectionTime(
            NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void clearAllNodePowerControlPolicies(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Each key that is present with a new non-null value updates its field and makes the result
     * true. A key that is absent resets its field to its default, "" or "AUTO" or 3, without
     * setting the result. For example, changing only the password returns true, while calling
     * twice with the same map returns false the second time.
     */
    @Override
    public boolean setNodeProperties(Properties node) throws PluginIllegalArgumentException{
        // A null or empty map changes nothing and returns false, so no fields are reset to
        // defaults.
        if(node==null || node.size()==0) return false;
        boolean ret=false;
        
        if (node.containsKey(EntityProperty.BMC_ADDRESS.toString())) {
            String strValue = node.getProperty(EntityProperty.BMC_ADDRESS
                    .toString());
            if (strValue != null && !strValue.equals(this.bmcAddress)){
                this.bmcAddress=strValue;
                ret=true;
            }
        } else {
            this.bmcAddress = "";
        }

        if (node.containsKey(EntityProperty.BMC_USER.toString())) {
            String strValue = node.getProperty(EntityProperty.BMC_USER
                    .toString());
            if (strValue != null && !strValue.equals(this.bmcUser)){
                this.bmcUser=strValue;
                ret=true;
            }
        } else {
            this.bmcUser = "";
        }

        if (node.containsKey(EntityProperty.BMC_PASSWORD.toString())) {
            String strValue = node.getProperty(EntityProperty.BMC_PASSWORD
                    .toString());
            if (strValue != null && !strValue.equals(this.bmcPassword)){
                this.bmcPassword=strValue;
                ret=true;
            }
        } else {
            this.bmcPassword = "";
        }

        if (node.containsKey(EntityProperty.BMC_KEY.toString())) {
            String strValue = node.getProperty(EntityProperty.BMC_KEY
                    .toString());
            if (strValue != null && !strValue.equals(this.bmcKey)){
                this.bmcKey=strValue;
                ret=true;
            }
        } else {
            this.bmcKey = "";
        }

        if (node.containsKey(EntityProperty.BMC_MAC_ADDRESS.toString())) {
            String strValue = node.getProperty(EntityProperty.BMC_MAC_ADDRESS
                    .toString());
            if (strValue != null && !strValue.equals(this.bmcMacAddress)){
                this.bmcMacAddress=strValue;
                ret=true;
            }
        } else {
            this.bmcMacAddress = "";
        }

        if (node.containsKey(EntityProperty.IPMI_CIPHER_SUITE.toString())) {
            String strValue = node
                    .getProperty(EntityProperty.IPMI_CIPHER_SUITE.toString());
            if (strValue != null && !strValue.equals(this.ipmiCipherSuite)){
                this.ipmiCipherSuite=strValue;
                ret=true;
            }
        } else {
            this.ipmiCipherSuite = "AUTO";
        }

        if (node.containsKey(EntityProperty.REQUESTED_TIMEOUT.toString())) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException, and fields
            // already updated above keep their new values.
            int timeoutValue = Integer.parseInt(node
                    .getProperty(EntityProperty.REQUESTED_TIMEOUT.toString()));
            if (timeoutValue!= this.timeout){
                this.timeout=timeoutValue;
                ret=true;
            }
        } else {
            this.timeout = 3;
        }

        return ret;
    }

    @Override
    public void getNodePowerDrawRange(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        // A null handler causes an unsupported-operation exception here, unlike the
        // illegal-argument exception used by most methods.
        if (nceh == null) {
            throw new PluginUnsupportedOperationException(
                    "The NodeCommEventHandler is null");
        }

        // Hands over the shared powerDrawRange object itself, not a copy.
        if (domainId == StatisticsDomainId.ENTIRE_PLATFORM) {
            nceh.handleEvent(this.powerDrawRange, null);
        } else {
            unSupportFunction(nceh);
        }
    }

    @Override
    public void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerOnOffState(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {

        unSupportFunction(nceh);
    }

    @Override
    public void getAllSensorData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getHealthData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerControlPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        // With no limit stored, the reply is a failure event rather than a null policy.
        if (curLimit.get() == -1) {
            nceh.handleEvent(null, new PluginOperationFailedException(
                    "policy is not enabled!"));
        } else {
            // The reply is built from the stored limit, which is read a second time from the
            // atomic.
            ControlPolicy policy = new ControlPolicy(curLimit.get());
            nceh.handleEvent(policy, null);
        }

    }

    @Override
    public void setNodePowerControlPolicy(NodeCommEventHandler nceh,
            ControlPolicy cp) throws PluginIllegalArgumentException {
        // Routed to the Ex form for the whole platform, and that form reports unsupported.
        setNodePowerControlPolicyEx(nceh, cp, StatisticsDomainId.ENTIRE_PLATFORM);
    }

    @Override
    public void removeNodePowerControlPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Same delegation as above, so the result is also the unsupported event.
        removeNodePowerControlPolicyEx(nceh, StatisticsDomainId.ENTIRE_PLATFORM);
    }

    @Override
    public void setNodePowerDrawRange(NodeCommEventHandler nceh,
            PowerDrawRange pdr) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void disableCore(int disableCoreNumber, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerEfficientPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeNodePowerEfficientPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurementEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeThermalMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Checked first so that neither reading path runs without a handler to report to.
        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }  
      
        // used when the IPMI interface reads thermal instead of the
        // CMM-specific handler
        if (this.usingIpmiThermalReading) {
            // Uses the executor's ipmi field directly, and the result goes to nceh through the
            // generic THERMAL measurement.
            this.commandExecutor.ipmi.getMeasurement(NodeCapabilityType.THERMAL, nceh);
        } else {
        // the CMM-specific handler reads thermal by default
            new SupermicroCMMGetThermalReadingEventHandler(nceh,
                    commandExecutor, this).issueCommand();
        }
    }

    @Override
    public void getNodeSensorMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeTempHealthSensorMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getFanFailureMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeInstantaneousPowerData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }

        // The instant-power query is issued through this instance's executor, with the caller's
        // handler and this instance.
        new SupermicroCMMGetInstantPowerHandler(nceh, commandExecutor, this)
                .issueCommand();
    }

    @Override
    public void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Fixed to the whole platform, so it always gets the default sampling period.
        getAvailablePowerSamplingPeriodsEx(nceh, StatisticsDomainId.ENTIRE_PLATFORM);
    }

    @Override
    public void setPowerSamplingPeriod(NodeCommEventHandler nceh,
            int samplingPeriod) throws PluginIllegalArgumentException {
        setPowerSamplingPeriodEx(nceh, samplingPeriod,
                StatisticsDomainId.ENTIRE_PLATFORM);
    }

    @Override
    public void removePowerSamplingPeriod(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        removePowerSamplingPeriodEx(nceh, StatisticsDomainId.ENTIRE_PLATFORM);
    }

    @Override
    public void removePowerSamplingPeriodEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException(
                    "The NodeCommEventHandler is null");
        }

        // Builds the same reply as unSupportFunction inline, after the null check above.
        if (domainId != StatisticsDomainId.ENTIRE_PLATFORM) {
            nceh.handleEvent(null, new PluginUnsupportedOperationException(
                    "Not supported in this platform"));
            return;
        }

        // Cancels any scheduled power task, and success is reported even when nothing was
        // scheduled.
        closeTimerTask();
        nceh.handleEvent(null, null);
    }

    @Override
    public void setThermalSamplingPeriod(NodeCommEventHandler nceh,
            int samplingPeriod) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeThermalSamplingPeriod(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getPSUPowerData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodesInGroup(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public String getGroupedNodePropertyNameForID() {
        // No grouped-node ID property is defined, so callers get null.
        return null;
    }

    @Override
    public String disableGroupPolicyMgmt(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Returns null without calling nceh at all.
        return null;
    }

    @Override
    public void getEnclosuresInGroup(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Checks only for a null handler and does no further IPMI work.
     */
    @Override
    public void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        // Reports success with no data, so callers can finish the two-stage sysinfo flow.
        nceh.handleEvent(null, null);
    }

    @Override
    public void setNodeEventsDestinationAddress(NodeCommEventHandler nceh,
            InetAddress address) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void sendTestPlatformEvent(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void verifyEventRoute(NodeCommEventHandler nceh,
            InetAddress localAddress) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void registerOnEvents(NodeCommEventHandler nceh,
            NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void deregisterOnEvents(NodeCommEventHandler nceh,
            NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeSelState(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerOnOffState(NodeCommEventHandler nceh,
            SystemOnStatusData systemStatus, boolean isGraceful)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void executeNodePowerControl(NodeCommEventHandler nceh,
            PowerControlOption option) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public PlatformEventData parsePlatformEvent(byte[] rawEvent)
            throws PluginIllegalArgumentException {
        // Platform events are not parsed; every raw event gives null.
        return null;
    }

    @Override
    public byte[] getNodeSNMPEngineID() {
        // No SNMP engine ID is available, so the result is null.
        return null;
    }

    @Override
    public void recycleNodeEventResource(NodeCommEventHandler nceh,
            String pefResource) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodeLocationInfo(NodeCommEventHandler nceh,
            LocationInfo info) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getStaticCUPSData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getLoadfactors(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setLoadfactors(NodeCommEventHandler nceh, Loadfactors loadfactors)
            throws PluginIllegalArgumentException {
        // Like the other unsupported operations, this reports through nceh and throws only when
        // nceh is null.
        unSupportFunction(nceh);
    }

}
