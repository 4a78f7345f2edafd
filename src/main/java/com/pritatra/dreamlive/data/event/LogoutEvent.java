package com.pritatra.dreamlive.data.event;

/**
 * Posted when the server reports that the session has expired.
 */
public class LogoutEvent {
}
