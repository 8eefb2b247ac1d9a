package cn.tongdun.android.shell.inter;

/** Stand-in for Tongdun's anti-fraud callback. */
public interface FMCallback {
    void onEvent(String blackBox);
}
