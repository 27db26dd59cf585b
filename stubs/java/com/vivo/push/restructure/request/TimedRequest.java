package com.vivo.push.restructure.request;

/**
 * Stand-in for the vivo push SDK's request with a time limit: a request to the push service and
 * the callback that gets its result code.
 */
public class TimedRequest<T> {
    // 超时结果码
    public static final int RESULT_TIMEOUT = 8108;

    final T m_request;
    final Callback m_callback;
    final long m_s64TimeoutMs;

    public TimedRequest(T request, Callback callback, long s64TimeoutMs) {
        m_request = request;
        m_callback = callback;
        m_s64TimeoutMs = s64TimeoutMs;
    }

    // 请求结果回调
    public interface Callback {
        void onResult(int s32Code);
    }
}
