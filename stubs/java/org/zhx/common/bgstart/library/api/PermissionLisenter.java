// Stand-in for the bgstart library's permission result listener.
package org.zhx.common.bgstart.library.api;

public interface PermissionLisenter {
    void onGranted();

    void cancel();

    void onDenied();
}
