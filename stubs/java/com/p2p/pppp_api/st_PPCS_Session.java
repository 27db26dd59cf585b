package com.p2p.pppp_api;

/**
 * Stand-in for the PPCS P2P library's session info, which the native PPCS_Check fills in.
 * Only the type is used.
 */
public class st_PPCS_Session {
}
