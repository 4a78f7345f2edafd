/*
 * Holds a single integer flag read from a follow-related reply; the class has no logic beyond
 * getting and setting it.
 */
package com.pritatra.dreamlive.data.entity.account;

public class AttentionInfo {
    private int isMutual;   //互相关注

    public int getIsMutual() {
        return isMutual;
    }

    public void setIsMutual(int isMutual) {
        this.isMutual = isMutual;
    }
}
