package com.pritatra.dreamlive.data.entity.image;

/**
 * The object key and upload token for one upload.
 */
public class UploadKeyQN {
    /**
     * Key and token apply to one upload only. Fetch a new pair for each file.
     */
    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
