package com.pritatra.dreamlive.data.event;

/**
 * Posted when the chat room reports that the live has ended.
 */
public class LiveFinishedEvent {
}
