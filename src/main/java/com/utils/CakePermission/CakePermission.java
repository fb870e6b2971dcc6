/*
 * Collects permission names on a builder, checks them against the activity held in a static field,
 * and asks for the missing ones through a headless fragment. TRACKER's lifecycle callbacks keep
 * that field current, and check() reads it once. The listener is called straight from check() when
 * nothing is missing or no FragmentActivity is at hand, and otherwise from the fragment's result,
 * so setPermissionListener has to come before check().
 */
package com.utils.CakePermission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of the activity in front:
 * {@code CakePermission.create().requestStorage().setPermissionListener(l).check()}.
 * The application registers {@link #TRACKER} so that the activity in front is known.
 */
public class CakePermission {
    /**
     * Null until an activity is created, and again once the held one is destroyed.
     */
    private static Activity current;

    /** Keeps the activity in front for {@link #create()}. */
    public static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(@NonNull Activity a, Bundle b) { current = a; }
        @Override public void onActivityStarted(@NonNull Activity a) { current = a; }
        @Override public void onActivityResumed(@NonNull Activity a) { current = a; }
        @Override public void onActivityPaused(@NonNull Activity a) { }
        @Override public void onActivityStopped(@NonNull Activity a) { }
        @Override public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle b) { }
        // Pausing or stopping leaves current as it is; it is cleared only when the destroyed
        // activity is the one held, so an older one finishing does not erase a newer one.
        @Override public void onActivityDestroyed(@NonNull Activity a) { if (current == a) current = null; }
    };

    private final List<String> permissions = new ArrayList<>();
    private PermissionListener listener;

    public static CakePermission create() {
        return new CakePermission();
    }

    /** Storage needs no runtime permission from Android 13 on (the app keeps to its own folders). */
    public CakePermission requestStorage() {
        // On API 33 and above nothing is added, so requestStorage alone leaves the list empty and
        // check() grants at once, and requestStorageWithCamera asks only for CAMERA.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return this;
    }

    public CakePermission requestStorageWithCamera() {
        requestStorage();
        permissions.add(Manifest.permission.CAMERA);
        return this;
    }

    public CakePermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        Activity activity = current;
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            // With no activity held, every permission counts as missing, and since null is no
            // FragmentActivity, all of them are reported denied.
            if (activity == null || ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else if (activity instanceof FragmentActivity) {
            Request request = new Request();
            request.owner = this;
            request.asked = missing.toArray(new String[0]);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(request, "CakePermission").commitNowAllowingStateLoss();
        } else {
            listener.onPermissionDenied(missing);
        }
    }

    /** Headless fragment that asks the system and reports back. */
    public static class Request extends Fragment {
        CakePermission owner;
        String[] asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // owner is set only in check(); a Request that the fragment manager recreates on its
            // own has none, so it removes itself without asking.
            if (owner == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(asked, 7);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> denied = new ArrayList<>();
            // An empty result, as when the request is interrupted, counts every asked permission
            // as denied.
            if (names.length == 0) for (String p : asked) denied.add(p);
            for (int i = 0; i < names.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) denied.add(names[i]);
            }
            // The fragment is removed before the listener runs; the request code 7 is not checked
            // here.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) owner.listener.onPermissionGranted();
            else owner.listener.onPermissionDenied(denied);
        }
    }
}
