package com.pritatra.dreamlive.data.event;

/**
 * Posted after a comment or reply is published.
 */
public class CommentPublishedEvent {
}
