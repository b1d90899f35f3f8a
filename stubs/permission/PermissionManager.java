// Stand-in for the runtime-permission helper library: asks the system for the permissions not
// yet granted and reports each one's state at once, before the user answers the system's dialog
// (once allowed, the page's next tap finds them granted).
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionManager {

    private final Activity mActivity;

    public PermissionManager(Activity activity) {
        mActivity = activity;
    }

    public void requestPermission(RequestPermissionCallback callback, String... permissions) {
        mActivity.requestPermissions(permissions, 0);
        for (String p : permissions) {
            callback.onCallback(new Permission(p, mActivity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED));
        }
    }
}
