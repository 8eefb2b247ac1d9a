/*
 * Packs the granted runtime permissions into one int bit mask that can be stored or sent as a
 * single number.
 */
package com.valrera.android.sdk.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import com.valrera.android.sdk.ValreRaApplication;

public class PermissionUtils {
    /**
     * The dangerous permissions of the manifest; bit i stands for PERMISSIONS[i].
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public static int getPermissionInt() {
        int bits = 0;
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ValreRaApplication.mApplication.checkSelfPermission(PERMISSIONS[i])
                    == PackageManager.PERMISSION_GRANTED) {
                // With READ_PHONE_STATE granted the result is 1 (bit 0); denied gives 0.
                bits |= 1 << i;
            }
        }
        return bits;
    }
}
