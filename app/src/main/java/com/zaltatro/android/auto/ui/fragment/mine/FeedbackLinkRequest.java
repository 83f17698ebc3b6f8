/*
 * Builds the feedback page URL once, when the class is initialised, from device, app and user
 * parameters. It then asks the short-link service to shorten that URL through the inherited
 * loadData.
 */
package com.zaltatro.android.auto.ui.fragment.mine;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.network.ShortLinkApi;
import com.zaltatro.android.auto.network.entity.ShortLinkBean;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.common.utils.BuildInfo;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;

import java.util.Hashtable;

public class FeedbackLinkRequest extends BaseViewModel<ShortLinkBean> {

    //反馈地址
    public static String FEEDBACK_URL = "https://feedback.example/apps/appFeedback/dist/index.html?"
            + StringUtils.buildQueryString(buildFeedbackParams());

    /**
     * Runs from FEEDBACK_URL's static initialiser, so values such as network type or user id are
     * captured at class load and are not refreshed unless FEEDBACK_URL is reassigned. Hashtable
     * rejects null values, so every getter here must return non-null or put throws
     * NullPointerException.
     */
    public static Hashtable<String, String> buildFeedbackParams() {
        Hashtable<String, String> table = new Hashtable<>(8);
        table.put("iscrash", "2");
        String p = SystemUtils.getChannelID(KGCommonApplication.getContext());
        // Uses the channel ID, or the configured platform ID when the channel ID is empty.
        table.put("plat", TextUtils.isEmpty(p) ? KGConfigManager.getInstance().getConfig(CommonConfigKeys.usersdkparam_platId) : p);//渠道标识
        table.put("mode", SystemUtils.getPhoneModel());
        table.put("version", String.valueOf(SystemUtils.getVersionCode(KGCommonApplication.getContext())));
        String imei = SystemUtils.getImei(KGCommonApplication.getContext());
        String imsikey = SystemUtils.getDeviceIMSI(KGCommonApplication.getContext());
        table.put("imsikey", imsikey);
        // The IMEI is sent only after passing through StringUtils.encrypt.
        table.put("imeicrypt", StringUtils.encrypt(imei));
        table.put("nettype", String.valueOf(SystemUtil.getNetworkType(KGCommonApplication.getContext())));
        table.put("sys", String.valueOf(SystemUtils.getSDK()));
        table.put("preversion", String.valueOf(AppPrefs.getPreVersion()));
        table.put("uid", String.valueOf(AppPrefs.getKugouUserId()));
        table.put("deviceid", CommonSettingPrefs.getInstance().getDeviceId());
        table.put("viptype", "0");
        table.put("flowtype", "0");
        // Joins the build's git version and the version name with an underscore.
        table.put("gitversion", BuildInfo.getGitVersion() + "_" + SystemUtils.getVersionName(KGCommonApplication.getContext()));
        return table;
    }


    public void fetchFeedbackLink(MutableLiveData<ShortLinkBean> liveData,
                                  StatusLiveData<RequestStatus> statusLiveData) {
        // Sends the URL built at class load, not a freshly built one.
        loadData(ShortLinkApi.getShortLink(FEEDBACK_URL), liveData, statusLiveData);
    }
}
