package com.vivo.push.guide;

/**
 * Stand-in for the vivo push SDK's wrapper that carries a GuideRequest to the push service.
 */
final class GuideRequestWrapper {
    final GuideRequest m_guideRequest;

    GuideRequestWrapper(GuideRequest guideRequest) {
        m_guideRequest = guideRequest;
    }
}
