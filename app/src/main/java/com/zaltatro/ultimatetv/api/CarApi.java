/*
 * Fetches car data over signed POST requests: a brand list, and sound lists paged by brand. Each
 * method fills a map and has SignUtil sign it. It then sends that same map as the body, with the
 * signature in a header.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.entity.CarList;
import com.zaltatro.ultimatetv.entity.CarModelData;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 车载接口
 */
public class CarApi {

  /**
   * The paths begin with a slash, so Retrofit resolves them from the host root, not under the base
   * URL's path. Unlike the other services, the results are not wrapped in Response.
   */
  interface CarService{
    //品牌列表
    @POST("/v2/car/brands")
    Observable<CarModelData> requestCarBrands(@Header("signature") String signature, @Body Map<String, Object> map);

    //音效列表
    @POST("/v2/car/sounds")
    Observable<CarList> requestCarSounds(@Header("signature") String signature, @Body Map<String, Object> map);
  }

  public static Observable<CarModelData> getCarBrands(){
    Map<String, Object> map = new HashMap<>();
    String signature = SignUtil.addCommonParamsAndReturnSign(map);

    return RetrofitHolder.getRetrofit().create(CarService.class).requestCarBrands(signature,map);
  }

  public static Observable<CarList> getCarSounds(int brandId,int page){
    Map<String, Object> map = new HashMap<>();
    map.put("brand_id",brandId);
    map.put("page",page);
    // The page size is fixed at 30, so callers choose only the brand and the page.
    map.put("size",30);
    String signature = SignUtil.addCommonParamsAndReturnSign(map);

    return RetrofitHolder.getRetrofit().create(CarService.class).requestCarSounds(signature,map);

  }
}
