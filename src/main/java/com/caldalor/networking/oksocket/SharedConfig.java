package com.caldalor.networking.oksocket;

/**
 * Settings shared by all connections of the process.
 */
public class SharedConfig {
}
