/*
 * Fetches an upload token for a user. It posts userId and token as JSON through HttpUtils.post and
 * parses the reply into UploadKeyQNResponse. The result is returned straight to the caller instead
 * of through a callback, and it is null when no response comes back or the response cannot be
 * parsed.
 */
package com.pritatra.dreamlive.api;

import com.alibaba.fastjson.JSON;
import com.galderel.http.HttpUtils;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQNResponse;
import com.pritatra.dreamlive.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class UploadTokenApi
{
    public static UploadKeyQNResponse getUploadToken(String userId, String token)
    {
        UploadKeyQNResponse response = null;
        Map<String,Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        String json = JSON.toJSONString(params);

        String url = "https://api.example/v1/api/user/info/getUploadToken" +  ApiConstants.urlParams;
        Logger.d("HttpUtils", "url:\n" + url);

        String resp = HttpUtils.post(url, json);
        // the response carries the upload token, so only its length is logged
        Logger.d("HttpUtils", "resp:" + (resp != null ? resp.length() + " chars" : null));
        if(resp != null){
            try{
                // A parse failure is printed and swallowed, which leaves null for the caller to
                // check.
                response = JSON.parseObject(resp, UploadKeyQNResponse.class);
            }catch (Exception e){
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }
}
