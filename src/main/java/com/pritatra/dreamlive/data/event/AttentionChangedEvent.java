package com.pritatra.dreamlive.data.event;

/**
 * Posted after the user follows or unfollows someone.
 */
public class AttentionChangedEvent {
}
