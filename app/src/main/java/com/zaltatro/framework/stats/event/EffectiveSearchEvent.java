package com.zaltatro.framework.stats.event;

import com.zaltatro.framework.stats.SearchEvent;

/**
 * The search event of a session in which a result was acted on (an effective search).
 */
public class EffectiveSearchEvent extends SearchEvent {
}
