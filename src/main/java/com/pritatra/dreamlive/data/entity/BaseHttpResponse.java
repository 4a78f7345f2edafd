package com.pritatra.dreamlive.data.entity;

/**
 * Envelope of every app-server reply: {"code": "1", "msg": "...", "result": ...}; subclasses add
 * result. code is numeric text and "1" means success.
 */
public class BaseHttpResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Compared as text, so a missing code, or "01", counts as failure.
     */
    public boolean isSuccessfull() {
        return "1".equals(code);
    }
}
