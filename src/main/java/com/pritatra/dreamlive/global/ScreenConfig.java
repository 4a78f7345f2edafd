/*
 * Mutable static screen width, height and scale, each zero until assigned.
 */
package com.pritatra.dreamlive.global;

public class ScreenConfig {
    
    public static int screenWidth;
    
    public static int screenHeight;
    
    public static float scale;
}
