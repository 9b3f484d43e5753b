package com.calmetia.freewheel;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The game's activity: creates the FreeWheel instance and shows its video container while ads play.
 */
public class FreeWheelActivity extends Activity {

    /**
     * Runs again whenever the activity is recreated; the tests read FreeWheel.instance right after
     * this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FreeWheel.createInstance(this);
    }

    public void showAds(FrameLayout videoContainer) {
        // Called for every slot; the container is added over the content only once.
        if (videoContainer.getParent() == null) {
            addContentView(videoContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Leaves an unattached container alone, so ending ads twice or before showing any does
     * nothing.
     */
    public void handleAdsEnded(FrameLayout videoContainer) {
        if (videoContainer.getParent() != null) {
            ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
        }
    }
}
