/*
 * Audit outcomes, each carrying the integer code that getStatus returns: 1 for PASS, 2 for
 * NOT_PASS and 9 for AUDITING.
 */
package com.pritatra.dreamlive.data.consts;

/**
 * Function: 审核状态
 */

public enum AuditStatus {
    PASS(1),
    NOT_PASS(2),
    AUDITING(9);
    private int code;

    AuditStatus(int code) {
        this.code = code;
    }

    public int getStatus() {
        return code;
    }
}
