/*
 * Holds one PublishSubject per permission name for callers waiting on a runtime permission dialog,
 * and delivers the system's answer to them. A caller registers a subject with addPendingRequest
 * and then calls requestPermissionsList. The platform answers through onRequestPermissionsResult,
 * which gathers rationale flags and passes everything to dispatchPermissionResults. That method
 * emits one PermissionResult to each matching subject, completes it and drops it from the map, so
 * each subject receives a single value. isGranted and isRevokedByPolicy query the host activity
 * directly and return false while the fragment is detached.
 */
package com.q360.fastconnect.api.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    /**
     * Keyed by permission name. A second addPendingRequest for the same name replaces the earlier
     * subject, which then never receives a result.
     */
    private Map<String, PublishSubject<PermissionResult>> pendingRequests = new HashMap<>();

    private boolean debugEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pendingRequests alive across configuration changes such as
        // rotation, so results that arrive after the activity is recreated still find their
        // subjects.
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsList(@NonNull String[] permissionslist) {
        // Request code 42 must match the check in onRequestPermissionsResult, or the answer is
        // dropped there.
        requestPermissions(permissionslist, 42);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 42) return;
        // Rationale flags are read per permission when the result arrives and are kept
        // index-aligned with permissions and grantResults.
        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }
        dispatchPermissionResults(permissions, grantResults, shouldShowRequestPermissionRationale);
    }

    public void dispatchPermissionResults(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            // Find the corresponding subject
            PublishSubject<PermissionResult> subject = pendingRequests.get(permissions[i]);
            if (subject == null) {
                // No subject found
                Log.e(RxPermissions.TAG, "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                // Returning here ends the whole loop, so permissions later in the same array get
                // no result and keep their subjects in the map.
                return;
            }
            // The entry is removed before emitting, so a subscriber that re-registers the same
            // permission inside onNext keeps its new subject.
            pendingRequests.remove(permissions[i]);
            final boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new PermissionResult(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
            subject.onComplete();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isGranted(String permission) {
        Activity activity = getActivity();
        if (activity == null) return false;
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isRevokedByPolicy(String permission) {
        Activity activity = getActivity();
        if (activity == null) return false;
        return activity.getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    public PublishSubject<PermissionResult> getPendingSubject(@NonNull String permission) {
        return pendingRequests.get(permission);
    }

    public boolean hasPendingRequest(@NonNull String permission) {
        return pendingRequests.containsKey(permission);
    }

    public void addPendingRequest(@NonNull String permission, @NonNull PublishSubject<PermissionResult> subject) {
        pendingRequests.put(permission, subject);
    }

    public void log(String message) {
        if (debugEnabled) {
            Log.d(RxPermissions.TAG, message);
        }
    }
}
