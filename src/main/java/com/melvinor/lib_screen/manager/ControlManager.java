/*
 * Lazily created singleton that turns cast commands into Cling actions on the renderer
 * DeviceManager has chosen, and posts that renderer's GENA events as ControlEvents on the default
 * EventBus. Every command looks the service up again at call time, so choosing another device
 * redirects later commands without any reset; each command reports through its ControlCallback
 * once. ClingManager.startClingService must have run first, because actions and subscriptions go
 * through its control point. Cast state and mute flag are only stored here.
 */
package com.melvinor.lib_screen.manager;

import com.melvinor.lib_screen.callback.ControlCallback;
import com.melvinor.lib_screen.entity.AVTransportInfo;
import com.melvinor.lib_screen.entity.ClingDevice;
import com.melvinor.lib_screen.entity.RemoteItem;
import com.melvinor.lib_screen.entity.RenderingControlInfo;
import com.melvinor.lib_screen.event.ControlEvent;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.renderingcontrol.callback.SetMute;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;
import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Sends the cast controls to the chosen device's AVTransport and RenderingControl services and
 * posts the renderer's events as ControlEvents. It also keeps the cast state and the mute flag.
 */
public class ControlManager {

    /**
     * Only stored: no method here changes it, callers move it with setState, and it starts as
     * STOPED.
     */
    public enum CastState {
        TRANSITIONING, PLAYING, PAUSED, STOPED
    }

    /**
     * Service types looked up on the chosen device; DeviceManager also uses AV_TRANSPORT_SERVICE
     * to decide which found devices to list.
     */
    public static final UDAServiceType AV_TRANSPORT_SERVICE = new UDAServiceType("AVTransport");
    public static final UDAServiceType RENDERING_CONTROL_SERVICE = new UDAServiceType("RenderingControl");
    /** onError code when no device is chosen. */
    public static final int ERROR_NO_DEVICE = -1;
    /** onError code when the renderer refuses the action. */
    public static final int ERROR_ACTION = -2;

    private static ControlManager instance;

    private CastState state = CastState.STOPED;
    /**
     * muteCast does not touch this flag; callers keep it in step with the renderer through
     * setMute.
     */
    private boolean isMute = false;
    /**
     * Held so unInitScreenCastCallback can end the subscriptions; null while none is active.
     */
    private SubscriptionCallback avTransportCallback;
    private SubscriptionCallback renderingControlCallback;

    public static synchronized ControlManager getInstance() {
        if (instance == null) {
            instance = new ControlManager();
        }
        return instance;
    }

    public CastState getState() {
        return state;
    }

    public void setState(CastState state) {
        this.state = state;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    /** Casts a local item: its first resource is set on the renderer and played. */
    public void newPlayCast(Item item, ControlCallback callback) {
        Res res = item.getFirstResource();
        // A local item is cast from its first resource: its value is the URL and its duration goes
        // into the metadata, with size 0 and an empty resolution.
        String metadata = createItemMetadata(item.getId(), item.getTitle(), item.getCreator(), 0, res.getDuration(), "", res.getValue());
        setAVTransportURI(res.getValue(), metadata, callback);
    }

    /** Casts a network item: its url is set on the renderer and played. */
    public void newPlayCast(RemoteItem item, ControlCallback callback) {
        String metadata = createItemMetadata(item.getId(), item.getTitle(), item.getCreator(), item.getSize(),
                item.getDuration(), item.getResolution(), item.getUrl());
        // The url is both the transport URI and the text of the metadata's res element.
        setAVTransportURI(item.getUrl(), metadata, callback);
    }

    /**
     * Chains two actions: SetAVTransportURI, then playCast on its success. The caller hears
     * nothing from the first step unless it fails, so one onSuccess means the media was set and
     * Play was accepted.
     */
    private void setAVTransportURI(String url, String metadata, final ControlCallback callback) {
        Service service = findService(AV_TRANSPORT_SERVICE, callback);
        if (service == null) {
            return;
        }
        execute(new SetAVTransportURI(service, url, metadata) {
            @Override
            public void success(ActionInvocation invocation) {
                // Runs on the library thread that completed the first action and looks the service
                // up again, so a device deselected in between gives ERROR_NO_DEVICE instead.
                playCast(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                // defaultMsg is the library's description of the failure; the code here is
                // ERROR_ACTION, whatever the renderer answered.
                callback.onError(ERROR_ACTION, defaultMsg);
            }
        });
    }

    /**
     * Also the second step of newPlayCast; called alone, it sends Play for whatever URI the
     * renderer already holds.
     */
    public void playCast(final ControlCallback callback) {
        Service service = findService(AV_TRANSPORT_SERVICE, callback);
        if (service != null) {
            execute(new Play(service) {
                @Override
                public void success(ActionInvocation invocation) {
                    callback.onSuccess();
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    callback.onError(ERROR_ACTION, defaultMsg);
                }
            });
        }
    }

    public void pauseCast(final ControlCallback callback) {
        // Like every command here, a missing service reports ERROR_NO_DEVICE at once on the
        // caller's thread, and no action is sent.
        Service service = findService(AV_TRANSPORT_SERVICE, callback);
        if (service != null) {
            execute(new Pause(service) {
                @Override
                public void success(ActionInvocation invocation) {
                    callback.onSuccess();
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    callback.onError(ERROR_ACTION, defaultMsg);
                }
            });
        }
    }

    public void stopCast(final ControlCallback callback) {
        Service service = findService(AV_TRANSPORT_SERVICE, callback);
        if (service != null) {
            execute(new Stop(service) {
                @Override
                public void success(ActionInvocation invocation) {
                    callback.onSuccess();
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    callback.onError(ERROR_ACTION, defaultMsg);
                }
            });
        }
    }

    /** target is a time string, for example "00:01:30". */
    public void seekCast(String target, final ControlCallback callback) {
        Service service = findService(AV_TRANSPORT_SERVICE, callback);
        if (service != null) {
            // The target string goes to the renderer unchanged; VMDate.toTimeString gives the
            // "HH:MM:SS" form from milliseconds.
            execute(new Seek(service, target) {
                @Override
                public void success(ActionInvocation invocation) {
                    callback.onSuccess();
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    callback.onError(ERROR_ACTION, defaultMsg);
                }
            });
        }
    }

    /** volume is 0..100. */
    public void setVolumeCast(int volume, final ControlCallback callback) {
        Service service = findService(RENDERING_CONTROL_SERVICE, callback);
        if (service != null) {
            // The value is not clamped here, so one outside 0..100 goes to the renderer as it is.
            execute(new SetVolume(service, volume) {
                @Override
                public void success(ActionInvocation invocation) {
                    callback.onSuccess();
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    callback.onError(ERROR_ACTION, defaultMsg);
                }
            });
        }
    }

    public void muteCast(boolean mute, final ControlCallback callback) {
        Service service = findService(RENDERING_CONTROL_SERVICE, callback);
        if (service != null) {
            execute(new SetMute(service, mute) {
                @Override
                public void success(ActionInvocation invocation) {
                    callback.onSuccess();
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    callback.onError(ERROR_ACTION, defaultMsg);
                }
            });
        }
    }

    /**
     * Subscribes to the chosen device's transport and rendering events; each one is posted as a
     * ControlEvent. Earlier subscriptions are ended first.
     */
    public void initScreenCastCallback() {
        // Ending the old pair first means a second call, for example after choosing another
        // device, never leaves two live subscriptions posting events.
        unInitScreenCastCallback();
        ClingDevice device = DeviceManager.getInstance().getCurrClingDevice();
        // With no chosen device nothing is subscribed, and both fields stay null after the unInit
        // above.
        if (device == null) {
            return;
        }
        avTransportCallback = new SubscriptionCallback(device.getDevice().findService(AV_TRANSPORT_SERVICE)) {
            @Override
            protected void eventReceived(GENASubscription subscription) {
                // getCurrentValues maps each evented variable name to its last value; value()
                // turns a missing name into null rather than failing.
                Map<String, StateVariableValue> values = subscription.getCurrentValues();
                EventBus.getDefault().post(new ControlEvent(new AVTransportInfo(value(values, "TransportState"),
                        value(values, "CurrentMediaDuration"), value(values, "RelativeTimePosition"))));
            }
        };
        renderingControlCallback = new SubscriptionCallback(device.getDevice().findService(RENDERING_CONTROL_SERVICE)) {
            @Override
            protected void eventReceived(GENASubscription subscription) {
                Map<String, StateVariableValue> values = subscription.getCurrentValues();
                String mute = value(values, "Mute");
                String volume = value(values, "Volume");
                // Mute counts as on for "1" or "true" in any case, and anything else, null
                // included, is off. Volume "35" becomes 35 and a missing one 0; text that is not
                // an integer makes parseInt throw, so no event is posted.
                EventBus.getDefault().post(new ControlEvent(new RenderingControlInfo(
                        "1".equals(mute) || "true".equalsIgnoreCase(mute), volume == null ? 0 : Integer.parseInt(volume))));
            }
        };
        // The subscriptions start only here, after both callbacks exist; this needs ClingManager's
        // service to be running.
        ClingManager.getInstance().getUpnpService().getControlPoint().execute(avTransportCallback);
        ClingManager.getInstance().getUpnpService().getControlPoint().execute(renderingControlCallback);
    }

    /** Ends the subscriptions, so no more ControlEvents are posted. */
    public void unInitScreenCastCallback() {
        if (avTransportCallback != null) {
            // end() cancels the subscription with the renderer; clearing the field stops a later
            // call from ending it twice.
            avTransportCallback.end();
            avTransportCallback = null;
        }
        if (renderingControlCallback != null) {
            renderingControlCallback.end();
            renderingControlCallback = null;
        }
    }

    private static String value(Map<String, StateVariableValue> values, String name) {
        StateVariableValue value = values.get(name);
        // The value's toString gives its textual form, which the parsing above expects.
        return value == null ? null : value.toString();
    }

    /** The chosen device's service of that type; without a chosen device the callback gets the error. */
    private Service findService(UDAServiceType type, ControlCallback callback) {
        ClingDevice device = DeviceManager.getInstance().getCurrClingDevice();
        // A chosen device that lacks the service, for example one without RenderingControl, also
        // yields null, so it too gets ERROR_NO_DEVICE with the same message.
        Service service = device == null ? null : device.getDevice().findService(type);
        if (service == null) {
            // This onError runs synchronously on the caller's thread, unlike action results, and
            // every caller then skips its action by checking for null.
            callback.onError(ERROR_NO_DEVICE, "no device chosen");
        }
        return service;
    }

    private void execute(ActionCallback action) {
        // Cling runs the action on its own executor and returns at once, which is why results
        // reach the callbacks on a background thread.
        ClingManager.getInstance().getUpnpService().getControlPoint().execute(action);
    }

    /** The DIDL-Lite description of the item that the renderer shows and times. */
    private static String createItemMetadata(String id, String title, String creator, long size,
                                             String duration, String resolution, String url) {
        // Every text value goes through escape, so quotes and angle brackets cannot break the XML;
        // size is a number and is written as it is. For title "A&B" the dc:title text becomes
        // "A&amp;B".
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + escape(id) + "\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + escape(title) + "</dc:title>"
                + "<dc:creator>" + escape(creator) + "</dc:creator>"
                + "<upnp:class>object.item.videoItem</upnp:class>"
                + "<res protocolInfo=\"http-get:*:video/*:*\" size=\"" + size + "\" duration=\"" + escape(duration)
                + "\" resolution=\"" + escape(resolution) + "\">" + escape(url) + "</res>"
                + "</item></DIDL-Lite>";
    }

    private static String escape(String text) {
        // & must be replaced first, or the & of each new entity would be escaped again, turning
        // "<" into "&amp;lt;" instead of "&lt;". A null becomes "", so missing fields never appear
        // as the word null.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
