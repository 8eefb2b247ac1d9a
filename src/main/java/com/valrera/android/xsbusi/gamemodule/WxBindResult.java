/*
 * A plain value holder for the bind result, with public fields and no checks.
 */
package com.valrera.android.xsbusi.gamemodule;

/**
 * The "wxbind" callback's data: code 0 is bound, -1 failed with msg.
 */
public class WxBindResult {
    public int code;
    public String msg;

    public WxBindResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
