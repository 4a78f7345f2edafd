/*
 * Per-request overrides passed through UploadInfo: a StringTransform exposed as the network policy
 * and a Resolver exposed as the interceptor.
 */
package com.galderel.upload;

import com.galderel.upload.resolver.Resolver;
import com.galderel.upload.transform.StringTransform;

/**
 * 请求配置
 */

public class UploadOptions {
    private StringTransform networkPolicy;
    private Resolver interceptor;

    public StringTransform getNetworkPolicy() {
        return networkPolicy;
    }

    public Resolver getInterceptor() {
        return interceptor;
    }

}
