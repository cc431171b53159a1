/*
 * Retrofit declaration of the licence check: posts the app token as a form field, returns Author.
 */
package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.Author;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {
    @FormUrlEncoded
    @POST("author")
    Call<Author> authorize(@Field("token") String appToken);
}
