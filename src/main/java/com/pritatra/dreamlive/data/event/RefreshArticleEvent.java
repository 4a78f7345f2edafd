package com.pritatra.dreamlive.data.event;

/**
 * Posted when an article was published or deleted, so article lists reload.
 */
public class RefreshArticleEvent {
}
