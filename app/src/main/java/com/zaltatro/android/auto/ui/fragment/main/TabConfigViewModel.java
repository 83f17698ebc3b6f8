/*
 * Exposes the config and request-status LiveData that TabConfigManager observes, and forwards
 * loadTabConfig to the TabConfigRequest created as its repository.
 */
package com.zaltatro.android.auto.ui.fragment.main;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.livedata.SafeMutableLiveData;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.TabRegionConfig;

public class TabConfigViewModel extends BaseViewModel2 {
    public MutableLiveData<Response<TabRegionConfig>> tabConfigLiveData = new SafeMutableLiveData<>();
    public StatusLiveData<RequestStatus> statusLiveData = new StatusLiveData<>();

    public TabConfigViewModel() {
        repository = new TabConfigRequest();
    }

    /**
     * Depends on repository still holding the TabConfigRequest set in the constructor; any other
     * type makes the cast throw ClassCastException.
     */
    public void loadTabConfig() {
        ((TabConfigRequest) repository).fetchTabConfig(tabConfigLiveData, statusLiveData);
    }
}
