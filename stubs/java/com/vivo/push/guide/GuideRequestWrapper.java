package com.vivo.push.guide;

/**
 * Stand-in for the vivo push SDK's wrapper that carries a GuideRequest to the push service; there
 * is none here to read it.
 */
final class GuideRequestWrapper {

    GuideRequestWrapper(GuideRequest guideRequest) {
    }
}
