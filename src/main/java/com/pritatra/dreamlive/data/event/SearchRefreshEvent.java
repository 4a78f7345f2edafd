package com.pritatra.dreamlive.data.event;

/**
 * Posted when the user refreshes a search result list.
 */
public class SearchRefreshEvent {
}
