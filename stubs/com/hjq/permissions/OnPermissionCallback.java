/* Stand-in for the XXPermissions library's OnPermissionCallback (not served by any registry). */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** permissions: those granted; all: true when every requested permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: those denied; never: true when the system will not ask again for one of them. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
