/*
 * Lazily created singleton that hands each reported throwable to one ErrorListener set from
 * outside. reportError does nothing until setListener has been called, and each setListener call
 * replaces the previous listener.
 */
package com.ixvonix.lib;

/**
 * 错误上报类
 * 使用 CrashReporter.getInstance().setListener(...) 设置 ErrorListener 后，
 * 业务代码可以通过 reportError(Throwable) 将错误上报给外部平台。
 */
public class CrashReporter {

    private ErrorListener listener;

    private CrashReporter() {}

    public static CrashReporter getInstance() {
        return Holder.instance;
    }

    /**
     * 设置错误监听器，使上报控制权交由外部
     */
    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * 业务方上报错误时调用
     * 若尚未设置 listener，错误将被忽略
     */
    public void reportError(Throwable throwable) {
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    public interface ErrorListener {
        void onError(Throwable throwable);
    }

    /**
     * The holder class is initialised on the first getInstance call, so class initialisation
     * creates the instance lazily and exactly once.
     */
    static class Holder {
        private static final CrashReporter instance = new CrashReporter();
        private Holder() {
        }
    }
}
