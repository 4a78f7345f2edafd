package com.pritatra.dreamlive.data.entity.circle;

/**
 * Payload row of CircleNoticeResponse.
 */
public class CircleNoticeInfo {
}
