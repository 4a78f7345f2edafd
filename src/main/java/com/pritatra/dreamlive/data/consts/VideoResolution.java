/*
 * Video quality choices; VideoPrefs saves them by ordinal, so the declaration order fixes what
 * each stored number means.
 */
package com.pritatra.dreamlive.data.consts;

public enum VideoResolution {
    FLUENT,
    HIGH_RESOLUTION,
    ULTRA_RESOLUTION
}
