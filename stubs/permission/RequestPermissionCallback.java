// Stand-in for the runtime-permission helper library: hears the outcome for each permission.
package permission;

public interface RequestPermissionCallback {

    void onCallback(Permission permission);
}
