package com.utils.CakePermission;

import java.util.List;

/**
 * Told once the requested permissions are all granted, or which of them were denied.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
