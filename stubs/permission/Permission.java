// Stand-in for the runtime-permission helper library the avatar page uses: one permission and
// whether it is granted.
package permission;

public class Permission {

    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
