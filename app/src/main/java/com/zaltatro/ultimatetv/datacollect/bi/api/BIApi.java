/*
 * Builds a signed, encrypted Retrofit call that posts a byte payload of collected events to a
 * collection endpoint. createSyncCall optionally deflates the body, encrypts it through
 * CryptManager, and merges the caller's parameters with the device id, version, pkid, cookie and
 * length. It then signs the parameters and the encrypted bytes with ApmSignUtil. It returns a Call
 * from the shared Retrofit instance that has not been run, so the caller must execute it.
 */
package com.zaltatro.ultimatetv.datacollect.bi.api;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.RetrofitHolder;
import com.zaltatro.ultimatetv.datacollect.apm.api.ApmResp;
import com.zaltatro.ultimatetv.datacollect.apm.ApmSignUtil;
import com.zaltatro.ultimatetv.datacollect.apm.CryptManager;
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.Deflater;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import org.jetbrains.annotations.NotNull;

public class BIApi {
    private static final String TAG = "BIApi";

    /**
     * Retrofit builds this interface by reflection, so Keep stops code shrinking from removing or
     * renaming it.
     */
    @Keep
    interface BIService{
        @Headers({"not-log:true","not-stat:true"})
        @POST("http://bicollect.example/v3/post")
        Observable<ApmResp> sendBi (@QueryMap(encoded = true) Map<String, Object> parameters,
                                @Body RequestBody body
        );
        /**
         * createSyncCall uses this method and returns its Call; sendBi gives an Observable form of
         * the same POST.
         */
        @POST("http://bicollect.example/v3/post")
        Call<ApmResp> sendBiSync (@QueryMap(encoded = true) Map<String, Object> parameters,
                                @Body RequestBody body
        );
    }

    public static Call<ApmResp> createSyncCall(@NotNull byte[] body, boolean securit,
                                               long curt, long t2, Hashtable<String, String> specialParam, int pkid){
        // "length" carries the uncompressed size when the body is deflated, otherwise 0
        int xpos = 0;
        // Compression happens before encryption, so length holds the size before deflating, e.g. a
        // 1000-byte body sends length 1000.
        if(securit){
            xpos = body.length;
            body = deflate(body);
        }
        byte[] data = CryptManager.getInstance().encrypt(body);
        Hashtable<String, Object> params = new Hashtable<>();
        // Caller entries go in first, so the fixed keys below overwrite any duplicates; Hashtable
        // rejects null values, so a null device id or cookie throws here.
        params.putAll(specialParam);
        params.put("uuid", UltimateTv.getDeviceId());
        params.put("ver", 146);
        params.put("pkid", pkid);
        params.put("cookie", CryptManager.getInstance().getCookie());
        params.put("length", xpos);
        // t2 is sent only when positive; zero or negative leaves the key out.
        if(t2 > 0){
            params.put("t2", t2);
        }
        // The signature covers the parameters, curt and the encrypted bytes, not the plain body.
        Hashtable<String, Object> signParams = ApmSignUtil.signParams(params, CryptManager.appId, CryptManager.appKey, curt,
				data, true);
        KGLog.d(TAG,"sendBiSync paramsMap: " + signParams);

        RequestBody requestBody = RequestBody.create(MediaType.parse(
				"application/octet-stream"), data);

        // A new service proxy is created on every call.
        return RetrofitHolder.getRetrofit().create(BIService.class).sendBiSync(signParams, requestBody);
    }

    /**
     * 压缩包体
     */
    public static byte[] deflate(byte[] input) {
        // Null input passes through as null instead of producing an empty stream.
        if (input == null) {
            return null;
        }
        // 压缩
        Deflater compresser = new Deflater();
        compresser.setInput(input);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Output is drained in 8192-byte chunks until all input is compressed, e.g. 20000 bytes of
        // output take three passes.
        while (!compresser.finished()) {
            int i = compresser.deflate(buf);
            bos.write(buf, 0, i);
        }
        // end releases the deflater's native memory, which the garbage collector does not free
        // promptly.
        compresser.end();
        return bos.toByteArray();
    }
}
