/*
 * Supplies RxJava transformers that the API calls compose onto their answers, each changing the
 * answer's data in place and passing the same Response on. Every transformer is built from onData,
 * which runs an action only on a successful response with non-null data, and most also go through
 * onItems, which runs a per-item action over the non-null entries of an IPage list. The actions
 * set the page number, stamp items with a source name, a source id or the recommend data source,
 * or drop null entries. Many public methods are plain aliases that forward to one of these
 * builders.
 */
package com.zaltatro.ultimatetv.data.repository;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.IPage;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.Song;

import java.util.Iterator;
import java.util.List;

import io.reactivex.ObservableTransformer;

/**
 * Steps the API calls compose onto their answers: they note on a page which page it is and on its
 * items where they were loaded from (the API name, the list or category id), so later reports
 * and the recent lists can name the source.
 */
public class ResponseTransformers {

    /** Source name of items from a recommendation list. */
    public static final String SOURCE_RECOMMEND = "recommend";

    /**
     * Called once for each non-null entry of a page's list; the item arrives as Object, so the
     * setters below test its type.
     */
    private interface ItemAction {
        void apply(Object item);
    }

    /**
     * map hands back the same response object: a failed response, a null response or one without
     * data passes through untouched, and an exception thrown by the action ends the stream with
     * onError.
     */
    private static <T> ObservableTransformer<Response<T>, Response<T>> onData(final DataAction action) {
        return upstream -> upstream.map(response -> {
            if (response != null && response.isSuccess() && response.getData() != null) {
                action.apply(response.getData());
            }
            return response;
        });
    }

    /**
     * Receives the response data as Object, so every action has to check instanceof IPage before
     * casting.
     */
    private interface DataAction {
        void apply(Object data);
    }

    /**
     * Does nothing when the data is not an IPage or its list is null; null entries are skipped
     * rather than removed, which filterTransformer does instead.
     */
    private static <T> ObservableTransformer<Response<T>, Response<T>> onItems(final ItemAction action) {
        return onData(data -> {
            if (data instanceof IPage) {
                List<?> list = ((IPage<?>) data).getList();
                if (list != null) {
                    for (Object item : list) {
                        if (item != null) {
                            action.apply(item);
                        }
                    }
                }
            }
        });
    }

    // ---- page number ----

    public static <T> ObservableTransformer<Response<T>, Response<T>> pageTransformer(final int page) {
        // Data that is not an IPage is left as is; the page number is stored exactly as passed,
        // with no range check.
        return onData(data -> {
            if (data instanceof IPage) {
                ((IPage<?>) data).setPage(page);
            }
        });
    }

    /**
     * Same transformer as pageTransformer under another name.
     */
    public static <T> ObservableTransformer<Response<T>, Response<T>> withPage(int page) {
        return pageTransformer(page);
    }

    /**
     * Same transformer as pageTransformer under another name.
     */
    public static <T> ObservableTransformer<Response<T>, Response<T>> paging(int page) {
        return pageTransformer(page);
    }

    // ---- source name (the API the items came from) ----

    public static <T> ObservableTransformer<Response<T>, Response<T>> withApiName(final String apiName) {
        // Items that are neither an IPageItem nor a Song are left without a source name.
        return onItems(item -> setFromSource(item, apiName));
    }

    /**
     * This and the following list and from-source methods all forward to withApiName with the name
     * unchanged.
     */
    public static <T> ObservableTransformer<Response<T>, Response<T>> songListTransformer(String apiName) {
        return withApiName(apiName);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> listTransformer(String apiName) {
        return withApiName(apiName);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> albumListTransformer(String apiName) {
        return withApiName(apiName);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> mvListTransformer(String apiName) {
        return withApiName(apiName);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withAccFromSource(String apiName) {
        return withApiName(apiName);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withMvFromSource(String apiName) {
        return withApiName(apiName);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withFavAccFromSource(String apiName) {
        return withApiName(apiName);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withSingOrSungFromSource(String apiName) {
        return withApiName(apiName);
    }

    // ---- source id (the playlist, album, rank, radio or category the items belong to) ----

    public static <T> ObservableTransformer<Response<T>, Response<T>> sourceIdTransformer(final String sourceId) {
        // Only Song, Mv and Accompaniment items take the id; any other item type is skipped.
        return onItems(item -> setFromSourceId(item, sourceId));
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> sourceIdTransformer(long sourceId) {
        // A numeric id is stored as its decimal text, so 123L becomes "123", the same as passing
        // "123" to the String overload.
        return sourceIdTransformer(String.valueOf(sourceId));
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withSourceId(String sourceId) {
        return sourceIdTransformer(sourceId);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withSourceId(long sourceId) {
        return sourceIdTransformer(String.valueOf(sourceId));
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withTopId(String topId) {
        return sourceIdTransformer(topId);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withTopId(long topId) {
        return sourceIdTransformer(String.valueOf(topId));
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withMvCategoryId(String categoryId) {
        return sourceIdTransformer(categoryId);
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> withMvCategoryId(long categoryId) {
        return sourceIdTransformer(String.valueOf(categoryId));
    }

    // ---- recommendation lists ----

    public static <T> ObservableTransformer<Response<T>, Response<T>> recommendTransformer() {
        // Sets the data source, not the from-source, so a recommended item keeps any source name
        // already set by withApiName.
        return onItems(item -> setDataSource(item, SOURCE_RECOMMEND));
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> recommendSongTransformer() {
        return recommendTransformer();
    }

    // ---- groups and resources ----

    public static <T> ObservableTransformer<Response<T>, Response<T>> resourceGroupTransformer() {
        // Groups, resource info and playlist songs only get their null entries dropped; no source
        // is stamped on them.
        return filterTransformer();
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> resourceInfoTransformer() {
        return filterTransformer();
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> playlistSongTransformer() {
        return filterTransformer();
    }

    /** Drops the null entries the server leaves in a page's list. */
    public static <T> ObservableTransformer<Response<T>, Response<T>> filterTransformer() {
        // Removes entries in place through the iterator: a list [a, null, b] becomes [a, b]. A
        // list that rejects remove, such as one from Arrays.asList, throws on the first null, so
        // it is left unchanged with its nulls kept.
        return onData(data -> {
            if (data instanceof IPage) {
                List<?> list = ((IPage<?>) data).getList();
                if (list != null) {
                    try {
                        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
                            if (it.next() == null) {
                                it.remove();
                            }
                        }
                    } catch (UnsupportedOperationException ignored) {
                        // a fixed-size list stays as it is
                    }
                }
            }
        });
    }

    private static void setFromSource(Object item, String from) {
        // IPageItem is tested before Song, so an item that is both is handled through the
        // IPageItem interface.
        if (item instanceof IPage.IPageItem) {
            ((IPage.IPageItem) item).setFromSource(from);
        } else if (item instanceof Song) {
            ((Song) item).setFromSource(from);
        }
    }

    private static void setDataSource(Object item, String from) {
        if (item instanceof IPage.IPageItem) {
            ((IPage.IPageItem) item).setDataSource(from);
        } else if (item instanceof Song) {
            ((Song) item).setDataSource(from);
        }
    }

    private static void setFromSourceId(Object item, String id) {
        // Checked in the order Song, Mv, Accompaniment; the first matching type wins and other
        // types are ignored.
        if (item instanceof Song) {
            ((Song) item).setFromSourceId(id);
        } else if (item instanceof Mv) {
            ((Mv) item).setFromSourceId(id);
        } else if (item instanceof Accompaniment) {
            ((Accompaniment) item).setFromSourceId(id);
        }
    }
}
