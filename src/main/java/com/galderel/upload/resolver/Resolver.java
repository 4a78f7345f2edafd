/*
 * Turns raw response text into an Outcome, and may throw on input it cannot parse.
 */
package com.galderel.upload.resolver;

public abstract class Resolver {
    /**
     * 将接口返回的数据解析
     */
    public abstract Outcome resolve(String json) throws Exception;
}
