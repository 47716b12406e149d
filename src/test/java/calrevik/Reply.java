/*
 * Turns a node's callback into something a test can wait on. handleEvent completes a future with
 * the data and exception pair. data() and error() each block up to ten seconds and fail the test
 * unless the outcome is the one they expect.
 */
package calrevik;

import static org.junit.Assert.assertNotNull;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The handler a test hands to a node call: waits for the call's data or exception. */
class Reply implements NodeCommEventHandler {
    private final CompletableFuture<Object[]> outcome = new CompletableFuture<>();

    @Override
    public int handleEvent(Object data, Throwable e) {
        // Only the first event counts, because completing an already completed future does
        // nothing.
        outcome.complete(new Object[] {data, e});
        return 0;
    }

    Object data() throws Exception {
        Object[] reply = outcome.get(10, TimeUnit.SECONDS);
        if (reply[1] != null) {
            throw new AssertionError("the call failed", (Throwable) reply[1]);
        }
        return reply[0];
    }

    Throwable error() throws Exception {
        Throwable e = (Throwable) outcome.get(10, TimeUnit.SECONDS)[1];
        assertNotNull("the call did not fail", e);
        return e;
    }
}
