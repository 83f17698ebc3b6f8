package com.zaltatro.android.auto.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Base of the page view models: a status LiveData for the page and the repository that loads
 * into it; the repository's requests end with the view model.
 */
public class BaseViewModel2 extends ViewModel {

    public StatusLiveData<RequestStatus> statusLiveData = new StatusLiveData<>();

    protected BaseViewModel repository;

    public StatusLiveData<RequestStatus> getStatusLiveData() {
        return statusLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (repository != null) {
            repository.cancel();
        }
    }
}
