/*
 * Retrofit service for raw calls to a caller-given URL: a GET whose query values are sent already
 * encoded, and a POST with a caller-built body, both returning the unparsed body.
 */
package com.zaltatro.ultimatetv.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

interface BIService {
    @GET
    Call<ResponseBody> doGet(@Url String url, @QueryMap(encoded = true) Map<String, Object> map);

    @POST
    Call<ResponseBody> doPost(@Url String url, @Body RequestBody body);
}
