/*
 * Loads the KTV home's resource groups and tracks the page's load status. loadData asks the
 * HomeModuleRepository for the home of area KTV_AREA_ID, which fills groupListData and
 * fragmentViewStatus. The mediator turns each response into a KtvCategoryResult whose rows are
 * that response's groups. Because MediatorLiveData only watches its sources while it is active,
 * the conversion runs only while getCategoryData has an observer.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.entity.KtvCategoryResult;
import com.zaltatro.android.auto.ui.fragment.operationcontent.HomeModuleRepository;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.ResourceGroupList;

import java.util.ArrayList;

/**
 * The KTV home: the resource groups of the KTV area (the area of the KTV tab, id 521) and the
 * page's load status.
 */
public class KtvCategoryViewModel extends BaseViewModel2 {

    /** Area id of the KTV home (the id of its home tab). */
    public static final String KTV_AREA_ID = "521";

    /**
     * Public so the page can observe it directly; it goes to the repository together with
     * groupListData on each load.
     */
    public final StatusLiveData<RequestStatus> fragmentViewStatus = new StatusLiveData<>();
    private final MutableLiveData<Response<ResourceGroupList>> groupListData = new MutableLiveData<>();
    private final MediatorLiveData<KtvCategoryResult> categoryData = new MediatorLiveData<>();

    public KtvCategoryViewModel() {
        repository = new HomeModuleRepository();
        // Every response posted to groupListData produces a result. A null response, null data or
        // null group list gives an empty row list, so the page still gets a value.
        categoryData.addSource(groupListData, response -> {
            ArrayList<Object> rows = new ArrayList<>();
            if (response != null && response.data != null && response.data.groupList != null) {
                rows.addAll(response.data.groupList);
            }
            categoryData.setValue(new KtvCategoryResult(rows));
        });
    }

    public LiveData<KtvCategoryResult> getCategoryData() {
        return categoryData;
    }

    @Override
    public void loadData() {
        ((HomeModuleRepository) repository).loadAreaHome(KTV_AREA_ID, groupListData, fragmentViewStatus);
    }
}
