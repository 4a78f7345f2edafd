package com.pritatra.dreamlive.data.entity.live;

/**
 * Payload of AddCommentResponse.
 */
public class VodCommentId {
}
