/*
 * Routes a banner's jump action to a screen or a dialog. handleBannerJump either shows a banner
 * image dialog for type 10 or splits the jump id into a tag and a sub id. dispatchBannerTag then
 * picks the destination by tag and hands setting and home sub ids to two small switch helpers.
 * Most destinations open through FragmentLauncher, login and VIP go through VipDialogLauncher, and
 * feedback first fetches a short link asynchronously. The single instance is created eagerly and
 * holds no state besides its log tag.
 */
package com.zaltatro.android.auto.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.auto.network.ShortLinkApi;
import com.zaltatro.android.auto.network.entity.ShortLinkBean;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.BannerImageDialog;
import com.zaltatro.android.auto.ui.dialog.FeedbackFragment;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.audioquality.AudioQualityFragment;
import com.zaltatro.android.auto.ui.fragment.catalogue.CatalogueTabFragment;
import com.zaltatro.android.auto.ui.fragment.fav.FavFragment;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.mine.FeedbackLinkRequest;
import com.zaltatro.android.auto.ui.fragment.player.PlayerFragment;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.auto.ui.fragment.setting.AutoSettingFragment;
import com.zaltatro.android.auto.ui.fragment.tab.TabSelectFragment;
import com.zaltatro.android.auto.ui.fragment.vipereffect.EqSettingFragment;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.LongAudioUtils;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;

import app.functions.ResponseConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BannerJumpManager {

    private final String TAG = "BannerJumpManager";
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static final BannerJumpManager sInstance = new BannerJumpManager();

    private BannerJumpManager() {

    }

    /**
     * For type 10, jumpId is passed to BannerImageDialog's constructor; for every other type,
     * jumpType is ignored and jumpId is parsed. Example: "setting_1" gives tag "setting" and sub
     * id "1", which opens AudioQualityFragment; "search" gives tag "search" with sub id "-1".
     */
    public void handleBannerJump(final int jumpType, final String jumpId) {
        KGLog.d(TAG, "jump type is " + jumpType);
        KGLog.d(TAG, "jump key is " + jumpId);
        if (jumpType == 10) {
            // Posted to the main thread so the dialog is shown there, whatever thread called
            // handleBannerJump.
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    BannerImageDialog dialog = new BannerImageDialog(jumpId);
                    dialog.setStyle(0, R.style.UserVipDialogTheme);
                    dialog.show(MediaActivity.getInstance().getSupportFragmentManager(), "BannerJumpImgDialog");
                }
            });
            // Returning here keeps type 10 ids from also being parsed as tags.
            return;
        }
        // Only the first two underscore-separated parts are used, so "a_b_c" yields tag "a" and
        // sub id "b".
        if (jumpId.contains("_")) {
            String[] tagArray = jumpId.split("_");
            dispatchBannerTag(tagArray[0], tagArray[1]);
        } else {
            // "-1" stands for no sub id: setting and home fall to their default branch and open
            // nothing, while catalogue passes -1 on as banner_jump_to.
            dispatchBannerTag(jumpId, "-1");
        }
    }

    /**
     * Unknown tags reach the empty default and do nothing. The setting, home and catalogue
     * branches parse subId with Integer.valueOf, which throws NumberFormatException on non-numeric
     * text, so their sub ids must be integers.
     */
    private void dispatchBannerTag(String openTag, String subId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "jump tag = " + openTag + ",subId =" + subId);
        }
        switch (openTag) {
            case "effect":
                PayStatistics.getInstance().setPaySource("蝰蛇音效固定入口");
                FragmentLauncher.startFragment(EqSettingFragment.class, null);
                break;
            case "setting":
                openSettingPage(Integer.valueOf(subId));
                break;
            case "login":

                // The login dialog needs the activity's FragmentManager, so nothing is shown when
                // no MediaActivity instance exists.
                if (MediaActivity.getInstance() != null) {
                    VipDialogLauncher.showLoginDialog(MediaActivity.getInstance().getSupportFragmentManager(), "/活动登录入口");
                }

                break;
            case "vip":

                VipDialogLauncher.showVipPage(MediaActivity.getInstance(), MediaActivity.getInstance().getSupportFragmentManager(), VipDialogConstants.VipTipType.TYPE_CAR_VIP);

                break;
            case "home":

                openHomeTab(Integer.valueOf(subId));
                break;
            case "mine":

                if (MainFragment.getInstance() != null) {
                    MainFragment.getInstance().selectTab(0);
                }
                break;
            case "ilike":

                // Favourites open only for a logged-in user; otherwise a login dialog is offered,
                // again only when the activity exists.
                if (UltimateTv.getInstance().isLogin()) {
                    FragmentLauncher.startFragment(FavFragment.class, null);
                } else {
                    if (MediaActivity.getInstance() != null) {
                        VipDialogLauncher.showLoginDialog(MediaActivity.getInstance().getSupportFragmentManager(), "/活动红心入口");
                    }
                }
                break;
            case "catalogue":
                Bundle bundle = new Bundle();
                // The numeric sub id reaches CatalogueTabFragment under the key banner_jump_to.
                bundle.putInt("banner_jump_to", Integer.valueOf(subId));
                FragmentLauncher.startFragment(CatalogueTabFragment.class, bundle);
                break;
            case "longaudiofree":

                LongAudioUtils.INSTANCE.startFreePage();
                break;
            case "play":

                Bundle bundlePlay = new Bundle();
                bundlePlay.putString("FROM_SOURCE", "banner");
                FragmentLauncher.startFragment(PlayerFragment.class, bundlePlay);
                break;
            case "search":
                FragmentLauncher.startFragment(SearchFragment.class, null);
                break;
            case "feedback":

                // The short link is requested on the io scheduler and delivered on the main
                // thread, where the fragment is started. If the activity is gone or the returned
                // data is empty, nothing opens.
                ShortLinkApi.getShortLink(FeedbackLinkRequest.FEEDBACK_URL).
                        subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseConsumer<ShortLinkBean>() {
                            @Override
                            public void accept(ShortLinkBean feedbackLink) throws Exception {
                                if (MediaActivity.getInstance() != null && !TextUtils.isEmpty(feedbackLink.getData())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("KEY_QR_URL", feedbackLink.getData());
                                    FragmentLauncher.startFragment(FeedbackFragment.class, bundle);
                                }

                            }
                        });
                break;
            default:
        }
    }

    /**
     * Only sub id 0 has a destination, the tab selection page; any other value opens nothing.
     */
    private void openHomeTab(int subId) {
        switch (subId) {
            case 0:
                FragmentLauncher.startFragment(TabSelectFragment.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Sub id 0 opens the general settings page and 1 opens the audio quality page; any other
     * value, including the -1 default, is ignored.
     */
    private void openSettingPage(int subId) {
        switch (subId) {
            case 0:
                FragmentLauncher.startFragment(AutoSettingFragment.class, null);
                break;
            case 1:
                FragmentLauncher.startFragment(AudioQualityFragment.class, null);
                break;
            default:
                break;
        }
    }

    public static BannerJumpManager getInstance() {
        return sInstance;
    }

}
