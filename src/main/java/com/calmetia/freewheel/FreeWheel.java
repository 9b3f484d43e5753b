/*
 * Wraps one ad manager to request, preload and play preroll ads inside a frame layout that is
 * handed to the hosting activity. requestAds builds a fresh ad context on the UI thread and
 * submits it. On a successful request-complete event the preroll slots are collected and
 * preloaded, and each slot-preloaded event raises the counter that isReadyToPlayAds checks.
 * showAds plays the head of the slot list and passes the container to the activity; each preroll
 * slot-ended event calls showAds again, so slots play one after another until the list is empty,
 * then the activity is told ads ended and the context is disposed. The static wrappers forward to
 * the singleton made by createInstance, which must run first.
 */
package com.calmetia.freewheel;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class FreeWheel {
    /**
     * Set once by createInstance; the static wrappers dereference it without a check.
     */
    public static FreeWheel instance;
    private Activity activity;

    private final String server = "http://demo.v.fwmrm.net/";
    private final int networkId = 42015;
    private final String profile = "fw_tutorial_android";
    private final String siteSection = "fw_tutorial_android";
    private final String videoAssetId = "fw_simple_tutorial_asset";
    private final int videoDuration = 160;
    private final double requestTimeout = 90;

    private IAdManager adManager;
    private IAdContext adContext;
    private FrameLayout videoContainer;
    /**
     * True from submitRequest until the request fails or a slot preloads; while true, requestAds
     * does nothing, so requests never overlap.
     */
    private boolean waitingRequestResult;
    private IConstants freeWheelConstants;

    /**
     * Reset to 0 on each successful request, raised once per preloaded slot and lowered once per
     * played slot.
     */
    private int preloadedSlotCount;
    private ArrayList<ISlot> temporalSlots;

    private FreeWheel(Activity act){
        activity = act;
        waitingRequestResult = false;
        CreateAdManager();
        // The container is a view, so it is built on the UI thread; until this runnable has run,
        // videoContainer may still be null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoContainer = new FrameLayout(activity);
            }
        });
    }

    /**
     * Only the first call's activity is kept; later calls ignore act and return the existing
     * instance.
     */
    public static FreeWheel createInstance(Activity act){
        if(instance == null) {
            instance = new FreeWheel(act);
        }
        return instance;
    }

    private void CreateAdManager() {
        adManager =  AdManager.getInstance(activity.getApplicationContext());
        adManager.setServer(server);
        adManager.setNetwork(networkId);
    }

    public void requestAds(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read and set on the UI thread, the same thread that queues each
                // request.
                if (!waitingRequestResult) {
                    Log.d("FreeWheel", "isn't waiting; will make ad request");
                    createAndConfigAdContext();
                    waitingRequestResult = true;
                    adContext.submitRequest(requestTimeout);
                }
            }
        });
    }

    private void createAndConfigAdContext(){
        // A new context per request keeps each request's listeners and slots apart from the
        // previous one's.
        adContext = adManager.newContext();
        freeWheelConstants = adContext.getConstants();

        // 1. Set profile
        adContext.setProfile(profile, null, null, null);

        // 2. Set site section and video asset configuration
        adContext.setSiteSection(siteSection, randomInt() /*making sure each request is unique*/, 0,
                freeWheelConstants.ID_TYPE_CUSTOM(), 0);

        // A second random value makes the asset side of each request unique as well.
        adContext.setVideoAsset(videoAssetId, videoDuration, null, freeWheelConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_NONE(), randomInt()/*unique*/, 0,
                freeWheelConstants.ID_TYPE_CUSTOM(), 0, freeWheelConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());

        // 3. Register video display container
        adContext.setActivity(activity);
        // Ads render into this container, the same one showAds later hands to the activity.
        adContext.registerVideoDisplayBase(videoContainer);

        addContextListeners();
    }

    private void addContextListeners(){
        adContext.addEventListener(freeWheelConstants.EVENT_REQUEST_COMPLETE(), new IEventListener() {

            @Override
            public void run(IEvent event) {
                boolean eventTypeOK = freeWheelConstants.EVENT_REQUEST_COMPLETE().equals(event.getType());
                // The success flag arrives as an object and is compared by its text; anything
                // other than "true", ignoring case, counts as failure.
                boolean boolSuccess = Boolean.valueOf(event.getData().get(freeWheelConstants.INFO_KEY_SUCCESS()).toString());
                if (eventTypeOK && boolSuccess) {
                    handleSuccesfullRequest();
                } else {
                    // Clearing the flag lets the next requestAds try again.
                    waitingRequestResult = false;
                    Log.d("FreeWheel", "Request Fail!!!");
                }
            }
        });
        adContext.addEventListener(freeWheelConstants.EVENT_SLOT_PRELOADED(), new IEventListener() {
            @Override
            public void run(IEvent event) {
                Log.d("Freewheel", "slot preloaded");
                waitingRequestResult = false;
                preloadedSlotCount++;
            }
        });

        adContext.addEventListener(freeWheelConstants.EVENT_SLOT_ENDED(), new IEventListener() {
            @Override
            public void run(IEvent event) {
                // The ended slot is found by its custom id, and only a preroll ending moves on to
                // the next slot.
                String customId = (String) event.getData().get(freeWheelConstants.INFO_KEY_CUSTOM_ID());
                ISlot slot = adContext.getSlotByCustomId(customId);
                int timePositionClass = slot.getTimePositionClass();
                if(timePositionClass == freeWheelConstants.TIME_POSITION_CLASS_PREROLL()) {
                    showAds();
                }
            }
        });
    }

    private void handleSuccesfullRequest(){
        Log.d("FreeWheel", "Request Succesfull!");

        preloadedSlotCount = 0;
        // The request's preroll slots; the list is played in order by showAds and shrinks by one
        // per play.
        temporalSlots = adContext.getSlotsByTimePositionClass(freeWheelConstants.TIME_POSITION_CLASS_PREROLL());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each slot answers its preload with an EVENT_SLOT_PRELOADED event, which raises
                // preloadedSlotCount.
                for(ISlot slot : temporalSlots)
                    slot.preload();
            }
        });
    }

    public void showAdsElseRequest(){
        if(isReadyToPlayAds())
            showAds();
        else
            requestAds();
    }

    public void showAds(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: with 3 prerolls, the first call plays slot 0 and leaves 2; after the
                // third has played and ended, the list is empty and the next call ends the ad
                // break.
                if(temporalSlots.size() > 0) {
                    temporalSlots.get(0).play();
                    ((FreeWheelActivity)activity).showAds(videoContainer);
                    temporalSlots.remove(0);
                    preloadedSlotCount--;
                }
                else{
                    ((FreeWheelActivity)activity).handleAdsEnded(videoContainer);
                    // Disposing and dropping the context forces the next requestAds to build a new
                    // one.
                    adContext.dispose();
                    adContext = null;
                }

            }
        });
    }

    private int randomInt(){
        // Math.random lies in [0, 1), so the result ranges from 0 to Integer.MAX_VALUE - 1.
        return (int) Math.floor(Math.random() * Integer.MAX_VALUE);
    }

    public boolean isReadyToPlayAds(){ return preloadedSlotCount > 0; }

    // Static wrappers around the singleton instance

    public static boolean _isReadyToPlayAds(){
        return instance.isReadyToPlayAds();
    }

    public static void _requestAds() {
        instance.requestAds();
    }

    public static void _showAds() {
        instance.showAds();
    }
}
