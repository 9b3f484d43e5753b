/*
 * Tests the ICanHaz permission plug-in by standing in for the Android system: each request is
 * expected to start the platform's permission activity for a result, and answer feeds back a reply
 * as the system would. Outcomes are read from the Unity stub's log, where each message to the game
 * object named in start appears as "Player.OnRequestResult(...)". Before each test, start sets
 * UnityPlayer.currentActivity, starts the plug-in and runs any main-looper work that start queued.
 */
package com.seldebex.icanhazpermissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ICanHazTest {
    /**
     * The extras the platform puts in a permission request and its result; the plug-in is expected
     * to read both from the returned intent.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ICanHaz.start("Player");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the pending permission request as the system does; returns what the system was asked. */
    private String[] answer(int... results) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        String[] names = asked.getStringArrayExtra(NAMES);
        // Answers with RESULT_OK and the same names the request carried, so only the results array
        // differs between tests.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        return names;
    }

    private static String lastMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Checks only the most recent Unity message and throws if none has been sent yet.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void checkAndGrantedRequest() {
        assertFalse(ICanHaz.instance.check(Manifest.permission.RECORD_AUDIO));
        ICanHaz.instance.request(Manifest.permission.RECORD_AUDIO);
        // The grant is made before the answer so that the later check sees it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, answer(PackageManager.PERMISSION_GRANTED));
        assertEquals("Player.OnRequestResult(true)", lastMessage());
        assertTrue(ICanHaz.instance.check(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void deniedOrInterruptedRequestAnswersFalse() {
        ICanHaz.instance.request(Manifest.permission.CAMERA);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("Player.OnRequestResult(false)", lastMessage());
        ICanHaz.instance.request(Manifest.permission.CAMERA);
        // An empty results array, as the system gives when a request is interrupted, must also
        // report false.
        answer();
        assertEquals("Player.OnRequestResult(false)", lastMessage());
    }

    @Test
    public void beforeApi23RequestAnswersFalseAtOnce() {
        // Sets SDK_INT to 22, below the API 23 runtime-permission model, so request must answer
        // false at once without starting the system activity.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        ICanHaz.instance.request(Manifest.permission.CAMERA);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Player.OnRequestResult(false)", lastMessage());
    }
}
