/*
 * Declares the platform's form-encoded POST endpoints as Retrofit calls. Each method takes its
 * full path through @Url, so callers pick the endpoint per call, and it sends its other arguments
 * as named form fields. Answers are parsed into Code when they carry one value, Codes when they
 * carry a list, and StateCode or UpDataBean when they have their own shape. All but
 * retrievePassword and checkGameUpdate also send the login token.
 */
package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.Codes;
import com.tellerel.sdk2.beans.Coupon;
import com.tellerel.sdk2.beans.Gift;
import com.tellerel.sdk2.beans.NewsListItem;
import com.tellerel.sdk2.beans.PayHistory;
import com.tellerel.sdk2.beans.Service;
import com.tellerel.sdk2.beans.StateCode;
import com.tellerel.sdk2.beans.UpDataBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * p is the page number asked for; the answer's p and max_p let callers page on.
     */
    @FormUrlEncoded
    @POST
    Call<Code<NewsListItem>> newsList(@Url String path, @Field("appid") String appId, @Field("p") int p, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<PayHistory>> payHistory(@Url String path, @Field("token") String token, @Field("appid") String appId, @Field("p") int p);

    @FormUrlEncoded
    @POST
    Call<Code<String>> ballInfo(@Url String path, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Codes<Gift>> giftList(@Url String path, @Field("appid") String appId, @Field("token") String token);

    /**
     * Answers with StateCode's state rather than a code, and sends the uid and notice key along
     * with the token.
     */
    @FormUrlEncoded
    @POST
    Call<StateCode> checkNotice(@Url String path, @Field("uid") String uid, @Field("key") String noticeKey, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<Service>> contact(@Url String path, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Codes<Coupon>> couponList(@Url String path, @Field("token") String token, @Field("appid") String appId);

    @FormUrlEncoded
    @POST
    Call<Code<String>> receiveGift(@Url String path, @Field("token") String token, @Field("lbid") String lbid);

    @FormUrlEncoded
    @POST
    Call<Code<String>> receiveCoupon(@Url String path, @Field("token") String token, @Field("id") String id, @Field("appid") String appId);

    @FormUrlEncoded
    @POST
    Call<Code<NewsListItem.News>> newsInfo(@Url String path, @Field("id") String id, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<Code<String>> sendEmailCode(@Url String path, @Field("email") String email, @Field("token") String token);

    /**
     * Carries a whole request as one data field. ApiCallsTest's login puts an AES-ECB string from
     * RequestUtils here, with an empty token.
     */
    @FormUrlEncoded
    @POST
    Call<Code<String>> postData(@Url String path, @Field("data") String data, @Field("token") String token);

    /**
     * Needs no token, so it can be called before anyone has signed in.
     */
    @FormUrlEncoded
    @POST
    Call<Code<String>> retrievePassword(@Url String path, @Field("data") String data);

    @FormUrlEncoded
    @POST
    Call<Code<String>> userInfo(@Url String path, @Field("token") String token, @Field("type") String type);

    /**
     * Identifies the game by appid and appkey and sends the given version string.
     */
    @FormUrlEncoded
    @POST
    Call<UpDataBean> checkGameUpdate(@Url String path, @Field("appid") String appId, @Field("appkey") String appKey, @Field("version") String version);
}
