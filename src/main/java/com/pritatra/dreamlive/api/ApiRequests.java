/*
 * Builds and immediately sends one JSON POST per server endpoint; each method takes its arguments
 * plus a typed ResponseCallback and returns the started BaseRequest. Every method appends the
 * current ApiConstants.urlParams to its URL at call time, so a network_type rebuilt by
 * BaseApplication applies only to requests created afterwards. The body comes from an anonymous
 * JsonPostRequest subclass whose getJsonBody puts the captured arguments into a HashMap and
 * serializes it with fastjson. The arguments are read when getJsonBody runs, not when the method
 * is called. Each request is also given the response class that matches its callback's type
 * parameter.
 */
package com.pritatra.dreamlive.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galderel.util.MD5Util;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.account.AttentionFansResponse;
import com.pritatra.dreamlive.data.entity.account.AttentionResponse;
import com.pritatra.dreamlive.data.entity.account.GetValidCodeResponse;
import com.pritatra.dreamlive.data.entity.account.RongCloudTokenResponse;
import com.pritatra.dreamlive.data.entity.account.UserRelationResponse;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.common.VersionResponse;
import com.pritatra.dreamlive.data.entity.consume.ConsumeResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.JsonPostRequest;
import com.pritatra.dreamlive.http.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods, and keeps no state beyond the shared ApiConstants.urlParams it reads.
 */
public class ApiRequests {
    //用户注册
    public static BaseRequest register(final String mobile, final String password, final String validateCode, ResponseCallback<UserResponse> responseCallback) {
        // Sends mobile, password and validateCode, with the password passed through MD5Util.md5
        // rather than sent as typed.
        String url = "https://api.server.example/v1/api/user/auth/mobile/register" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<UserResponse>(url,UserResponse.class , responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("mobile", mobile);
                // mobileLogin and resetPassword apply the same MD5Util.md5 call, so a password set
                // here is sent in the same form when logging in.
                jsonParams.put("password", MD5Util.md5(password));
                jsonParams.put("validateCode", validateCode);

                return JSON.toJSONString(jsonParams);
            }
        };
        // The request is started here, before the handle is returned; the caller receives a
        // request already in flight, not one to configure.
        request.execute();
        return request;

    }

    //请求验证码
    public static BaseRequest getValidCode(final String mobile, final int type, ResponseCallback<GetValidCodeResponse>  responseCallback) {
        // type is boxed to Integer and written as a JSON number, so type 2 gives "type":2 in the
        // body.
        String url = "https://api.server.example/v1/api/user/auth/getValidateCode" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<GetValidCodeResponse>(url,GetValidCodeResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("mobile", mobile);
                jsonParams.put("type", type);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //手机号码+密码登录
    public static BaseRequest mobileLogin(final String mobile, final String password, ResponseCallback<UserResponse>  responseCallback) {
        // The password is transformed as in register; the reply is parsed as the same UserResponse
        // that register gets.
        String url = "https://api.server.example/v1/api/user/auth/mobile/login" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<UserResponse>(url,UserResponse.class, responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("mobile", mobile);
                jsonParams.put("password", MD5Util.md5(password));

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //QQ登录
    public static BaseRequest qqLogin(final String openId, final String accessToken, ResponseCallback<UserResponse> responseCallback) {
        // The QQ, WeChat and Weibo logins send two fields under the same access-token key; only
        // the URL differs, and for Weibo the id key is uid instead of openId.
        String url = "https://api.server.example/v1/api/user/auth/qq/login" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<UserResponse>(url,UserResponse.class, responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("openId", openId);
                jsonParams.put("acccessToken", accessToken);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //微信登录
    public static BaseRequest wechatLogin(final String openId, final String accessToken, ResponseCallback<UserResponse>  responseCallback) {
        // Body has the same shape as qqLogin's; only the endpoint differs.
        String url = "https://api.server.example/v1/api/user/auth/wechat/login" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<UserResponse>(url,UserResponse.class, responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("openId", openId);
                jsonParams.put("acccessToken", accessToken);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //微博登录
    public static BaseRequest weiboLogin(final String uid, final String accessToken, ResponseCallback<UserResponse>  responseCallback) {
        // Uses uid where qqLogin and wechatLogin use openId.
        String url = "https://api.server.example/v1/api/user/auth/weibo/login" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<UserResponse>(url, UserResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("uid", uid);
                jsonParams.put("acccessToken", accessToken);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //重置密码
    public static BaseRequest resetPassword(final String mobile, final String password, final String validateCode, ResponseCallback<BaseHttpResponse>  responseCallback) {
        // Sends the same three fields as register, but the reply is parsed as a plain
        // BaseHttpResponse instead of a UserResponse.
        String url = "https://api.server.example/v1/api/user/auth/resetPassword" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("mobile", mobile);
                jsonParams.put("password", MD5Util.md5(password));
                jsonParams.put("validateCode", validateCode);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //获取用户信息
    public static BaseRequest getUserInfo(final String expectId, final String userId, ResponseCallback<UserResponse>  responseCallback) {
        // A null expectId or userId is left out of the JSON rather than sent as null, because
        // fastjson skips null map values by default.
        String url = "https://api.server.example/v1/api/user/auth/getUserInfo" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<UserResponse>(url, UserResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("expectId", expectId);
                jsonParams.put("userId", userId);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //通过昵称获取用户信息
    public static BaseRequest getUserInfoByName(final String nickName, final String userId, ResponseCallback<UserResponse>  responseCallback) {
        // Looks up by nickName where getUserInfo uses expectId; the reply is the same UserResponse
        // type.
        String url = "https://api.server.example/v1/api/user/auth/getUserInfoByName" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<UserResponse>(url, UserResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("nickName", nickName);
                jsonParams.put("userId", userId);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }


    //关注的列表
    public static BaseRequest getAttentionList(final String userId, final int pageNo, final int pageSize, final String keyword, ResponseCallback<AttentionFansResponse> responseCallback) {
        // Paged: pageNo 1 and pageSize 20 give "pageNo":1 and "pageSize":20 as numbers. A null
        // keyword removes the keyword field entirely.
        String url = "https://api.server.example/v1/api/user/relation/getFavsList" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AttentionFansResponse>(url, AttentionFansResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("pageNo", pageNo);
                jsonParams.put("pageSize", pageSize);
                jsonParams.put("keyword", keyword);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //粉丝列表
    public static BaseRequest getFansList(final String userId, final int pageNo, final int pageSize, ResponseCallback<AttentionFansResponse>  responseCallback) {
        // Uses the same paging fields as getAttentionList, but with no keyword.
        String url = "https://api.server.example/v1/api/user/relation/getFansList" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AttentionFansResponse>(url, AttentionFansResponse.class, responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("pageNo", pageNo);
                jsonParams.put("pageSize", pageSize);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //推荐关注
    public static BaseRequest getRecommendList(final String userId, final String token, ResponseCallback<AttentionFansResponse>  responseCallback) {
        // Sends only userId and token; the reply uses the same AttentionFansResponse type as the
        // two list calls above.
        String url = "https://api.server.example/v1/api/user/relation/recommendList" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AttentionFansResponse>(url, AttentionFansResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //关注列表操作
    public static BaseRequest doFavList(final String userId, final String token, final int type, final List<String> favList, ResponseCallback<BaseHttpResponse> responseCallback) {
        // favList is serialized as a JSON array, so two entries a and b give ["a","b"] and an
        // empty list gives []. The list is held by reference, so changes made to it before the
        // body is built are sent.
        String url = "https://api.server.example/v1/api/user/relation/doFavList" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);
                jsonParams.put("type", type);
                jsonParams.put("favList", favList);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //获取用户奖励数据
    public static BaseRequest getConsumeInfo(final String userId, final String token, ResponseCallback<AwardResponse> responseCallback) {
        // Sends only the userId and token pair; the reply is parsed as an AwardResponse.
        String url = "https://api.server.example/v1/api/consume/consumeinfo" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AwardResponse>(url, AwardResponse.class, responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //获取用户奖励明细列表
    public static BaseRequest getConsumeDetailList(final String userId, final String token, final int pageNo, final int pageSize, ResponseCallback<ConsumeResponse>  responseCallback) {
        // Combines the token pair with paging; pageNo and pageSize are sent exactly as passed.
        String url = "https://api.server.example/v1/api/consume/consumedetaillist" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<ConsumeResponse>(url, ConsumeResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);
                jsonParams.put("pageNo", pageNo);
                jsonParams.put("pageSize", pageSize);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //关注操作接口
    public static BaseRequest doFav(final String userId, final String token,
                                    final int type, final String favId, ResponseCallback<AttentionResponse>  responseCallback) {
        // Acts on a single favId, where doFavList takes a list; type is sent as a number, and the
        // reply is an AttentionResponse.
        String url = "https://api.server.example/v1/api/user/relation/doFav" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<AttentionResponse>(url, AttentionResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);
                jsonParams.put("type", type);
                jsonParams.put("favId", favId);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //签到接口
    public static BaseRequest sign(String userId, String token, ResponseCallback<BaseHttpResponse> responseCallback) {
        // userId and token are not declared final, but the anonymous class can capture them
        // because they are effectively final; assigning to either inside sign would stop it
        // compiling.
        String url = "https://api.server.example/v1/api/user/exp/sign" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }


    //修改用户基本信息
    public static BaseRequest editUserInfo(
            final UserInfo userInfo, final boolean useNewAvatar, ResponseCallback<BaseHttpResponse> responseCallback) {
        // Every field is read from userInfo when getJsonBody runs, so edits made to the object
        // after this call, but before the body is built, are included.
        String url = "https://api.server.example/v1/api/user/info/editUserInfo" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class, responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("userId", userInfo.getUserId());
                jsonParams.put("token", userInfo.getToken());
                // With useNewAvatar false the avatar key is absent rather than empty, so the body
                // carries no avatar value at all.
                if (useNewAvatar) {
                    jsonParams.put("avatar", userInfo.getAvatar());
                }
                jsonParams.put("nickName", userInfo.getNickName());
                // getSingle, getHobby, getEducation, getBlood and getGender must all return
                // non-null objects, since getCode is called on each; the codes, not the objects,
                // are what get sent.
                jsonParams.put("single", userInfo.getSingle().getCode());
                jsonParams.put("hobby", userInfo.getHobby().getCode());
                // place takes the most specific non-empty code: county, else city, else province.
                // TextUtils.isEmpty treats null and "" alike, so a county of "" and a city code c
                // give place c. When both county and city are empty, the province code is used as
                // is, and a null one drops the key.
                if (!TextUtils.isEmpty(userInfo.getCountyCode())) {
                    jsonParams.put("place", userInfo.getCountyCode());
                } else if (!TextUtils.isEmpty(userInfo.getCityCode())) {
                    jsonParams.put("place", userInfo.getCityCode());
                } else {
                    jsonParams.put("place", userInfo.getProviceCode());
                }
                jsonParams.put("birthday", userInfo.getBirthday());
                jsonParams.put("education", userInfo.getEducation().getCode());
                jsonParams.put("blood", userInfo.getBlood().getCode());
                jsonParams.put("gender", userInfo.getGender().getCode());
                jsonParams.put("intro", userInfo.getIntro());

                return JSON.toJSONString(jsonParams);
            }

        };
        request.execute();
        return request;
    }

    //上传主播认证视频接口
    public static BaseRequest uploadAuthVideo(
            final String userId,
            final String token,
            final String authVideo,
            final String authVideoRemark, ResponseCallback<BaseHttpResponse> responseCallback) {
        // Only the strings passed in are sent; no file data is part of this body.
        String url = "https://api.server.example/v1/api/user/info/uploadAuthVideo" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {

                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);
                jsonParams.put("authVideo", authVideo);
                jsonParams.put("authVideoRemark", authVideoRemark);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //提交意见反馈接口
    public static BaseRequest sendFeedback(final String userId, final String token, final String content, final List<String> imgUrlList, ResponseCallback<BaseHttpResponse> responseCallback) {
        // imgUrlList becomes a JSON array of strings, and a null list drops the key.
        String url = "https://api.server.example/v1/api/system/feedback" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {

                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);
                jsonParams.put("content", content);
                jsonParams.put("imgUrlList", imgUrlList);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //空间用户表态接口
    public static BaseRequest sendRepresentation(final String userId, final String token, final int type, final String content, ResponseCallback<BaseHttpResponse> responseCallback) {
        // type and content are sent with the token pair, and type goes out as a number.
        String url = "https://api.server.example/v1/api/system/representations" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {

                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);
                jsonParams.put("type", type);
                jsonParams.put("content", content);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //获取活跃度
    public static BaseRequest getActiveDegree(final String userId, final String token, ResponseCallback<BaseHttpResponse> responseCallback) {
        // Sends the same token-only body as getConsumeInfo, but the reply is parsed as a plain
        // BaseHttpResponse.
        String url = "https://api.server.example/v1/api/user/active/getActiveDegree" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {

                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //获取最新版本
    public static BaseRequest getVersion(ResponseCallback<VersionResponse> responseCallback) {
        String url = "https://api.server.example/v1/api/common/version" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<VersionResponse>(url, VersionResponse.class ,responseCallback) {
            @Override
            public String getJsonBody() {
                // The map stays empty, so the body is the JSON object {}, and the only client
                // details sent are those in the urlParams query.
                Map<String, Object> jsonParams = new HashMap();

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //信息推送绑定用户
    public static BaseRequest bindClientId(String userId, String clientId, int userType, ResponseCallback<BaseHttpResponse> responseCallback) {
        // Sends userId, clientId and userType with no token. As in sign, the non-final parameters
        // can be captured because they are effectively final.
        String url = "https://api.server.example/v1/apino/common/bindClientId" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<BaseHttpResponse>(url, BaseHttpResponse.class,responseCallback) {
            @Override
            public String getJsonBody() {

                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("clientId", clientId);
                jsonParams.put("userType", userType);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }


    //获取融云token
    public static BaseRequest getRongCloudToken(final String userId, final String token, final String nickName, final String avatar,ResponseCallback<RongCloudTokenResponse> responseCallback) {
        // Sends the user's nickName and avatar along with the token pair; the reply is the same
        // RongCloudTokenResponse type that getGuestRongCloudToken uses.
        String url = "https://api.server.example/v1/api/user/info/getRongCloudToken" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<RongCloudTokenResponse>(url,RongCloudTokenResponse.class, responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("token", token);
                jsonParams.put("nickName", nickName);
                jsonParams.put("avatar", avatar);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //游客获取融云token
    public static BaseRequest getGuestRongCloudToken(final String deviceNum, final int type, ResponseCallback<RongCloudTokenResponse> responseCallback) {
        // Identifies the caller by deviceNum and a numeric type instead of by userId and token.
        String url = "https://api.server.example/v1/api/user/guest/getRongCloudToken" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<RongCloudTokenResponse>(url,RongCloudTokenResponse.class, responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("deviceNum", deviceNum);
                jsonParams.put("type", type);

                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }

    //查看用户与目标用户的关注关系
    public static BaseRequest getRelation(final String userId, final String expectId, ResponseCallback<UserRelationResponse> responseCallback) {
        // Sends only the two ids, without a token, and the reply is parsed as a
        // UserRelationResponse.
        String url = "https://api.server.example/v1/api/user/relation/getRelation" + ApiConstants.urlParams;
        BaseRequest request = new JsonPostRequest<UserRelationResponse>(url,UserRelationResponse.class, responseCallback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> jsonParams = new HashMap();
                jsonParams.put("userId", userId);
                jsonParams.put("expectId", expectId);


                return JSON.toJSONString(jsonParams);
            }
        };
        request.execute();
        return request;
    }
}
