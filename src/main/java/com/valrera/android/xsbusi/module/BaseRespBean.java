/*
 * Plain public fields with no logic; data is left as Object, so users must cast it.
 */
package com.valrera.android.xsbusi.module;

/**
 * The server's answer: code "0" is success.
 */
public class BaseRespBean {
    public String code;
    public String msg;
    public Object data;
}
