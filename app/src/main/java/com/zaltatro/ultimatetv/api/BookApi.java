/*
 * Posts the two signed audiobook requests through BookService, building a new proxy from
 * RetrofitHolder's Retrofit on every call.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.BookGroupList;
import com.zaltatro.ultimatetv.entity.BookResourceList;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The audiobook requests: the book home page and the paged book resources.
 */
public class BookApi {

    interface BookService {
        @POST("book/home")
        Observable<Response<BookGroupList>> getBookHomePage(@Header("signature") String signature, @Body Map<String, Object> data);

        @POST("book/resource")
        Observable<Response<BookResourceList>> getBookResourceList(@Header("signature") String signature, @Body Map<String, Object> data);
    }

    public static Observable<Response<BookGroupList>> getBookHomePage() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(BookService.class).getBookHomePage(signature, param);
    }

    /** version is sent only when set. */
    public static Observable<Response<BookResourceList>> getBookResourceList(int page, int size, String version) {
        // page and size are put as given, with no range or zero check here.
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        // A null or empty version leaves the key out entirely, so "" and null send the same body.
        if (version != null && !version.isEmpty()) {
            param.put("version", version);
        }
        // Signed only after every field is put, and the same map is then sent as the body.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(BookService.class).getBookResourceList(signature, param);
    }
}
