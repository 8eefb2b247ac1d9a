/*
 * Static helpers for converting dp to pixels and for lenient integer parsing.
 */
package com.valrera.android.xsbusi.utils;

import android.content.Context;

public class Utils {
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.625 gives 26.25 + 0.5, which truncates to 26.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 0 when the text is not a number.
     */
    public static int getIntValue(String value) {
        try {
            // trim allows surrounding spaces. A null value throws inside the try and so also
            // yields 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
