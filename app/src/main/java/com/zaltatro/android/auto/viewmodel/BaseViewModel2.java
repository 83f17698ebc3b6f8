package com.zaltatro.android.auto.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Base of the page view models: a status LiveData for the page and the repository that loads
 * into it; the repository's requests end with the view model.
 */
public class BaseViewModel2 extends ViewModel {

    public StatusLiveData<RequestStatus> statusLiveData = new StatusLiveData<>();

    /** The same status LiveData under the names the view models pass to their repositories. */
    public final StatusLiveData<RequestStatus> requestStatus = statusLiveData;
    public final StatusLiveData<RequestStatus> state = statusLiveData;
    public final StatusLiveData<RequestStatus> statusEvents = statusLiveData;

    protected BaseViewModel repository;

    /** A second repository (e.g. the groups beside the list); its requests end with the view model too. */
    protected BaseViewModel groupRepository;

    /** The repository of the order a payment opens; its requests end with the view model too. */
    protected BaseViewModel joinOrderRepository;

    /** The favourite playlists' repository (main screen); its requests end with the view model too. */
    protected BaseViewModel favPlaylistRepository;

    /** The repository that counts the user's songs (mine page); its requests end with the view model too. */
    protected BaseViewModel songCountRequest;

    /** Starts the page's first load; view models with one override it. */
    public void loadData() {
    }

    public StatusLiveData<RequestStatus> getStatusLiveData() {
        return statusLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (repository != null) {
            repository.cancel();
        }
        if (groupRepository != null) {
            groupRepository.cancel();
        }
        if (joinOrderRepository != null) {
            joinOrderRepository.cancel();
        }
        if (favPlaylistRepository != null) {
            favPlaylistRepository.cancel();
        }
        if (songCountRequest != null) {
            songCountRequest.cancel();
        }
    }
}
