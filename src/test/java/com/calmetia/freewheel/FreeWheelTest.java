/*
 * Drives the FreeWheel plug-in through its activity against the stub ad SDK and advances the main
 * looper by hand, so requests, preloads and slot ends happen only when the test lets them. launch
 * resets the static FreeWheel.instance before building a FreeWheelActivity, whose onCreate calls
 * FreeWheel.createInstance, so state from an earlier test is not reused. Whether the video
 * container is shown is read from the child count of the activity's content view.
 */
package com.calmetia.freewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FreeWheelTest {
    // How long the ad SDK stand-in plays one ad
    private static final Duration AD_LENGTH = Duration.ofSeconds(15);

    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private FreeWheelActivity activity;
    private ViewGroup content;

    @Before
    public void launch() {
        FreeWheel.instance = null;
        activity = Robolectric.buildActivity(FreeWheelActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    @Test
    public void requestedSlotsPreloadAndPlayOneAfterAnother() {
        // With nothing loaded, this call requests instead of showing: once the looper runs the
        // queued callbacks, ads are ready but no container has been added.
        FreeWheel.instance.showAdsElseRequest();
        looper.idle();
        assertTrue(FreeWheel._isReadyToPlayAds());
        assertEquals(0, content.getChildCount());

        // Now that ads are ready, the same call shows them, and the video container becomes the
        // content view's only child.
        FreeWheel.instance.showAdsElseRequest();
        assertEquals(1, content.getChildCount());
        // One AD_LENGTH of looper time ends the first of the stub's two preroll slots.
        looper.idleFor(AD_LENGTH);
        // the second slot plays in the same container
        assertEquals(1, content.getChildCount());
        assertFalse(FreeWheel._isReadyToPlayAds());
        looper.idleFor(AD_LENGTH);
        assertEquals(0, content.getChildCount());

        FreeWheel._requestAds();
        looper.idle();
        assertTrue(FreeWheel._isReadyToPlayAds());
        FreeWheel._showAds();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void failedRequestFreesThePluginToRequestAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the stub completes the request with success false, so no ads
        // become ready.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FreeWheel._requestAds();
        looper.idle();
        assertFalse(FreeWheel._isReadyToPlayAds());

        // Restoring the saved NetworkInfo lets the next request succeed, so a failed request must
        // not block a later one.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        FreeWheel._requestAds();
        looper.idle();
        assertTrue(FreeWheel._isReadyToPlayAds());
    }
}
