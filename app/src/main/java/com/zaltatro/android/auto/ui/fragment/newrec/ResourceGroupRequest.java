/*
 * Fetches vendor operation content for a module id and hands the Observable to the inherited
 * loadData, which publishes the response and request status. The plain variant publishes the
 * server data as is. The fixed-groups variant first inserts three locally built groups into the
 * returned group list.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceGroupList;

import java.util.Objects;

import io.reactivex.Observable;

public class ResourceGroupRequest extends BaseViewModel<Response<ResourceGroupList>> {


    public void loadOperationContent(String moduleId, MutableLiveData<Response<ResourceGroupList>> responseLiveData, StatusLiveData<RequestStatus> requestStatusLiveData) {
        Observable<Response<ResourceGroupList>> observable = UltimateSongApi.getVendorOperationContent(moduleId);
        loadData(observable, responseLiveData, requestStatusLiveData);
    }

    /**
     * Example: server groups [A(4883), B] become [VIP, A, classic, personal, B]. Without a 4883
     * group, [A, B] becomes [VIP, classic, personal, A, B].
     */
    public void loadOperationContentWithFixedGroups(String moduleId, MutableLiveData<Response<ResourceGroupList>> responseLiveData, StatusLiveData<RequestStatus> requestStatusLiveData) {
        Observable<Response<ResourceGroupList>> observable = UltimateSongApi.getVendorOperationContent(moduleId);
        observable = observable.map(response -> {
            // Insertion happens only for a successful response with a non-empty group list.
            // Otherwise the response passes through unchanged. The list is changed in place, so it
            // must support add.
            if (response.isSuccess() && response.getData() != null && !CollectionUtils.isEmpty(response.getData().groupList)) {
                ResourceGroup group = new ResourceGroup();
                group.name = "VIP专属雷达";
                group.moduleId = "car6585";
                // The VIP group goes in first, so the scan below also covers it and every index is
                // shifted by one.
                response.getData().groupList.add(0, group);

                ResourceGroup classicGroup = new ResourceGroup();
                classicGroup.name = "经典怀旧金曲";
                classicGroup.moduleId = "car6579";

                ResourceGroup personalGroup = new ResourceGroup();
                personalGroup.name = "私人专属好歌";
                personalGroup.moduleId = "car6577";

                // 4883 后面增加
                boolean addedAfter4883 = false;
                for (int i = 0; i < response.getData().groupList.size(); i++) {
                    ResourceGroup resourceGroup = response.getData().groupList.get(i);
                    // Objects.equals allows groups with a null module id. Only the first matching
                    // group gets the two groups after it.
                    if (Objects.equals(resourceGroup.getModuleId(), "4883")) {
                        response.getData().groupList.add(i + 1, classicGroup);
                        response.getData().groupList.add(i + 2, personalGroup);
                        addedAfter4883 = true;
                        break;
                    }
                }

                // Fallback places the two groups straight after the VIP group at the front.
                if (!addedAfter4883) {
                    response.getData().groupList.add(1, classicGroup);
                    response.getData().groupList.add(2, personalGroup);
                }
            }
            return response;
        });
        loadData(observable, responseLiveData, requestStatusLiveData);
    }

}
