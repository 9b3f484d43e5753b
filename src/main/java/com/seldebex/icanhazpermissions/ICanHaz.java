/*
 * A headless fragment lets Unity scripts check and request a single Android runtime permission.
 * start creates the fragment, stores the calling game object's name and attaches it to Unity's
 * current activity. check asks ContextCompat directly, while request goes through the fragment, so
 * the answer arrives in onRequestPermissionsResult. Each answer reaches the caller's
 * OnRequestResult method as "true" or "false" through UnitySendMessage.
 */
package com.seldebex.icanhazpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

public class ICanHaz extends Fragment {
    /**
     * Ties results to requests made here; results with other codes only reach the superclass.
     */
    public static final int REQUEST_CODE = 99452;
    public static final String TAG = "ICanHaz";
    public static ICanHaz instance;
    String gameObjectName;

    public static void start(String caller) {
        // Each call replaces the static instance and adds another fragment under the same tag.
        instance = new ICanHaz();
        instance.gameObjectName = caller;
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, TAG).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives the activity being recreated, so a pending result still
        // finds gameObjectName.
        setRetainInstance(true);
    }

    public boolean check(String permission) {
        Log.d(TAG, "Checking Permissions for " + permission);
        int permissionState = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity.getApplicationContext(), permission);
        Log.d(TAG, "Permissions check results in " + permissionState);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public void request(String permission) {
        // Runtime requests exist only from API 23 (Marshmallow); older systems get "false" at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {permission};
            Log.v(TAG, "Requesting permissions: " + Arrays.toString(permissions));
            requestPermissions(permissions, REQUEST_CODE);
            return;
        }
        Log.v(TAG, "You can't request runtime permissions on an OS before Marshmallow");
        UnityPlayer.UnitySendMessage(this.gameObjectName, "OnRequestResult", "false");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.v(TAG, "Got a Result!");
        if (requestCode == REQUEST_CODE) {
            Log.v(TAG, "The code is right");
            // An empty grantResults, as when the dialog is dismissed, counts as "false"; only the
            // first entry is read because one permission is requested at a time.
            String result = (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) ? "false" : "true";
            Log.v(TAG, "The result is " + result);
            UnityPlayer.UnitySendMessage(this.gameObjectName, "OnRequestResult", result);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
