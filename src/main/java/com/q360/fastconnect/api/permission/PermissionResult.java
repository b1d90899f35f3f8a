/*
 * Holds the outcome of a permission request, either for one permission or combined from a list of
 * them. The list constructor folds the items with RxJava: names are joined with ", ", granted is
 * true only if every item is granted, and shouldShowRationale is true if any item has it. For
 * example, A granted and B denied with rationale give name "A, B", granted false and
 * shouldShowRationale true. Equality and hashing use all three fields.
 */
package com.q360.fastconnect.api.permission;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public class PermissionResult {
    //权限名称
    public final String name;
    //是否允许
    public final boolean granted;
    //是否需要提示，如果拒绝，干脆获取不了权限时为false
    public final boolean shouldShowRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    /**
     * For an empty list, all() emits true and any() emits false, so the result counts as granted
     * with no rationale.
     */
    public PermissionResult(List<PermissionResult> permissionList) {
        this.name = joinNames(permissionList);
        this.granted = allGranted(permissionList);
        this.shouldShowRationale = anyShouldShowRationale(permissionList);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof makes a subclass instance never equal
        // to a PermissionResult.
        if (o == null || getClass() != o.getClass()) return false;

        PermissionResult that = (PermissionResult) o;

        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, combined with the usual multiplier of 31, so equal
        // objects hash alike.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The label says "Permission" and names the flag shouldShowRequestPermissionRationale, not
        // the field's own names.
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }

    //连接名称
    private String joinNames(List<PermissionResult> permissionList) {
        // fromIterable emits synchronously, so blockingGet returns at once on the calling thread.
        return Observable.fromIterable(permissionList)
                .map(new Function<PermissionResult, String>() {
                    @Override
                    public String apply(PermissionResult permissionResult) throws Exception {
                        return permissionResult.name;
                    }
                }).collectInto(new StringBuilder(), new BiConsumer<StringBuilder, String>() {
                    @Override
                    public void accept(StringBuilder stringBuilder, String s) throws Exception {
                        // The separator goes before every name except the first, so three names
                        // give "A, B, C".
                        if (stringBuilder.length() == 0) {
                            stringBuilder.append(s);
                        } else{
                            stringBuilder.append(", ");
                            stringBuilder.append(s);
                        }
                    }
                }).blockingGet().toString();
    }

    //连接所有权限是否成功
    private Boolean allGranted(List<PermissionResult> permissionList) {
        // all() stops at the first item that is not granted.
        return Observable.fromIterable(permissionList).all(new Predicate<PermissionResult>() {
            @Override
            public boolean test(PermissionResult permissionResult) throws Exception {
                return permissionResult.granted;
            }
        }).blockingGet();
    }

    //是否有任一权限需要显示原因
    private Boolean anyShouldShowRationale(List<PermissionResult> permissionList) {
        // any() stops at the first item that has shouldShowRationale set.
        return Observable.fromIterable(permissionList).any(new Predicate<PermissionResult>() {
            @Override
            public boolean test(PermissionResult permissionResult) throws Exception {
                return permissionResult.shouldShowRationale;
            }
        }).blockingGet();
    }
}
