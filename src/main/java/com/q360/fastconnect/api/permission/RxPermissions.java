/*
 * Runs permission requests through a headless RxPermissionsFragment, which it looks up by tag or
 * adds to the activity's FragmentManager on first use. For each permission, the request gives an
 * immediate granted result on pre-M or when already granted, and an immediate denied result when
 * the fragment reports it revoked by policy. Otherwise it waits on a PublishSubject kept pending
 * in the fragment. New subjects are registered first, and then all unrequested permissions are
 * sent in one batch. requestEachTransformer buffers the per-permission results into groups the
 * size of the input and folds each group into one combined PermissionResult.
 */
package com.q360.fastconnect.api.permission;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

public class RxPermissions{
    /**
     * Used both to find and to add the fragment, so every RxPermissions on the same activity
     * shares one fragment.
     */
    public static final String TAG = "O00000o0";
    /**
     * A placeholder item that only triggers the chain; its value is never read.
     */
    public static final Object SIGNAL_EMPTY = new Object();

    @FunctionalInterface
    public interface Supplier<V> {
        V get();
    }

    /**
     * Public so that a different fragment source can be plugged in.
     */
    @VisibleForTesting
    public RxPermissions.Supplier<RxPermissionsFragment> fragmentSupplier;

    public RxPermissions(@NonNull final FragmentActivity activity) {
        fragmentSupplier = createFragmentSupplier(activity.getSupportFragmentManager());
    }

    @NonNull
    private RxPermissions.Supplier<RxPermissionsFragment> createFragmentSupplier(
            @NonNull final FragmentManager fragmentManager) {

        // The fragment is resolved on the first get() and cached; synchronized stops two first
        // calls through this supplier from each adding a fragment.
        return new RxPermissions.Supplier<RxPermissionsFragment>() {
            private RxPermissionsFragment fragment;

            @Override
            public RxPermissionsFragment get() {
                return getOrCreateFragment();
            }

            public synchronized RxPermissionsFragment getOrCreateFragment() {
                if (fragment == null) {
                    fragment = getFragmentFor(fragmentManager);
                }

                return fragment;
            }
        };
    }

    private RxPermissionsFragment getFragmentFor(@NonNull FragmentManager fragmentManager) {
        RxPermissionsFragment rxPermissionsFragment = findFragment(fragmentManager);
        if (rxPermissionsFragment == null) {
            rxPermissionsFragment = new RxPermissionsFragment();
            // commitNowAllowingStateLoss commits synchronously, so the fragment is usable at once
            // and a later findFragmentByTag sees it. It also works after the activity's state has
            // been saved.
            fragmentManager
                    .beginTransaction()
                    .add(rxPermissionsFragment, TAG)
                    .commitNowAllowingStateLoss();
        }
        return rxPermissionsFragment;
    }

    private RxPermissionsFragment findFragment(@NonNull FragmentManager fragmentManager) {
        return (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
    }

    /**
     * buffer(permissions.length) groups the results in input order. For 3 permissions, the 3
     * results become one list and one combined PermissionResult. If the stream ends early, the
     * shorter leftover list is still combined.
     */
    public <T> ObservableTransformer<T, PermissionResult> requestEachTransformer(final String... permissions) {
        return new ObservableTransformer<T, PermissionResult>() {
            @Override
            public ObservableSource<PermissionResult> apply(Observable<T> o) {
                return request((Observable<?>) o, permissions)
                        // Transform a sequence of permissions into a list
                        .buffer(permissions.length)
                        .flatMap(new Function<List<PermissionResult>, ObservableSource<PermissionResult>>() {
                            @Override
                            public ObservableSource<PermissionResult> apply(List<PermissionResult> permissionList) {
                                // An empty buffer emits nothing, so no combined result reaches the
                                // subscriber.
                                if (permissionList.isEmpty()) {
                                    return Observable.empty();
                                }
                                return Observable.just(new PermissionResult(permissionList));
                            }
                        });
            }
        };
    }

    /**
     * Requests the permissions and emits one combined result.
     *
     * @param permissions permissions
     */
    public Observable<PermissionResult> request(final String... permissions) {
        // compose applies the transformer immediately, so a missing permission list throws here,
        // at the call, not at subscription.
        return Observable.just(SIGNAL_EMPTY)
                .compose(requestEachTransformer(permissions));
    }

    private Observable<PermissionResult> request(Observable<?> trigger, final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            // Raised for a null or empty permission list.
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        return requestInternal(trigger, permissions);
    }

    private Observable<PermissionResult> requestInternal(Observable<?> trigger, final String... permissions) {
        // Each item of the merged stream runs requestPermissionsImpl once. checkGranted adds an
        // item only when every permission already has a pending request; otherwise only the
        // trigger's item arrives.
        return combine(trigger, checkGranted(permissions))
                .flatMap(new Function<Object, Observable<PermissionResult>>() {
                    @Override
                    public Observable<PermissionResult> apply(Object o){
                        return requestPermissionsImpl(permissions);
                    }
                });
    }

    private Observable<?> checkGranted(String... permissions) {
        for (String p : permissions) {
            if (!fragmentSupplier.get().hasPendingRequest(p)) {
                return Observable.empty();
            }
        }
        return Observable.just(SIGNAL_EMPTY);
    }

    private Observable<?> combine(Observable<?> trigger, Observable<?> toCombine) {
        // With a null trigger only the placeholder is emitted and checkGranted's stream is
        // ignored.
        if (trigger == null) {
            return Observable.just(SIGNAL_EMPTY);
        }
        return Observable.merge(trigger, toCombine);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Observable<PermissionResult> requestPermissionsImpl(String... permissions) {
        // concat subscribes to these in order, so results come out in input order, and each
        // pending subject must emit before the next one is read.
        List<Observable<PermissionResult>> list = new ArrayList<>(permissions.length);
        List<String> unrequestedPermissions = new ArrayList<>();

        // In case of multiple permissions, we create a observable for each of them.
        // At the end, the observables are combined to have a unique response.
        for (String permission : permissions) {
            fragmentSupplier.get().log("Requesting permission " + permission);
            if (isGranted(permission)) {
                // Already granted, or not Android M
                // Return a granted Permission object.
                list.add(Observable.just(new PermissionResult(permission, true, false)));
                continue;
            }

            // A permission the fragment reports as revoked by policy gives granted false and
            // shouldShowRationale false, which PermissionHelper treats as needing the settings
            // screen.
            if (isRationaleNeeded(permission)) {
                // Revoked by a policy, return a denied Permission object.
                list.add(Observable.just(new PermissionResult(permission, false, false)));
                continue;
            }

            PublishSubject<PermissionResult> subject = fragmentSupplier.get().getPendingSubject(permission);
            // Create a new subject if no one exists
            if (subject == null) {
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                fragmentSupplier.get().addPendingRequest(permission, subject);
            }
            list.add(subject);
        }

        // All new permissions go out in one fragment request, so the system dialog flow covers
        // them together.
        if (!unrequestedPermissions.isEmpty()) {
            String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
            requestPermissionsFromFragment(unrequestedPermissionsArray);
        }
        return Observable.concat(Observable.fromIterable(list));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsFromFragment(String[] permissions) {
        fragmentSupplier.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
        fragmentSupplier.get().requestPermissionsList(permissions);
    }

    /**
     * Returns true if the permission is already granted and always granted for pre-M.
     */
    public boolean isGranted(String permission) {
        // Before Android M every permission counts as granted; from M on the fragment decides.
        return !isMarshmallow() || fragmentSupplier.get().isGranted(permission);
    }

    /**
     * Returns true if the permission has been revoked by a policy.
     */
    public boolean isRationaleNeeded(String permission) {
        // Always false before Android M, where runtime permissions do not exist.
        return isMarshmallow() && fragmentSupplier.get().isRevokedByPolicy(permission);
    }

    public boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
