package com.caldalor.framework.domain.common;

import java.util.Map;

/**
 * Analytics: an event with its attributes, or a page visit.
 */
public interface EventTracker {
    void trackEvent(String objectId, Map<String, String> attributes);

    void trackPage(String page);
}
