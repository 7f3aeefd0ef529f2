/*
 * Stand-in for the Adjust attribution SDK (v4 API shape): log levels.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, INFO, WARN
}
