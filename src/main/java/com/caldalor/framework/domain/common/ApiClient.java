/*
 * Declares a network client that exposes its endpoint as a string and integer pair and its client
 * IP, and sends requests built from a URL, a query map and a body map, emitting JSON objects.
 */
package com.caldalor.framework.domain.common;

import android.util.Pair;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

public interface ApiClient {
    Pair<String, Integer> getEndpoint();

    String getClientIp();

    Observable<JSONObject> request(String url, Map<String, String> query, Map<String, String> body);
}
