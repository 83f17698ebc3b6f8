/*
 * Reports a gray-release package install. It gathers platform, version, channel, device id and git
 * version, adds an MD5 key and a signature, and sends one blocking GET through Retrofit. A
 * successful reply is recorded in preferences under the app version code and git version. Failures
 * are only logged, and only when KGLog.DEBUG is set.
 */
package app.velnora;

import android.content.Context;
import android.util.Log;

import com.zaltatro.AppPrefs;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.entity.SoftInfo;
import com.zaltatro.common.network.RetrofitClient;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.common.utils.BuildInfo;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.Md5Helper;
import com.zaltatro.common.utils.ParamSigner;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ultimatetv.UltimateTv;

import java.util.Hashtable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GrayPackageReporter {
    private Context context;
    private static final String TAG = "GetConfigUpdateProtocol";

    public GrayPackageReporter(Context context) {
        this.context = context;
    }

    /**
     * Runs call.execute() on the calling thread, so it blocks for the whole round trip and should
     * run off Android's main thread.
     */
    public void reportGrayPackage() {
        Hashtable<String, Object> params = new Hashtable<>();
        String plat;
        String ver;
        String ch;
        String key;
        String mid;
        String gitversion;
        SoftInfo softInfo = SystemUtils.getSoftInfo(context);
        mid = SystemUtils.getMid(context);
        ch = SystemUtils.getPackageChannelID(context);
        ver = softInfo.getVer();
        plat = softInfo.getPlat();
        gitversion = BuildInfo.getGitVersion();
        // The key is the MD5 of the five values joined with no separator in this exact order;
        // reordering them changes the key.
        key = new Md5Helper().getMd5(plat + ver + ch + mid + gitversion);
        // Hashtable rejects null values, so a null from any of these sources throws
        // NullPointerException here, outside the try block below.
        params.put("plat", plat);
        params.put("ver", ver);
        params.put("chl", ch);
        params.put("mid", mid);
        params.put("gitversion", gitversion);
        params.put("key", key);
        params.put("uuid", CommonSettingPrefs.getInstance().getUuid());
        // The signer receives the table with all seven entries, and the signature is put
        // afterwards; an entry added after this line would not feed the signature.
        String signature = ParamSigner.signParams(params);
        params.put("signature", signature);

        String url = KGConfigManager.getInstance().getConfig(CommonConfigKeys.statsmodule_url_gray_v2);

        GrayConfigApi api = RetrofitClient.getRetrofit().create(GrayConfigApi.class);
        Call<ResponseBody> call = api.fetchGrayConfig(url, params);
        try {
            Response<ResponseBody> response = call.execute();
            // Only a 2xx status saves the reported flag; any other status is silent, with neither
            // a save nor a log.
            if (response.isSuccessful()) {
                AppPrefs.saveGrayInstallReported(UltimateTv.getAppVerCode(), BuildInfo.getGitVersion(), true);
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "灰度包安装提交成功");
                }
            }
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "灰度安装失败,原因: " + Log.getStackTraceString(e));
            }
        }
    }
}
