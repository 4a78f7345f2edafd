// Stand-in for RongCloud IMLib 2.x's MessageContent.
package io.rong.imlib.model;

public abstract class MessageContent {
}
