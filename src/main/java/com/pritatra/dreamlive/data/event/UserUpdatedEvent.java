package com.pritatra.dreamlive.data.event;

/**
 * Posted after the user's profile changed.
 */
public class UserUpdatedEvent {
}
