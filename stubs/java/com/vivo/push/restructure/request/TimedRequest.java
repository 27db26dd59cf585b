package com.vivo.push.restructure.request;

/**
 * Stand-in for the vivo push SDK's request with a time limit: the callback that gets its result
 * code (there is no push service to read the request itself).
 */
public class TimedRequest<T> {
    // 超时结果码
    public static final int RESULT_TIMEOUT = 8108;

    final Callback m_callback;
    final long m_s64TimeoutMs;

    public TimedRequest(T request, Callback callback, long s64TimeoutMs) {
        m_callback = callback;
        m_s64TimeoutMs = s64TimeoutMs;
    }

    // 请求结果回调
    public interface Callback {
        void onResult(int s32Code);
    }
}
