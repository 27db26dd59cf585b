package com.activity.defense;

import com.activity.smart.StHomeActivity;

/**
 * 智能网关: 与智能中心相同 (网关下的外设与场景)
 */
public class MaSmartGatewayActivity extends StHomeActivity {
}
