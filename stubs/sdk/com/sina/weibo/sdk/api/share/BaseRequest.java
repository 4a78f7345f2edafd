// Stand-in for the Weibo SDK's share BaseRequest.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
}
