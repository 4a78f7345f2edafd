/*
 * Shared mutable User-Agent and query-string templates that BaseApplication fills in and that
 * ApiRequests appends to each URL.
 */
package com.pritatra.dreamlive.api;

/**
 * Api扩展常量
 *
 */
public class ApiConstants {
    public static String userAgent = "PRITATRA_dreamlive/{version}(android;{platform})";
    public static String urlParams = "?big_app_id=dreamlive&app_id=dream_live_android&plat=android&network_type={type}";

}
