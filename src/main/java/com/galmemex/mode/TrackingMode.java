/*
 * The three modes ModeManager can hold; CACHED is its starting value.
 */
package com.galmemex.mode;

public enum TrackingMode {
    LIVE_LOCAL,
    LIVE_REMOTE,
    CACHED
}
