/*
 * OSGi activator: start registers the CalreVikMgmt singleton as the PluginMgmt service, and stop
 * calls CalreVikImpl.closeExecutor before withdrawing that registration.
 */
package calrevik;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.PluginMgmt;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator
{
	/**
	 * Set by start and used by stop, so stop relies on start having run first.
	 */
	private ServiceRegistration reg;

	@Override
	public void start(BundleContext context) throws Exception {
		PluginLogger.info("Supermicro MCC plug-in launched...");
		reg = context.registerService(PluginMgmt.class.getName(), CalreVikMgmt.getInstance(), null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		CalreVikImpl.closeExecutor();
		reg.unregister();
		PluginLogger.info("Supermicro MCC plug-in stopped...");
	}

}
