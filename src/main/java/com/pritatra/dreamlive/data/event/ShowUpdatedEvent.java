package com.pritatra.dreamlive.data.event;

/**
 * Posted after a show (replay) was edited.
 */
public class ShowUpdatedEvent {
}
