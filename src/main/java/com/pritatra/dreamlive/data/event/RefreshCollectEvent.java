package com.pritatra.dreamlive.data.event;

/**
 * Posted after the collected state of an article changed.
 */
public class RefreshCollectEvent {
}
