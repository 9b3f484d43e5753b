/*
 * Runs four stages in order: launch the app's launcher activity, obtain RECORD_AUDIO through
 * ICanHaz, record a synthesized tone for about 100 ms, and play one ad break until the video
 * container is gone. The launched activity is set as UnityPlayer.currentActivity before any
 * plug-in starts and is passed to AudioDevice. Robolectric's log goes to standard output, so the
 * stub's UnitySendMessage log lines appear among the printed results. The main looper is advanced
 * by hand for the permission plug-in's start and for every ad event.
 */
package com.seldebex.ben10;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import api.natsuite.natdevice.AudioDevice;
import api.natsuite.natdevice.SampleBufferDelegate;
import com.calmetia.freewheel.FreeWheel;
import com.seldebex.icanhazpermissions.ICanHaz;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the Unity game's part under Robolectric, calling the three plug-ins as the game's
 * scripts would, and prints their log and what comes back. Run with `mvn -q test -Dtest=UnityHostExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * The delegate writes these on the recording thread and this test reads them after
     * stopRunning, hence volatile.
     */
    private static volatile int buffers;
    private static volatile float peak;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // Unity launches the game's activity and hands it to the plug-ins
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent for the app's own package names the launcher activity from the
        // manifest. Loading its class by name makes the example run whatever activity the app
        // declares.
        Class<? extends Activity> activityClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        UnityPlayer.currentActivity = activity;
        System.out.println("== launched " + activity.getClass().getName());

        // Runtime permissions
        System.out.println("== permissions");
        ICanHaz.start("PermissionReceiver");
        looper.idle();
        System.out.println("RECORD_AUDIO granted: " + ICanHaz.instance.check(Manifest.permission.RECORD_AUDIO));
        ICanHaz.instance.request(Manifest.permission.RECORD_AUDIO);
        // request is expected to have started the system permission activity for a result; the
        // shadow returns that intent so the example can answer it as the system would.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        System.out.println("the system is asked for " + String.join(", ", names) + "; the player grants it");
        // Granting in the shadow application changes what check returns afterwards; the result
        // intent only reports the outcome to the plug-in.
        shadowOf(app).grantPermissions(names);
        // The reply repeats the asked names with one GRANTED result, matching the single
        // permission requested.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        // Prints every message sent to Unity so far, since the stub logs each UnitySendMessage
        // under the tag Unity.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            System.out.println("UnitySendMessage received: " + item.msg);
        System.out.println("RECORD_AUDIO granted: " + ICanHaz.instance.check(Manifest.permission.RECORD_AUDIO));

        // Microphone, fed a 440 Hz tone at half scale
        System.out.println("== microphone");
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long position;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; ++i, ++position)
                    audioData[offsetInShorts + i] = (short) (16384 * Math.sin(2 * Math.PI * 440 * position / 44100));
                return sizeInShorts;
            }
        });
        AudioDevice[] microphones = AudioDevice.devices(activity);
        for (AudioDevice microphone : microphones)
            System.out.println("microphone " + microphone.uniqueID() + ": " + microphone.name() + ", echo cancellation " + microphone.echoCancellation());
        AudioDevice microphone = microphones[0];
        microphone.setSampleRate(44100);
        microphone.setChannelCount(1);
        microphone.startRunning(new SampleBufferDelegate() {
            @Override
            public void onSampleBuffer(float[] sampleBuffer, long timestamp) {
                buffers++;
                for (float sample : sampleBuffer)
                    peak = Math.max(peak, Math.abs(sample));
            }
        });
        System.out.println("running: " + microphone.running() + " at " + microphone.sampleRate() + " Hz, " + microphone.channelCount() + " channel(s)");
        // About 100 ms of real time lets the recording thread deliver some buffers; the printed
        // count varies with thread scheduling.
        Thread.sleep(100);
        microphone.stopRunning();
        System.out.println("stopped; running: " + microphone.running() + "; " + buffers + " buffers, peak " + peak);

        // Ads
        System.out.println("== ads");
        // The looper must run the queued request callbacks before readiness can become true.
        FreeWheel._requestAds();
        looper.idle();
        System.out.println("ready to play ads: " + FreeWheel._isReadyToPlayAds());
        FreeWheel._showAds();
        ViewGroup content = activity.findViewById(android.R.id.content);
        String state = adsState(content);
        System.out.println("showing ads; " + state);
        // Advances looper time one second at a time until the container leaves the content view,
        // printing only changes. With the stub's two 15 s slots, it should go after 30 s. If
        // nothing was shown, the loop body never runs.
        for (int seconds = 1; content.getChildCount() > 0; ++seconds) {
            looper.idleFor(Duration.ofSeconds(1));
            String now = adsState(content);
            if (!now.equals(state))
                System.out.println("after " + seconds + " s: " + now);
            state = now;
        }
    }

    /**
     * Puts visibility and readiness in one string so the loop can detect a change by string
     * comparison.
     */
    private static String adsState(ViewGroup content) {
        return "video container shown: " + (content.getChildCount() > 0) + ", ready to play ads: " + FreeWheel._isReadyToPlayAds();
    }
}
