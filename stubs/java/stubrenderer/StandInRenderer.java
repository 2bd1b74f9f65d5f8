/*
 * Stand-in for a UPnP media renderer (a TV or box on the network), which cannot be had here. It
 * runs in this process, on this machine: the Cling stand-in's search finds it, its AVTransport and
 * RenderingControl services take the actions lib_screen sends, and it events its transport state,
 * media duration, play position, volume and mute to subscribers on each change and every second
 * while playing. It fetches and decodes no media: its play clock runs for the duration that the
 * item's metadata gives and then stops.
 */
package stubrenderer;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInRenderer {

    public static final String FRIENDLY_NAME = "Stand-in Renderer";
    private static StandInRenderer onThisMachine;

    /**
     * The renderers that answer a search: the one on this machine, which answers after half a
     * second, as a device answers an M-SEARCH within its MX delay.
     */
    public static synchronized List<StandInRenderer> answerSearch() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (onThisMachine == null) {
            onThisMachine = new StandInRenderer(FRIENDLY_NAME);
        }
        return Collections.singletonList(onThisMachine);
    }

    private final Device device;
    private final Service avTransport;
    private final Service renderingControl;
    private final Map<SubscriptionCallback, Service> subscribers = new ConcurrentHashMap<>();
    private final ScheduledExecutorService eventThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in-renderer");
        t.setDaemon(true);
        return t;
    });

    private String transportState = "NO_MEDIA_PRESENT";
    private String uri;
    private long durationMs;
    private long positionMs;
    private long playingSince;
    private int volume = 50;
    private boolean mute;

    public StandInRenderer(String friendlyName) {
        avTransport = new Service(new UDAServiceType("AVTransport"), this);
        renderingControl = new Service(new UDAServiceType("RenderingControl"), this);
        device = new Device(new DeviceDetails(friendlyName), Arrays.asList(avTransport, renderingControl));
        eventThread.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    public Device getDevice() {
        return device;
    }

    public synchronized String getTransportState() {
        return transportState;
    }

    public synchronized String getUri() {
        return uri;
    }

    /** Runs one action; returns null when done, else the UPnP error text. */
    public synchronized String invoke(ActionInvocation invocation) {
        Service service = invocation.getService();
        // Unlike a UPnP renderer, this one reads neither InstanceID, Play's Speed, Seek's Unit nor
        // Channel: Seek always takes Target as a time.
        switch (invocation.getActionName()) {
            case "SetAVTransportURI":
                uri = (String) invocation.getInput("CurrentURI");
                Matcher m = Pattern.compile("duration=\"([^\"]+)\"").matcher(String.valueOf(invocation.getInput("CurrentURIMetaData")));
                // A real renderer learns the length from the media; here it comes only from the
                // metadata's duration attribute, so with none it is 0, any Seek past 0 fails and
                // tick stops playback on its first run.
                durationMs = m.find() ? parseTime(m.group(1)) : 0;
                positionMs = 0;
                transportState = "STOPPED";
                break;
            case "Play":
                // Errors here are bare text; a UPnP renderer answers with a numbered SOAP fault,
                // such as 701 for Transition not available or 711 for Illegal seek target.
                if (uri == null) return "Transition not available";
                if (!"PLAYING".equals(transportState)) {
                    playingSince = System.currentTimeMillis();
                    transportState = "PLAYING";
                }
                break;
            case "Pause":
                if (!"PLAYING".equals(transportState)) return "Transition not available";
                positionMs = position();
                transportState = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                if (uri == null) return "Transition not available";
                positionMs = 0;
                transportState = "STOPPED";
                break;
            case "Seek":
                if (uri == null) return "Transition not available";
                long target = parseTime(String.valueOf(invocation.getInput("Target")));
                if (target < 0 || target > durationMs) return "Illegal seek target";
                positionMs = target;
                playingSince = System.currentTimeMillis();
                break;
            case "SetVolume":
                long desired = (Long) invocation.getInput("DesiredVolume");
                if (desired < 0 || desired > 100) return "Argument value out of range";
                volume = (int) desired;
                break;
            case "SetMute":
                mute = (Boolean) invocation.getInput("DesiredMute");
                break;
            default:
                return "Invalid action";
        }
        fire(service);
        return null;
    }

    public void subscribe(Service service, SubscriptionCallback callback) {
        subscribers.put(callback, service);
        Map<String, StateVariableValue> values = values(service);
        eventThread.execute(() -> callback.deliver(new GENASubscription(values)));
    }

    public void unsubscribe(SubscriptionCallback callback) {
        subscribers.remove(callback);
    }

    private synchronized void tick() {
        if (!"PLAYING".equals(transportState)) return;
        if (position() >= durationMs) {
            positionMs = 0;
            transportState = "STOPPED";
        }
        fire(avTransport);
    }

    private long position() {
        if (!"PLAYING".equals(transportState)) return positionMs;
        return Math.min(durationMs, positionMs + System.currentTimeMillis() - playingSince);
    }

    /** Sends the service's values, as they are now, to its subscribers. */
    private void fire(Service service) {
        Map<String, StateVariableValue> values = values(service);
        for (Map.Entry<SubscriptionCallback, Service> e : subscribers.entrySet()) {
            if (e.getValue() == service) {
                SubscriptionCallback callback = e.getKey();
                eventThread.execute(() -> callback.deliver(new GENASubscription(values)));
            }
        }
    }

    /**
     * A UPnP renderer events these inside its LastChange variable and never events
     * RelativeTimePosition; here each is its own evented value, and tick sends the position every
     * second while playing.
     */
    private synchronized Map<String, StateVariableValue> values(Service service) {
        Map<String, StateVariableValue> values = new LinkedHashMap<>();
        if (service == avTransport) {
            values.put("TransportState", new StateVariableValue(transportState));
            values.put("CurrentMediaDuration", new StateVariableValue(formatTime(durationMs)));
            values.put("RelativeTimePosition", new StateVariableValue(formatTime(position())));
        } else {
            values.put("Volume", new StateVariableValue(volume));
            values.put("Mute", new StateVariableValue(mute));
        }
        return values;
    }

    /** "H:MM:SS", "MM:SS" or with fractions of a second, to milliseconds; -1 when unreadable. */
    static long parseTime(String time) {
        try {
            double seconds = 0;
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return (long) (seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }
}
