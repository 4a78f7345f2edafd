package com.pritatra.dreamlive.data.event;

/**
 * Posted after the user logs in or registers.
 */
public class LoginEvent {
}
