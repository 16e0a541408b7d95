// Stand-in for Cling's control point: runs action callbacks against the registry's devices off the caller's thread.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ControlPoint {

    private final Registry registry;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    /**
     * There is no network discovery on this machine: renderers come into the registry through
     * Registry.addDevice, and its listeners hear of them from there.
     */
    public void search() {
    }

    public Future<?> execute(ActionCallback callback) {
        callback.setControlPoint(this);
        return executor.submit(callback);
    }

    public Future<?> execute(SubscriptionCallback callback) {
        return executor.submit(callback);
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
