// Stand-in for Cling's Service. The renderer at the other end is a device, not rebuilt: this plain stand-in
// answers the AVTransport and RenderingControl actions from in-memory transport state, and sends its subscribers
// a LastChange event when the transport state (or the volume) changes, after its answer to the action.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Service {

    private final ServiceType serviceType;
    /**
     * Cling's Service keeps no subscribers; here they are held on the service, and GENA messages
     * become direct calls to receive and ended.
     */
    private final List<GENASubscription> subscriptions = new CopyOnWriteArrayList<>();

    private String uri;
    private String transportState = "NO_MEDIA_PRESENT";
    private long positionMs;
    private long playingSince;
    private long volume = 50;
    private long durationS;
    private boolean changed;

    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /**
     * Cling's Service only describes a service and has no invoke. Here the action runs at once
     * under this object's lock, and its outputs or failure are written into the invocation that
     * was passed in.
     */
    public synchronized void invoke(ActionInvocation invocation) {
        String action = invocation.getActionName();
        String oldState = transportState;
        long oldVolume = volume;
        switch (action) {
            case "SetAVTransportURI":
                uri = (String) invocation.getInput("CurrentURI");
                durationS = duration(uri.replace("&amp;", "&"));
                transportState = "STOPPED";
                positionMs = 0;
                break;
            case "Play":
                if (uri == null) {
                    invocation.setFailure("Transition not available: no media");
                } else if (!"PLAYING".equals(transportState)) {
                    transportState = "PLAYING";
                    playingSince = System.currentTimeMillis();
                }
                break;
            case "Pause":
                positionMs = position();
                transportState = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                transportState = uri == null ? "NO_MEDIA_PRESENT" : "STOPPED";
                positionMs = 0;
                break;
            case "Seek":
                positionMs = ModelUtil.fromTimeString((String) invocation.getInput("Target")) * 1000;
                playingSince = System.currentTimeMillis();
                break;
            case "GetPositionInfo":
                invocation.setOutput("TrackURI", uri);
                invocation.setOutput("TrackDuration", durationS > 0 ? ModelUtil.toTimeString(durationS) : "NOT_IMPLEMENTED");
                invocation.setOutput("RelTime", ModelUtil.toTimeString(position() / 1000));
                break;
            case "GetTransportInfo":
                invocation.setOutput("CurrentTransportState", transportState);
                break;
            case "SetVolume":
                volume = ((Number) invocation.getInput("DesiredVolume")).longValue();
                break;
            case "GetVolume":
                invocation.setOutput("CurrentVolume", volume);
                break;
            default:
                invocation.setFailure("Invalid action: " + action);
        }
        changed |= !transportState.equals(oldState) || volume != oldVolume;
    }

    /** A renderer answers an action first; the change that it made reaches the subscribers after that. */
    public synchronized void sendEvents() {
        if (changed) {
            changed = false;
            String lastChange = lastChange();
            for (GENASubscription s : subscriptions) s.receive("LastChange", lastChange);
        }
    }

    /** A new subscriber gets the current values at once, then each change. */
    public synchronized void subscribe(GENASubscription subscription) {
        subscriptions.add(subscription);
        subscription.receive("LastChange", lastChange());
    }

    /** False when the subscription was no longer active. */
    public boolean unsubscribe(GENASubscription subscription) {
        return subscriptions.remove(subscription);
    }

    public void endSubscriptions(CancelReason reason) {
        for (GENASubscription s : subscriptions) {
            if (subscriptions.remove(s)) s.ended(reason);
        }
    }

    private String lastChange() {
        boolean renderingControl = serviceType.implementsVersion(new UDAServiceType("RenderingControl"));
        return "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/" + (renderingControl ? "RCS" : "AVT") + "/\">"
                + "<InstanceID val=\"0\">" + (renderingControl ? "<Volume channel=\"Master\" val=\"" + volume + "\"/>"
                : "<TransportState val=\"" + transportState + "\"/>") + "</InstanceID></Event>";
    }

    /** The renderer loads the media: an HLS playlist's length is the sum of its segments; 0 when unknown. */
    private static long duration(String url) {
        double seconds = 0;
        try (java.util.Scanner lines = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            while (lines.hasNextLine()) {
                String line = lines.nextLine();
                if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            }
        } catch (Exception e) {
            return 0;
        }
        return (long) seconds;
    }

    private long position() {
        return "PLAYING".equals(transportState) ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }
}
