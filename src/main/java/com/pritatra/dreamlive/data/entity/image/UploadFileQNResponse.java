package com.pritatra.dreamlive.data.entity.image;

/**
 * The upload server's reply (not the app's envelope); a non-empty key means success.
 */
public class UploadFileQNResponse {
    /**
     * Check for both null and empty. Only a non-empty key means the upload succeeded.
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
