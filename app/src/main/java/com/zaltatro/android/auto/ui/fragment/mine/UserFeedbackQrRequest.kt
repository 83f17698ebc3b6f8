/*
 * Builds a parameter table describing the device, app build, login user and VIP status, and uses
 * it to request a user feedback QR link through BaseViewModel.loadData. requestShortLink rebuilds
 * the parameters on every call, so they reflect the device and login state at request time.
 * getViptype reduces the user's active privileges to a single string.
 */
package com.zaltatro.android.auto.ui.fragment.mine

import androidx.lifecycle.MutableLiveData
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.network.CarApi
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.android.common.utils.UserPrivilegeUtils
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.setting.CommonSettingPrefs
import com.zaltatro.common.utils.BuildInfo
import com.zaltatro.common.utils.StringUtils
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.data.entity.User
import com.zaltatro.ultimatetv.entity.UserFeedbackQrData
import java.util.Hashtable

class UserFeedbackQrRequest : BaseViewModel<Response<UserFeedbackQrData>>() {

    /**
     * A missing user or no active privilege gives "0". Otherwise it appends "|name" for each
     * active privilege in the order car, suvip, svip, ksing, then removes every "|". For example,
     * car plus ksing gives "carksing".
     */
    private fun getViptype(user: User?): String {
        if (user == null) {
            return "0"
        }
        val viptype = StringBuilder()
        if (UserPrivilegeUtils.hasPrivilege(user.carVipEndTime, user.isVip)) {
            viptype.append("|car")
        }
        if (UserPrivilegeUtils.hasPrivilege(user.suVipEndTime, user.isSuVip)) {
            viptype.append("|suvip")
        }
        if (UserPrivilegeUtils.hasPrivilege(user.svipEndTime, user.isVip)) {
            viptype.append("|svip")
        }
        if (UserPrivilegeUtils.hasPrivilege(user.vipEndTimeForKSing, user.isVipForKSing)) {
            viptype.append("|ksing")
        }
        // The builder only ever holds "|name" pieces, so an empty result means no privilege
        // matched.
        return if (viptype.toString().trim().isEmpty()) {
            "0"
        } else {
            viptype.toString().replace("|", "")
        }
    }

    fun getRequestParams(): Hashtable<String, String> {
        // Hashtable rejects null keys and values, so any getter below that returns null makes put
        // throw NullPointerException.
        val params = Hashtable<String, String>(8)
        params.put("iscrash", "2")
        val plat = SystemUtils.getChannelID(KGCommonApplication.getContext())
        // Uses the channel id when it is non-empty, and otherwise falls back to the configured
        // platform id.
        params.put(
            "plat",
            if (android.text.TextUtils.isEmpty(plat))
                KGConfigManager.getInstance().getConfig(CommonConfigKeys.usersdkparam_platId)
            else
                plat
        )
        val mode = SystemUtils.getPhoneModel()
        //设置手机型号Mode
        params.put("mode", mode)
        val mVersionCode = SystemUtils.getVersionCode(KGCommonApplication.getContext())
        params.put("version", mVersionCode.toString())
        // 获取IMSI
        val imei = SystemUtils.getImei(KGCommonApplication.getContext())
        // The IMSI is sent as returned, while the IMEI is sent only after passing through
        // StringUtils.encrypt.
        params.put("imsikey", SystemUtils.getDeviceIMSI(KGCommonApplication.getContext()))
        params.put("imeicrypt", StringUtils.encrypt(imei))
        params.put("nettype", SystemUtil.getNetworkType(KGCommonApplication.getContext()).toString())
        // 获取SDK
        val sys = SystemUtils.getSDK()
        params.put("sys", sys.toString())
        params.put("preversion", AppPrefs.getPreVersion().toString())
        params.put("uid", AppPrefs.getKugouUserId().toString())
        params.put("device_id", CommonSettingPrefs.getInstance().getDeviceId())
        val loginUser = UltimateTv.getInstance().loginUser
        // Evaluated from the current login user, which may be null and then yields "0".
        params.put("viptype", getViptype(loginUser))
        params.put("flowtype", "0")
        params.put("gitversion", BuildInfo.getGitVersion())
        return params
    }

    fun requestShortLink(
        shortLinkData: MutableLiveData<Response<UserFeedbackQrData>>,
        statusLiveData: StatusLiveData<RequestStatus>
    ) {
        loadData(CarApi.getUserFeedbackQr(getRequestParams()), shortLinkData, statusLiveData)
    }

}
