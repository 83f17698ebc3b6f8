package com.zaltatro.android.common;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.IPage;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.ResourceInfoList;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Prepares a server answer of a list request for the page that shows it: the page number is set
 * on the list, each item learns the data source it came from, and a failed answer is logged
 * under the request's name.
 */
public final class ResponseHelper {

    private static final String TAG = "ResponseHelper";

    private ResponseHelper() {
    }

    /**
     * @param page the page asked for, or -1 for a request without pages
     * @param request name of the request, for the log
     * @param key the id the request was made for (list, singer, keyword)
     */
    public static <T> Observable<Response<T>> handleResponse(Response<T> response, int page, String request, String key) {
        if (response == null) {
            KGLog.e(TAG, request + "(" + key + "): no response");
            return Observable.just(new Response<T>());
        }
        if (!response.isSuccess()) {
            KGLog.e(TAG, request + "(" + key + ") failed: " + response.getCode() + " " + response.getMsg());
            return Observable.just(response);
        }
        Object data = response.getData();
        if (data instanceof IPage) {
            IPage<?> list = (IPage<?>) data;
            if (page >= 0) {
                list.setPage(page);
            }
            List<?> items = list.getList();
            if (items != null) {
                for (Object item : items) {
                    if (item instanceof IPage.IPageItem) {
                        ((IPage.IPageItem) item).setDataSource(list.getDataSource());
                    }
                }
            }
        }
        return Observable.just(response);
    }

    public static <T> Observable<Response<T>> wrapResponse(Response<T> response, int page, String request, String key) {
        return handleResponse(response, page, request, key);
    }

    public static <T> Observable<Response<T>> checkResponse(Response<T> response, int page, String request, String key) {
        return handleResponse(response, page, request, key);
    }

    public static <T> Observable<Response<T>> paginate(Response<T> response, int page, String request, String key) {
        return handleResponse(response, page, request, key);
    }

    public static <T> Observable<Response<T>> handleApiResponse(Response<T> response, int page, String request, String key) {
        return handleResponse(response, page, request, key);
    }

    /** Asks the server for the songs of the resources, in their order, in one batch. */
    public static Observable<Response<SongList>> toSongList(Response<ResourceInfoList> response) {
        ResourceInfoList infos = response == null ? null : response.getData();
        if (infos == null || infos.list == null || infos.list.isEmpty()) {
            return Observable.just(new Response<SongList>());
        }
        List<String> ids = new ArrayList<>(infos.list.size());
        for (ResourceInfo info : infos.list) {
            ids.add(info.getResourceId());
        }
        final String dataSource = infos.dataSource;
        return UltimateSongApi.getBatchQuerySongInfoList(ids.toArray(new String[0]))
                .flatMap(songs -> {
                    if (songs.getData() != null && dataSource != null) {
                        songs.getData().dataSource = dataSource;
                    }
                    return handleResponse(songs, -1, "getBatchQuerySongInfoList", "");
                });
    }
}
