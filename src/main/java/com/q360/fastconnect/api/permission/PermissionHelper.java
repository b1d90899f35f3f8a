/*
 * Requests a group of runtime permissions through RxPermissions and reports the single combined
 * result as either all granted or denied. On denial, the boolean says whether the system can no
 * longer show the request dialog.
 */
package com.q360.fastconnect.api.permission;

import io.reactivex.functions.Consumer;

import androidx.fragment.app.FragmentActivity;

public class PermissionHelper {

    public interface PermissionCallback{
        //如果全部允许
        void onAllGranted();
        //存在被拒绝项
        void onPermissionDenied(boolean flag);
    }

    public void requestPermissions(FragmentActivity activity, final PermissionCallback callback, String ... permissions){
        try {
            // A new RxPermissions is made per call, but it finds the permission fragment already
            // attached to the activity by tag when there is one.
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.request(permissions).subscribe(new Consumer<PermissionResult>() {
                @Override
                public void accept(PermissionResult permission) throws Exception{
                    // The result combines every requested permission: granted only if all were
                    // granted, and shouldShowRationale true if any denied one may still be asked
                    // again, which is reported as false here.
                    if (permission.granted) {
                        // All requested permissions are granted
                        if(callback!=null){
                            callback.onAllGranted();
                        }
                    } else if (permission.shouldShowRationale) {
                        // Denied permission without ask never again
                        if(callback!=null){
                            callback.onPermissionDenied(false);
                        }
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        if(callback!=null){
                            callback.onPermissionDenied(true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Anything thrown while setting up the request is reported as a denial with flag
            // false.
            e.printStackTrace();
            if(callback!=null){
                callback.onPermissionDenied(false);
            }
        }
    }
}
