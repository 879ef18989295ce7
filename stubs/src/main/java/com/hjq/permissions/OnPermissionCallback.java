// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** permissions granted; all is true when every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions denied; never is true when one of them is denied for good. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
