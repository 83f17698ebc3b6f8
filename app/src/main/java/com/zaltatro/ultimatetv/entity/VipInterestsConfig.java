package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The VIP rights configuration: which VIP kinds open each quality.
 */
public class VipInterestsConfig {
    public List<VipConfigs> qualities;
}
