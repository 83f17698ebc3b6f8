/*
 * Keeps three lists of the user's books, each as a data LiveData paired with a StatusLiveData:
 * recently heard books, favourite books page by page, and downloaded long-audio episodes. The
 * recent and downloaded lists are built on the io scheduler and set on the main thread, and their
 * subscriptions are held in one CompositeDisposable that onCleared empties. Favourite pages are
 * loaded by a LongAudioProgramViewModel, which writes both the page and its status into LiveData
 * owned here.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.mine;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.entity.LongAudioProgramPage;
import com.zaltatro.android.auto.ui.fragment.fav.LongAudioProgramViewModel;
import com.zaltatro.android.auto.ui.fragment.recent.RecentLongAudioLoader;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;
import com.zaltatro.ultimatetv.download.SongDownloadHelper;
import com.zaltatro.ultimatetv.entity.Song;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's bookshelf: books heard lately, favourite (subscribed) books page by page, and the
 * downloaded episodes of books; each list with its own load status.
 */
public class VoiceBookMineViewModel extends BaseViewModel2 {

    public final StatusLiveData<RequestStatus> recentStatus = new StatusLiveData<>();
    public final StatusLiveData<RequestStatus> subscriptionStatus = new StatusLiveData<>();
    public final StatusLiveData<RequestStatus> downloadStatus = new StatusLiveData<>();

    public final MutableLiveData<List<RecentPlayAudio>> recentAudios = new MutableLiveData<>();
    public final MutableLiveData<Response<LongAudioProgramPage>> subscriptionResponse = new MutableLiveData<>();
    public final MutableLiveData<List<Song>> downloadedSongs = new MutableLiveData<>();

    private final RecentLongAudioLoader recentLoader = new RecentLongAudioLoader();
    private final LongAudioProgramViewModel subscriptionLoader = new LongAudioProgramViewModel();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * repository and groupRepository are fields of BaseViewModel2; here they point at the two
     * loaders this class owns.
     */
    public VoiceBookMineViewModel() {
        repository = subscriptionLoader;
        groupRepository = recentLoader;
    }

    /**
     * A status that has never been set reads as null and counts as not loading.
     */
    public boolean isLoading(StatusLiveData<RequestStatus> status) {
        RequestStatus value = status.getValue();
        return value != null && value.state == RequestStatus.RequestState.LOADING;
    }

    /** The books heard lately, as the player's history has them. */
    public Observable<List<RecentPlayAudio>> fetchRecentAudios() {
        return recentLoader.createRecentLongAudioObservable();
    }

    public void requestRecentFirstPage() {
        // LOADING is set before subscribing. setValue is allowed only on the main thread, so this
        // method must be called from it.
        recentStatus.setValue(RequestStatus.loading());
        // The list is built on io and delivered on the main thread. The disposable is kept so
        // onCleared can drop a result that arrives after the ViewModel is gone.
        disposables.add(fetchRecentAudios()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // The data is set before the status turns SUCCESS, so an observer reacting to
                    // the status already sees the new list.
                    recentAudios.setValue(list);
                    recentStatus.setValue(RequestStatus.success());
                }, e -> recentStatus.setValue(RequestStatus.error(e.getMessage(), e))));
    }

    /** Forgets the list shown and loads it again. */
    public void resetRecent() {
        // Emptying the list first lets the screen drop the old rows while the reload runs; if the
        // reload fails, the list stays empty.
        recentAudios.setValue(new ArrayList<>());
        requestRecentFirstPage();
    }

    public void loadSubscriptionPage(int page, int pageSize) {
        // The loader writes the page and its status into these two LiveData itself.
        subscriptionLoader.loadLongAudioPrograms(page, pageSize, subscriptionResponse, subscriptionStatus);
    }

    /** Loads the page again from the start, dropping a load still under way. */
    public void reloadSubscriptionPage(int page, int pageSize) {
        subscriptionLoader.cancel();
        loadSubscriptionPage(page, pageSize);
    }

    /** The downloaded episodes of books (long audio only). */
    public Observable<List<Song>> fetchDownloadedSongs() {
        // fromCallable defers reading the downloads until subscription, so in loadDownloadedSongs
        // the read runs on io. Anything thrown here arrives as the error callback.
        return Observable.fromCallable(() -> {
            List<Song> books = new ArrayList<>();
            for (Song song : SongDownloadHelper.getInstance().getDownloadSong()) {
                // Only songs flagged 1 are kept. For example, downloads flagged 1, 0, 1 give the
                // first and third; with no match the result is an empty list, not null.
                if (song.isLongAudio == 1) {
                    books.add(song);
                }
            }
            return books;
        });
    }

    public void loadDownloadedSongs() {
        downloadStatus.setValue(RequestStatus.loading());
        disposables.add(fetchDownloadedSongs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    downloadedSongs.setValue(list);
                    downloadStatus.setValue(RequestStatus.success());
                }, e -> downloadStatus.setValue(RequestStatus.error(e.getMessage(), e))));
    }

    @Override
    protected void onCleared() {
        // clear disposes pending loads so that no callback sets LiveData after clearing, and it
        // leaves the container usable.
        disposables.clear();
        super.onCleared();
    }
}
