/*
 * Holds the search screen's state. For each kind of search there is a LiveData for the response, a
 * StatusLiveData for the request status, and the repository that fills them. Most search methods
 * forward the keyword and paging flag to their repository together with the matching LiveData
 * pair, and observers see results through those public fields. Results that depend on sort type
 * and switch state sit in maps keyed "sortType_switchOpen", with every key created in the
 * constructor. Tagged song pages are indexed by tag number, and search history lives in a
 * SearchHistoryStore exposed as LiveData.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.ui.fragment.search.repository.AccompanimentSearchRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.AlbumSearchRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.LongAudioSearchHotRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.LongAudioSearchRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.MvSearchRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.PlaylistSearchRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.SearchComplexRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.SearchHotTabRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.SearchTipRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.SingerSearchRepository;
import com.zaltatro.android.auto.ui.fragment.search.repository.SongSearchRepository;
import com.zaltatro.android.auto.ui.fragment.search.store.SearchHistoryStore;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AccompanimentList;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.KeywordList;
import com.zaltatro.ultimatetv.entity.LongAudioInfo;
import com.zaltatro.ultimatetv.entity.LongAudioSearchHotList;
import com.zaltatro.ultimatetv.entity.MvList;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.SearchComplexList;
import com.zaltatro.ultimatetv.entity.SearchSongList;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;
import com.zaltatro.ultimatetv.entity.SingerList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchViewModel extends BaseViewModel2 {
    public static final int PAGE_SIZE = 10;
    private final SearchHistoryStore history = new SearchHistoryStore();
    public MutableLiveData<Response<KeywordList>> keywordResponse = new MutableLiveData<>();
    public final StatusLiveData<RequestStatus> keywordEvent = new StatusLiveData<>();
    private final SearchHotTabRepository hotWordRepository = new SearchHotTabRepository();
    public MutableLiveData<Response<LongAudioSearchHotList>> longAudioHotResponse = new MutableLiveData<>();
    public final StatusLiveData<RequestStatus> longAudioHotEvent = new StatusLiveData<>();
    private final LongAudioSearchHotRepository longAudioHotRepository = new LongAudioSearchHotRepository();
    public MutableLiveData<Response<SearchTipListV2>> tipResponse = new MutableLiveData<>();
    public StatusLiveData<RequestStatus> tipEvent = new StatusLiveData<>();
    private SearchTipRepository tipRepository = new SearchTipRepository();
    /**
     * Pager pair for tag index 0. The constructor also stores it in songPagerByTag, so
     * loadSongPage and searchSongsByTag with tag 0 publish to the same objects.
     */
    public SearchQueryLiveData<Response<SearchSongList>> defaultSongPager;
    public SearchQueryViewModelData<RequestStatus> defaultSongEventPager;
    /**
     * Song pager pairs by tag index. The constructor fills only index 0, and searchSongsByTag
     * reads both maps with the same index.
     */
    public Map<Integer, SearchQueryLiveData<Response<SearchSongList>>> songPagerByTag;
    public Map<Integer, SearchQueryViewModelData<RequestStatus>> songEventPagerByTag;
    /**
     * Tracks the current page per tag-and-keyword key so searchSongsByTag can work out which page
     * to request next.
     */
    public AggregateSongCache aggregateSongCache;
    private final SongSearchRepository searchPageRepository;
    public MutableLiveData<Response<SearchComplexList>> complexResponse;
    public final StatusLiveData<RequestStatus> complexEvent;
    private final SearchComplexRepository albumRepository;
    /**
     * Keyed by songKey. The constructor adds one entry for each combination of sort type 0 or 1
     * and switch state, four in all.
     */
    public Map<String, KeyedSearchLiveData<Response<AlbumList>>> albumResultsByKey;
    public Map<String, KeyedSearchState<RequestStatus>> albumEventsByKey;
    public PagedResultStore<Album> albumCache;
    private final AlbumSearchRepository songRepository;
    public MutableLiveData<Response<SingerList>> singerResponse;
    public final StatusLiveData<RequestStatus> singerEvent;
    private final SingerSearchRepository singerRepository;
    /**
     * Keyed by playlistKey, covering sort types 1, 2 and 3 with both switch states, six entries in
     * all.
     */
    public Map<String, KeyedSearchLiveData<Response<PlaylistList>>> playlistResultsByKey;
    public Map<String, KeyedSearchState<RequestStatus>> playlistEventsByKey;
    public PagedResultStore<Playlist> playlistCache;
    private final PlaylistSearchRepository playlistRepository;
    public MutableLiveData<Response<List<LongAudioInfo>>> longAudioResponse;
    public final StatusLiveData<RequestStatus> longAudioEvent;
    private final LongAudioSearchRepository longAudioRepository;
    private final AccompanimentSearchRepository accompanimentRepository;
    public MutableLiveData<Response<AccompanimentList>> accompanimentResponse;
    public final StatusLiveData<RequestStatus> accompanimentEvent;
    public MutableLiveData<Response<MvList>> mvResponse;
    public final StatusLiveData<RequestStatus> mvEvent;
    private final MvSearchRepository mvRepository;

    /**
     * Looks up the result and status pair for the sort type and switch state, then hands both to
     * songRepository.searchAlbums with the keyword and reset flag. A sort type other than 0 or 1
     * has no entry, so both lookups return null.
     */
    public void searchSongs(@NonNull final String keyWord, int sortType, boolean isSwitchOpen, boolean resetFirstPage) {
        String key = songKey(sortType, isSwitchOpen);
        songRepository.searchAlbums(resetFirstPage, keyWord, sortType, isSwitchOpen, this.albumResultsByKey.get(key), this.albumEventsByKey.get(key));
    }

    /**
     * Works like searchSongs but on the playlist maps, where valid sort types are 1 to 3, so sort
     * type 0 finds no entry.
     */
    public void searchPlaylists(@NonNull final String keyWord, int sortType, boolean isSwitchOpen, boolean resetFirstPage) {
        String key = playlistKey(sortType, isSwitchOpen);
        playlistRepository.searchPlaylists(resetFirstPage, keyWord, sortType, isSwitchOpen, this.playlistResultsByKey.get(key), this.playlistEventsByKey.get(key));
    }

    /**
     * The next page is 1 on reset, otherwise one past the cached page for this tag and keyword.
     * With nothing cached, getCurrentPage returns 1, so a non-reset call asks for page 2.
     * Aggregation is always off here.
     */
    public void searchSongsByTag(@NonNull String keyWord, int tagIndex, boolean resetPage) {
        String key = tagKey(tagIndex, keyWord);
        SearchQueryLiveData<Response<SearchSongList>> target = songPagerByTag.get(tagIndex);
        SearchQueryViewModelData<RequestStatus> viewModelData = songEventPagerByTag.get(tagIndex);
        int cur = aggregateSongCache.getCurrentPage(key);
        int nextPage = resetPage ? 1 : cur + 1;
        searchPageRepository.searchSongs(nextPage, keyWord, target, viewModelData, false);
    }

    public void addHistory(@NonNull String word) {
        history.addRecord(word);
    }

    public void clearHistoryRecords() {
        history.clearRecords();
    }

    /**
     * Produces the same form KeyedSearchLiveData and KeyedSearchState build for their own keys, so
     * sort type 0 with the switch off gives "0_false".
     */
    public String songKey(int sortType, boolean isSwitchOpen) {
        return sortType + "_" + isSwitchOpen;
    }

    public LiveData<List<String>> getHistory() {
        return history.getRecords();
    }

    /**
     * Same format as songKey, but its keys index the playlist maps.
     */
    public String playlistKey(int sortType, boolean isSwitchOpen) {
        return sortType + "_" + isSwitchOpen;
    }

    /**
     * Requests suggestions for the keyword with the fixed argument 10 and publishes into
     * tipResponse and tipEvent.
     */
    public void loadSearchTips(String keyword) {
        tipRepository.loadSearchTips(keyword, 10, tipResponse, tipEvent);
    }

    /**
     * Key for aggregateSongCache; tag 2 with the word "rain" gives "2_rain". Because the keyword
     * is part of the key, a new word has no cached state and starts from the default page.
     */
    public String tagKey(int tagIndex, String queryWord) {
        return tagIndex + "_" + queryWord;
    }


    /**
     * Creates every LiveData, map entry and repository at construction, so the keyed maps are
     * complete before any search method reads them.
     */
    public SearchViewModel() {
        this.defaultSongPager = new SearchQueryLiveData<>(0, "");
        this.defaultSongEventPager = new SearchQueryViewModelData<>(0, "");
        this.songPagerByTag = new HashMap<>();
        this.songEventPagerByTag = new HashMap<>();
        this.songPagerByTag.put(0, this.defaultSongPager);
        this.songEventPagerByTag.put(0, this.defaultSongEventPager);
        this.aggregateSongCache = new AggregateSongCache();
        this.searchPageRepository = new SongSearchRepository();
        this.complexResponse = new MutableLiveData<>();
        this.complexEvent = new StatusLiveData<>();
        this.albumRepository = new SearchComplexRepository();
        this.albumResultsByKey = new HashMap<>();
        this.albumEventsByKey = new HashMap<>();
        // Nested loops add one result and one status entry for each sort type and switch state.
        // The keys come from songKey, so the lookups in searchSongs match them.
        int[] sortTypes = new int[]{0, 1};
        boolean[] switchStates = new boolean[]{false, true};
        for (int type : sortTypes) {
            for (boolean switchOpen : switchStates) {
                String key = songKey(type, switchOpen);
                this.albumResultsByKey.put(key, new KeyedSearchLiveData<>(type, switchOpen));
                this.albumEventsByKey.put(key, new KeyedSearchState<>(type, switchOpen));
            }
        }
        this.albumCache = new PagedResultStore<>();
        this.songRepository = new AlbumSearchRepository();
        this.singerResponse = new MutableLiveData<>();
        this.singerEvent = new StatusLiveData<>();
        this.singerRepository = new SingerSearchRepository();
        this.playlistResultsByKey = new HashMap<>();
        this.playlistEventsByKey = new HashMap<>();
        // Playlist entries use sort types 1 to 3 with both switch states, keyed through
        // playlistKey.
        int[] playlistSortTypes = new int[]{1, 2, 3};
        boolean[] playlistSwitchStates = new boolean[]{false, true};
        for (int type : playlistSortTypes) {
            for (boolean switchOpen : playlistSwitchStates) {
                String key = playlistKey(type, switchOpen);
                this.playlistResultsByKey.put(key, new KeyedSearchLiveData<>(type, switchOpen));
                this.playlistEventsByKey.put(key, new KeyedSearchState<>(type, switchOpen));
            }
        }
        this.playlistCache = new PagedResultStore<>();
        this.playlistRepository = new PlaylistSearchRepository();
        this.longAudioResponse = new MutableLiveData<>();
        this.longAudioEvent = new StatusLiveData<>();
        this.longAudioRepository = new LongAudioSearchRepository();
        this.accompanimentRepository = new AccompanimentSearchRepository();
        this.accompanimentResponse = new MutableLiveData<>();
        this.accompanimentEvent = new StatusLiveData<>();
        this.mvResponse = new MutableLiveData<>();
        this.mvEvent = new StatusLiveData<>();
        this.mvRepository = new MvSearchRepository();
    }

    public void clearHistory() {
        history.clear();
    }

    /** Loads the hot search words into longAudioHotResponse. */
    public void loadHotSearch() {
        loadLongAudioHot();
    }

    public void loadLongAudioHot() {
        this.longAudioHotRepository.loadSearchHot(longAudioHotResponse, this.longAudioHotEvent);
    }

    public void searchAlbums(@NonNull final String keyWord, boolean firstPageLoad) {
        albumRepository.searchComplex(keyWord, firstPageLoad, complexResponse, complexEvent);
    }

    public void searchAccompaniments(@NonNull final String keyWord, boolean resetFirstPage) {
        accompanimentRepository.searchAccompaniment(resetFirstPage, keyWord, accompanimentResponse, accompanimentEvent);
    }

    public void searchLongAudios(@NonNull final String keyWord, boolean resetFirstPage) {
        longAudioRepository.searchLongAudio(resetFirstPage, keyWord, longAudioResponse, longAudioEvent);
    }

    public void searchMvs(@NonNull final String keyWord, boolean resetFirstPage) {
        mvRepository.searchMv(resetFirstPage, keyWord, mvResponse, mvEvent);
    }

    public void searchSingers(@NonNull final String keyWord, boolean resetFirstPage) {
        singerRepository.searchSingers(resetFirstPage, keyWord, singerResponse, singerEvent);
    }

    /**
     * Fetches the given page into the default song pager pair with aggregation off.
     */
    public void loadSongPage(@NonNull String keyWord, int page) {
        searchPageRepository.searchSongs(page, keyWord, defaultSongPager, defaultSongEventPager, false);
    }

    /**
     * Same request as loadSongPage, except the caller's aggregation flag is passed through to the
     * repository.
     */
    public void loadSongPageAggregated(@NonNull String keyWord, int page, boolean needSecondAggregation) {
        searchPageRepository.searchSongs(page, keyWord, defaultSongPager, defaultSongEventPager, needSecondAggregation);
    }
}
