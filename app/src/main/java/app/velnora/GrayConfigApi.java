/*
 * Retrofit interface for one GET request whose full URL and query parameters the caller supplies
 * on each call.
 */
package app.velnora;

import java.util.Hashtable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface GrayConfigApi {
    /**
     * 提交灰度包信息
     */
    @GET
    Call<ResponseBody> fetchGrayConfig(@Url String url, @QueryMap Hashtable<String, Object> params);
}
