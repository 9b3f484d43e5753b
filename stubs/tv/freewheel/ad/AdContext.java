// Stand-in for the FreeWheel ad SDK, which no registry serves: only what FreeWheel calls. A request asks
// no server: while the device has an active network connection it answers with two preroll slots. Events
// come on the main looper, as the SDK's callbacks would; an ad plays for AD_LENGTH_MILLIS of looper time.
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

class AdContext implements IAdContext {
    static final long AD_LENGTH_MILLIS = 15000;
    private static final IConstants CONSTANTS = new Constants();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, ArrayList<IEventListener>> listeners = new HashMap<>();
    private final ArrayList<Slot> slots = new ArrayList<>();

    AdContext(Context context) {
        this.context = context;
    }

    @Override
    public IConstants getConstants() {
        return CONSTANTS;
    }

    /**
     * Ignores its arguments, as do the three setters below, while the real SDK sends the profile,
     * site section and video asset with the ad request and plays ads in the given activity and
     * display base. Here only connectivity decides the answer, and nothing is drawn.
     */
    @Override
    public void setProfile(String profile, String globalProfile, String siteSectionProfile, String videoAssetProfile) {
    }

    @Override
    public void setSiteSection(String id, int random, int networkId, int idType, int fallbackId) {
    }

    @Override
    public void setVideoAsset(String id, double duration, String location, int autoPlayType, int random,
                              int networkId, int idType, int fallbackId, int durationType) {
    }

    @Override
    public void setActivity(Activity activity) {
    }

    @Override
    public void registerVideoDisplayBase(FrameLayout videoDisplayBase) {
    }

    @Override
    public void addEventListener(String eventType, IEventListener listener) {
        if (!listeners.containsKey(eventType))
            listeners.put(eventType, new ArrayList<IEventListener>());
        listeners.get(eventType).add(listener);
    }

    @Override
    public void submitRequest(double timeout) {
        handler.post(() -> {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            boolean connected = network != null && network.isConnected();
            if (connected) {
                slots.add(new Slot("preroll-1", CONSTANTS.TIME_POSITION_CLASS_PREROLL()));
                slots.add(new Slot("preroll-2", CONSTANTS.TIME_POSITION_CLASS_PREROLL()));
            }
            fire(CONSTANTS.EVENT_REQUEST_COMPLETE(), CONSTANTS.INFO_KEY_SUCCESS(), String.valueOf(connected));
        });
    }

    @Override
    public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
        ArrayList<ISlot> found = new ArrayList<>();
        for (Slot slot : slots)
            if (slot.timePositionClass == timePositionClass)
                found.add(slot);
        return found;
    }

    @Override
    public ISlot getSlotByCustomId(String customId) {
        for (Slot slot : slots)
            if (slot.customId.equals(customId))
                return slot;
        return null;
    }

    @Override
    public void dispose() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        slots.clear();
    }

    private void fire(String type, String infoKey, Object info) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(infoKey, info);
        IEvent event = new IEvent() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public HashMap<String, Object> getData() {
                return data;
            }
        };
        if (listeners.containsKey(type))
            for (IEventListener listener : new ArrayList<>(listeners.get(type)))
                listener.run(event);
    }

    private class Slot implements ISlot {
        final String customId;
        final int timePositionClass;

        Slot(String customId, int timePositionClass) {
            this.customId = customId;
            this.timePositionClass = timePositionClass;
        }

        @Override
        public int getTimePositionClass() {
            return timePositionClass;
        }

        @Override
        public void preload() {
            handler.post(() -> fire(CONSTANTS.EVENT_SLOT_PRELOADED(), CONSTANTS.INFO_KEY_CUSTOM_ID(), customId));
        }

        @Override
        public void play() {
            handler.postDelayed(() -> fire(CONSTANTS.EVENT_SLOT_ENDED(), CONSTANTS.INFO_KEY_CUSTOM_ID(), customId),
                    AD_LENGTH_MILLIS);
        }
    }

    private static class Constants implements IConstants {
        @Override public int ID_TYPE_CUSTOM() { return 1; }
        @Override public int VIDEO_ASSET_AUTO_PLAY_TYPE_NONE() { return 2; }
        @Override public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 3; }
        @Override public int TIME_POSITION_CLASS_PREROLL() { return 4; }
        @Override public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
        @Override public String EVENT_SLOT_PRELOADED() { return "slotPreloaded"; }
        @Override public String EVENT_SLOT_ENDED() { return "slotEnded"; }
        @Override public String INFO_KEY_SUCCESS() { return "success"; }
        @Override public String INFO_KEY_CUSTOM_ID() { return "customId"; }
    }
}
