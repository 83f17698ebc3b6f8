/*
 * Gathers the string names of broadcast actions and intent-extra keys, plus four small int values,
 * as public static final fields so that every sender and receiver spells a name the same way. Most
 * fields hold literals and are therefore compile-time constants; four are built during class
 * initialization by appending a fixed suffix to the package name obtained through
 * KGCommonApplication.getContext(). The class holds no mutable state and runs no logic, so
 * correctness rests entirely on each string staying identical wherever it is sent, matched or read
 * back.
 */
package com.zaltatro.common.constant;

import android.content.Intent;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Extending Intent adds no behaviour here; it only lets the platform's own Intent constants, such
 * as ACTION_VIEW, also be reached through this class name, while a field declared here would hide
 * an inherited one of the same name. With no constructor declared, Java supplies the default one,
 * so an instance is just an empty Intent.
 */
public class KGIntent extends Intent {
    /**
     * An IntentFilter matches an action by exact, case-sensitive string equality, so the spelling
     * inside each literal, not the field name, is what a broadcast and its receiver must agree on.
     */
    public static final String appStart = "com.zaltatro.android.auto.app_start";
    /**
     * Each literal-valued field is a compile-time constant that the compiler copies into every
     * class referring to it, so after a value changes those classes must be recompiled, and any
     * code that writes the raw string instead of the field has to be changed by hand.
     */
    public static final String userLogout = "com.zaltatro.android.auto.user_logout";
    /**
     * Differs from autoLoginFailed in its last segment, so a receiver registered for only one of
     * the two never gets broadcasts sent with the other; a filter wanting both must list both.
     */
    public static final String loginFailed = "com.zaltatro.android.auto.login_faild";
    public static final String autoLoginFailed = "com.zaltatro.android.auto.auto_login_faild";
    public static final String loginTimeError = "com.zaltatro.android.auto.login_time_error";
    /**
     * The fields above put their name straight after com.zaltatro.android.auto, while this one and
     * many below add an action segment first; that segment is part of the value, so the pattern
     * copied for a new constant decides what must match.
     */
    public static final String tokenIsNull = "com.zaltatro.android.auto.action.token_is_null";
    public static final String tokenIllegal = "com.zaltatro.android.auto.action.token_illegal";

    public static final String offlineListRefresh = "com.zaltatro.android.auto.action.offline_list_refresh";

    /**
     * Only part of this long literal is reflected in the field name, so look up senders and
     * receivers by the field rather than by a string rebuilt from the name.
     */
    public static final String downloadManagerLosslessAllStart = "com.zaltatro.android.auto.action.downloadmanager_lossless_all_start_sucess";
    public static final String downloadManagerBuyedUpdate = "com.zaltatro.android.auto.action.downloadmanager_buyed_update";
    public static final String downloadManagerAlbumUpdate = "com.zaltatro.android.auto.action.downloadmanager_album_update";


    /**
     * 用户信息改变
     */
    public static final String userInfoChanged = "com.zaltatro.android.auto.user_info_changed";

    /**
     * Lacks the com.zaltatro prefix entirely and separates every word with a dot, a different
     * pattern from its neighbours.
     */
    public static final String downloadDialogJumpAd = "music.download.dialog.jump.ad";

    public static final String userStatusChanged = "com.zaltatro.android.auto.action.user_status_changed";


    /**
     * The tail here is written in upper case; because matching is case-sensitive, a lower-case
     * copy of this string would name a different action.
     */
    public static final String userInfoGetSuccessAction = "com.zaltatro.android.auto.action.ACTION_USER_INFO_GET_SUCCESS";
    public static final String userInfoGetFailed = "com.zaltatro.android.auto.action.ACTION_USER_INFO_GET_FAILED";
    public static final String userInfoRefreshSuccess = "com.zaltatro.android.auto.userinfo.refrese_success";

    /**
     * A bare lower-case name without any package prefix; it is a different string from
     * exitAppWithSupportEvent, which is built from the package name further down.
     */
    public static final String exitApp = "action_exit_app";
    /**
     * 广播
     */
    public static final String headsetPlug = "android.intent.action.HEADSET_PLUG";
    /**
     * Sits in the android.intent.action namespace rather than under this application's prefix, and
     * it is a separate string from both simStatusChange and chiannetSimChanged declared later.
     */
    public static final String simStateChanged = "android.intent.action.SIM_STATE_CHANGED";
    public static final String addMsgToLockScreen = "com.zaltatro.android.auto.add_msg_2_lock_screen";
    public static final String getConfigComplete = "com.zaltatro.android.auto.get_config_complete";

    public static final String switchToLocalPlayer = "com.zaltatro.android.auto.action.SWITCH_TO_LOCALPLAYER";

    /**
     * 跳转登录页面
     */
    public static final String loginPageShow = "com.zaltatro.android.auto.login_page_show";
    /**
     * A different action from finishLogin declared further down, so listening for one does not
     * deliver the other.
     */
    public static final String userLoginSuccess = "com.zaltatro.android.auto.user_login_success";
    /**
     * 用户完成付费
     */
    public static final String userPayFinished = "com.zaltatro.android.auto.action.user_pay_finished";
    /**
     * Not the same string as userPayFinished just above, which has an action segment and other
     * wording, so a receiver meant to react to both must register both.
     */
    public static final String payFinish = "com.zaltatro.android.auto.pay_finish";
    public static final String buyMusicSuccess = "com.zaltatro.android.auto.action.buy_music_success";
    public static final String buyVipSuccess = "com.zaltatro.android.auto.action.buy_vip_success";
    public static final String musicPackageStateChange = "com.zaltatro.android.auto.action.music_package_state_change";


    public static final String netSongReadToAdd = "com.zaltatro.android.auto.netsong_read_to_add";


    public static final String showOfflineDialog = "com.zaltatro.android.auto.action.show_offline_dialog";

    /**
     * Differs from netModeChanged declared later: here the word action comes last with no action
     * segment, there it is a segment before the name, so the two fields name two separate
     * broadcasts.
     */
    public static final String netModeChangedAction = "com.zaltatro.android.auto.net_mode_changed_action";
    public static final String noNetworkToast = "com.zaltatro.android.auto.no_network_toast.action";
    public static final String networkHasReady = "com.zaltatro.android.auto.action.network_has_ready";
    /**
     * Bare lower-case name, unrelated in spelling to networkHasReady just above even though both
     * sit in the same group.
     */
    public static final String netStateAvailed = "action_net_state_availed";


    /**
     * This and backgroundServiceConnected are separate strings; a filter listing only one of them
     * receives only that one.
     */
    public static final String backgroundServiceCreated = "com.zaltatro.android.auto.action.background_service_created";
    public static final String backgroundServiceConnected = "com.zaltatro.android.auto.action.background_service_connected";

    public static final String settingDownloadedChanged = "com.zaltatro.android.auto.setting_downloaded_changed";


    // 重新请求用户信息
    public static final String refreshUserInfo = "com.zaltatro.android.auto.refresh_user_info";
    // 刷头像
    public static final String userAvatarUpdate = "com.zaltatro.android.auto.action.user_avatar_update";
    /**
     * A separate action from userAvatarUpdate just above, which has an action segment and other
     * wording; the two cannot stand in for each other in a filter.
     */
    public static final String updateUserImage = "com.zaltatro.android.auto.update_user_image_action";
    // 通知主界面刷nickname
    public static final String userNicknameUpdate = "com.zaltatro.android.auto.action.user_nickname_update";

    public static final String skinChanged = "com.zaltatro.android.auto.skin_changed";


    /**
     * The three fields from here share one prefix and differ only in the word before fragment, so
     * a typo in that word silently produces a fourth, unmatched action.
     */
    public static final String startPlayMvFragment = "com.zaltatro.android.auto.start_play_mv_fragment";
    public static final String startCommentFragment = "com.zaltatro.android.auto.start_comment_fragment";
    public static final String startRingtoneFragment = "com.zaltatro.android.auto.start_ringtone_fragment";

    /**
     * Unlike the literal fields, this value is computed when the class is initialized, by
     * appending a fixed suffix to the package name returned through
     * KGCommonApplication.getContext(); for a package named x.y it becomes
     * x.y.android.sleep_mode_dialog. Not being a compile-time constant, it cannot be a switch case
     * label or annotation value, and reading it triggers class initialization, which calls
     * getContext() at that moment; reading only a literal field does not, since its value is
     * copied into the caller.
     */
    public static final String sleepModeDialog = KGCommonApplication.getContext().getPackageName() + ".android.sleep_mode_dialog";
    /**
     * Built the same way as sleepModeDialog with a different suffix, so both follow the package
     * name of the running application; a receiver has to compare against the computed field, not a
     * com.zaltatro literal.
     */
    public static final String closeSleepModeDialog = KGCommonApplication.getContext().getPackageName() + ".android.close_sleep_mode_dialog";
    public static final String vipBarShow = "com.zaltatro.android.auto.vip_bar_show";
    /**
     * This group joins action to the rest of the last segment with an underscore instead of using
     * a separate action segment, yet another spelling pattern that a new constant must not mix up.
     */
    public static final String startWalletRechargeSimpleActivity = "com.zaltatro.android.auto.action_start_wallet_recharge_simple_activity";
    public static final String startVipUpgradeActivity = "com.zaltatro.android.auto.action_start_vip_upgrade_activity";
    public static final String startVipInfoActivity = "com.zaltatro.android.auto.action_start_vip_info_activity";
    public static final String startLockScreenActivity = "com.zaltatro.android.auto.action_start_lock_screen_activity";
    /**
     * Despite the Key ending of its name, its value has the same dotted action shape as the
     * strings around it.
     */
    public static final String lockScreenKey = "com.zaltatro.android.auto.action.lockscreenkey";


    /**
     * Leaves out the auto segment used by most neighbours, so its value lives under
     * com.zaltatro.android.action.
     */
    public static final String parentPatternStateChanged = "com.zaltatro.android.action.parent.pattern.state.changed";




    /**
     * 文件管理
     **/
    public static final String fileMgrFileMove = "com.zaltatro.android.auto.action.ACTION_FILEMGR_FILE_MOVE";
    /**
     * When a string like this is used as an extra name, the reader must pass the identical string;
     * Intent getters such as getStringExtra return null, or the given default, for any other name.
     */
    public static final String fileMgrFileIdKey = "FILEMGR_FILEID";
    /**
     * Carries no prefix, so it stays apart from other extras in the same intent only as long as no
     * other key uses the same upper-case text.
     */
    public static final String fileMgrFilePathKey = "FILEMGR_FILEPATH";


    public static final String bd360DownloadCompleted = "com.zaltatro.android.auto.ACTION_360BD_DOWNLOAD_COMPLETED";


    public static final String startCoinPay = "com.zaltatro.android.auto.action.start_coin_pay";


    /**
     * Both this key and favPlayListKey start with KEY_FAV_PLAY_LIST, but Bundle lookups compare
     * whole keys, so neither retrieves a value stored under the other.
     */
    public static final String favPlayListUpdateStateKey = "KEY_FAV_PLAY_LIST_UPDATE_STATE";
    public static final String favPlayListKey = "KEY_FAV_PLAY_LIST";


    public static final String gotSongInfo = "action_got_song_info";

    /**
     * 拉取song音源信息后的回调类型
     */
    public static final String gotSongInfoFromKey = "key_got_song_info_from";

    public static final String getMyLikePlaylistId = "action_get_my_like_playlist_id";

    /**
     * 拉取歌手详情页
     */
    public static final String fetchSingerInfo = "action_fetch_singer_info";

    /**
     * Upper-case name without a prefix, the same style as the play-effect and mini-play-bar
     * strings that follow.
     */
    public static final String playerFragmentAudioQualityChange = "ACTION_PLAYER_FRAGMENT_AUDIO_QUALITY_CHANGE";

    /**
     * 音效变化
     */
    public static final String playEffectDataChanged = "ACTION_PLAY_EFFECT_DATA_CHANGED";

    /**
     * 音效出现bug
     */
    public static final String playEffectSwitchError = "ACTION_PLAY_EFFECT_SWITCH_ERROR";
    /**
     * 音效文件下载完成
     */
    public static final String playEffectFileDownloaded = "ACTION_PLAY_EFFECT_FILE_DOWNLOADED";

    /**
     * 迷你播放条的位置变化
     */
    public static final String miniPlayBarTop = "ACTION_MINI_PLAY_BAR_TOP";

    /**
     * This key and miniPlayBarMaxWidthKey are upper-case KEY_ strings sharing the MINI_PLAY_BAR
     * words with the ACTION_ string above, yet each is a separate value.
     */
    public static final String miniPlayBarTopValueKey = "KEY_MINI_PLAY_BAR_TOP_VALUE";

    public static final String miniPlayBarMaxWidthKey = "KEY_MINI_PLAY_BAR_MAX_WIDTH";

    /**
     * vip状态变化
     */
    public static final String vipStateChange = "com.zaltatro.android.auto.action.vip_state_change";

    public static final String wifiTransferGotoLocal = "com.zaltatro.android.auto.action.wifi.transfer.goto.local";


    /**
     * From here to psdBtIsAdded the values share one common word in place of the com.zaltatro
     * prefix; most actions begin with action_ and most keys with key_, but visionResultKey,
     * dayNightModeKey and playSearchMediaListKey begin with neither, and sendTts is upper case.
     */
    public static final String rankNameKey = "key_geely_rank_name";

    public static final String eqEffectIdKey = "key_geely_eq_effect_id";

    public static final String playSearchMediaListKey = "geely_play_search_media_list";


    public static final String playRankList = "action_geely_play_rank_list";

    public static final String keyPlayGuessLike = "action_geely_key_play_guess_like";

    public static final String visionCtrlReady = "action_geely_vision_ctrl_ready";

    public static final String visionResultKey = "geely_vision_result";

    public static final String handleVisionResult = "action_geely_handle_vision_result";

    public static final String updateEqEffect = "action_geely_update_eq_effect";

    public static final String dayNightModeKey = "geely_day_night_mode";


    public static final String dayNightModeChanged = "action_geely_day_night_mode_changed";
    public static final String psdBtModeChanged = "action_geely_psd_bt_mode_changed";
    public static final String mainFragNotTop = "action_geely_main_frag_not_top";
    /**
     * Equals the value of playSearchMediaListKey with action_ in front, so the two strings are
     * distinct and can travel in one intent without clashing.
     */
    public static final String playSearchMediaList = "action_geely_play_search_media_list";
    public static final String openEqEffectDialog = "action_geely_open_eq_effect_dialog";

    /**
     * Written in upper case, unlike the lower-case action_ strings around it; case counts when
     * filters match.
     */
    public static final String sendTts = "ACTION_GEELY_SEND_TTS";
    public static final String ttsCmdKey = "key_geely_tts_cmd";
    public static final String mediaSelected = "action_geely_media_selected";
    public static final String mediaFavOperation = "action_geely_media_fav_operation";
    public static final String mediaListSelected = "action_geely_media_list_selected";
    public static final String psdBtIsAdded = "action_geely_psd_bt_is_added";

    /**
     * Computed during class initialization like sleepModeDialog, but its suffix follows the
     * package name with no .android segment: for package x.y it is
     * x.y.exit_app_with_support_event.
     */
    public static final String exitAppWithSupportEvent = KGCommonApplication.getContext().getPackageName() + ".exit_app_with_support_event";


    public static final String widgetData = "ACTION_GEELY_WIDGET_DATA";

    public static final String widgetClickedPositionKey = "key_geely_widget_clicked_position";

    public static final String lyricKey = "key_lyric";


    public static final String observerLyricReregister = "com.zaltatro.android.auto.action.observer_lyric_reregister";
    /**
     * Differs from observerLyricReregister only by off in the last segment, so each needs its own
     * filter entry.
     */
    public static final String observerLyricOffReregister = "com.zaltatro.android.auto.action.observer_lyricoff_reregister";

    /**
     * 是否来自通知栏
     */
    public static final String fromNotificationKey = "key_from_notification";
    public static final String lyricRowChanged = "action_lyric_row_changed";

    public static final String observerPlayerReregister = "com.zaltatro.android.auto.action.observer_player_reregister";

    public static final String scrollComplete = "com.zaltatro.android.auto.scroll.complete";


    public static final String songKey = "songkey";

    public static final String m1DoubleClickAction = "m1_double_click_action";

    public static final String m1PluginDownloadComplete = "m1_plugin_download_complete";


    /*收藏按钮状态更新*/
    public static final String updateFavBtnState = "com.zaltatro.android.auto.update_fav_btn_state";
    public static final String favRaise = "fav_raise";

    /*清空播放队列成功*/
    public static final String clearPlaylistSuccess = "com.zaltatro.android.auto.clear_playlist_success";

    public static final String myPlaylistSortSuccess = "com.zaltatro.android.auto.myplaylist_sort_success";
    public static final String playlistUpdateSuccess = "com.zaltatro.android.auto.playlist_update_success";

    /*网络音乐编辑状态改变*/
    public static final String netMusicListEditMode = "com.zaltatro.android.auto.net_music_list_edit_mode_action";
    /*网络分类歌曲添加到我喜欢成功*/
    public static final String addNetFavSuccess = "com.zaltatro.android.auto.add_net_fav_success";
    public static final String addLocalFavSuccess = "com.zaltatro.android.auto.add_local_fav_success";

    /**
     * Three upper-case names sharing PLAY_MANAGER_, with no package prefix and no ACTION_ start.
     */
    public static final String playManagerClearCur = "PLAY_MANAGER_CLEAR_CUR";
    public static final String playManagerCheckOpenPlayer = "PLAY_MANAGER_CHECK_OPEN_PLAYER";
    public static final String playManagerCheckOpenLogin = "PLAY_MANAGER_CHECK_OPEN_LOGIN";

    public static final String refreshMyFavNum = "com.zaltatro.android.auto.refresh_my_fav_num";
    /*删除歌单成功刷新列表*/
    public static final String deleteSingleLocalPlaylist = "com.zaltatro.android.auto.delete_single_local_playlist";



    /**
     * These three sit under a music segment instead of action; playModeChangedToast is
     * playModeChanged's value with _toast appended, but whole-string matching means a receiver of
     * one never gets the other.
     */
    public static final String playStateChanged = "com.zaltatro.android.auto.music.playstatechanged";

    public static final String playModeChanged = "com.zaltatro.android.auto.music.playmodechanged";

    public static final String playModeChangedToast = "com.zaltatro.android.auto.music.playmodechanged_toast";

    public static final String unicomProxyTip = "com.zaltatro.android.auto.action_unicom_proxy_tip";

    public static final String unicomAvailable = "com.zaltatro.android.auto.action_unicom_available";

    public static final String unicomUnavailable = "com.zaltatro.android.auto.action_unicom_unavailable";

    /**
     * seekBarProgressChanged and widgetProgressChanged differ only in their first word, and
     * widgetProgressClear differs from the latter only in its last; each is its own action.
     */
    public static final String seekBarProgressChanged = "com.zaltatro.android.auto.ACTION_SEEK_BAR_PROGRESS_CHANGED";

    public static final String widgetProgressChanged = "com.zaltatro.android.auto.ACTION_WIDGET_PROGRESS_CHANGED";


    public static final String widgetProgressClear = "com.zaltatro.android.auto.ACTION_WIDGET_PROGRESS_CLEAR";


    /**
     * Differs from playbackServiceCreated only in its last word, so the two are distinct
     * broadcasts.
     */
    public static final String playbackServiceInitialized = "com.zaltatro.android.auto.action.playback_service_initialized";
    public static final String playbackServiceCreated = "com.zaltatro.android.auto.action.playback_service_created";
    public static final String playbackRemoveSong = "om.kugou.android.action.ACTION_PLAYBACK_REMOVE_SONG";


    public static final String refreshHistoryNum = "com.zaltatro.android.auto.refresh_history_num";


    /**
     * The three names from here are bare lower-case strings beginning action_, with no package
     * prefix.
     */
    public static final String resumePlayQueueEmpty = "action_resume_play_queue_empty";
    public static final String resumePlaySuccess = "action_resume_play_success";
    public static final String recoverPlayInfo = "action_recover_play_info";

    public static final String removeWaitingDialog = "com.zaltatro.android.auto.remove_watting_dialog";
    /**
     * A bare two-word name with neither a package prefix nor an action_ start.
     */
    public static final String openDialog = "open_dialog";


    public static final String getCurrentSdcard = "com.zaltatro.android.auto.action.support.get.current.sdcard";

    /*更新音乐列表*/
    public static final String updatePlaylist = "com.zaltatro.android.auto.update_playlist";

    public static final String qrdlnaResult = "com.zaltatro.android.auto.action.qrdlna_result";

    public static final String sendDeletedSongsId = "com.zaltatro.android.auto.send_deleted_songs_id";

    /**
     * This and updatePlaylistMusics both extend the value of updatePlaylist with another word, yet
     * all three are separate strings that filters never match against each other.
     */
    public static final String updatePlaylistAudio = "com.zaltatro.android.auto.update_playlist_audio";

    public static final String updatePlaylistMusics = "com.zaltatro.android.auto.update_playlist_musics";

    public static final String playlistLocalInfoCompleted = "com.zaltatro.android.auto.action.playlist.local.info.completed";

    /**
     * Paired with removeFromDownloadManager below; the two values differ in their first word only.
     */
    public static final String addToDownloadManager = "com.zaltatro.android.auto.add_to_download_manager";

    public static final String removeFromDownloadManager = "com.zaltatro.android.auto.remove_from_download_manager";

    public static final String downloadNumChange = "ACTION_DOWNLOAD_MUM_CHANGE";

    public static final String removeAudio = "com.zaltatro.android.auto.remove_audio";

    /**
     * Different from removeAudio above in both verb and ending, so the two are not
     * interchangeable.
     */
    public static final String deleteAudioOver = "com.zaltatro.android.auto.delete_audio_over";

    public static final String removeHash = "remove_hash";

    public static final String localAudioChange = "com.zaltatro.android.auto.action.local_audio_change";


    public static final String trafficProtection = "com.zaltatro.android.auto.action.traffic.protection";
    public static final String simStatusChange = "com.zaltatro.android.auto.action_standrad_sim_status_change";
    /**
     * A lower-case key_ string placed among action strings; like every key it is matched by its
     * full text.
     */
    public static final String onlyUserInfoKey = "key_only_user_info";


    /*歌单id需要修复*/
    public static final String playlistIdNeedFix = "action_playlist_id_need_fix";

    /*Play queue中播放的歌单类型*/
    public static final String playlistIdSourceKey = "key_playlist_id_source";

    /*已修复的歌单id*/
    public static final String playlistIdFixedKey = "key_playlist_id_fixed";

    /*sdk初始化信息*/
    public static final String ultimateSdkInitSuccess = "action_ultimate_sdk_init_success";

    /*sdk初始化信息*/
    public static final String ultimateSdkInitDone = "action_ultimate_sdk_init_done";

    /*sdk初始化code*/
    public static final String sdkInitCodeKey = "key_sdk_init_code";

    /*刷新token*/
    public static final String ultimateSdkRefreshToken = "action_ultimate_sdk_refresh_token";

    /**
     * Uses com.zaltatro without the android segment, so it shares neither the android.auto nor the
     * android.action stem.
     */
    public static final String recoveryPlayingBarAlbum = "com.zaltatro.recovery.playing.bar.album";

    public static final String mvQueueAdd = "action_mv_queue_add";

    /*mv*/
    public static final String exitMvPlay = "com.zaltatro.android.auto.action_exit_mv_play";

    /**
     * Distinct from exitMvPlay above: both join action_ to the name with an underscore, but their
     * words differ.
     */
    public static final String deleteMvOver = "com.zaltatro.android.auto.action_delete_mv_over";

    public static final String playViewScreenOn = "com.zaltatro.android.auto.play_view_screen_on_action";

    public static final String pcLinkableStateUpdate = "com.zaltatro.android.auto.action.kgpc_linkable_state_update";

    public static final String kingcardDowngrade = "com.zaltatro.android.action.kingcard_downgrade";

    public static final String downloadCurrentSong = "com.zaltatro.android.auto.download_current_song";

    public static final String updateListSuccessRefresh = "com.zaltatro.android.auto.action.update_list_success_refresh";

    /*同步完我喜欢*/
    public static final String cloudSyncingFav = "com.zaltatro.android.auto.mymusic.fav.cloudsycing";

    /**
     * Like parentPatternStateChanged, it sits under com.zaltatro.android.action with no auto
     * segment.
     */
    public static final String myFavFastCacheChanged = "com.zaltatro.android.action.myfav_fastcache_changed";

    public static final String lockscreenExit = "com.zaltatro.android.auto.lockscreen_exit";

    public static final String clearSongCache = "com.zaltatro.android.auto.clear_song_cache";

    public static final String gotFirstPlaylist = "com.zaltatro.android.auto.mycloudplaylistfragment.got_first_playlist";
    /*我喜欢的提前同步*/
    public static final String earlyFav = "com.zaltatro.android.auto.mymusic.fav.earlyfav";
    /**
     * Shares the key_got_song_info stem with gotSongInfoFromKey above but ends differently, so the
     * two hold separate extras in one intent.
     */
    public static final String gotSongInfoCurPlayKey = "key_got_song_info_cur_play";
    public static final String unicomGoToBuy = "com.zaltatro.android.auto.action_unicom_go_to_buy";
    public static final String unicomIsProxyOn = "com.zaltatro.android.auto.action_unicom_is_proxyon";
    public static final String unicomTrafficDialog = "com.zaltatro.android.auto.action_unicom_traffic_dialog";
    public static final String cloudPlaylistUpdated = "com.zaltatro.android.auto.cloud_playlist_updateed";
    public static final String cloudMusicDownload = "com.zaltatro.android.auto.cloud_music_download";
    public static final String cloudMusicSaved = "com.zaltatro.android.auto.cloud_music_saved";
    /**
     * DLNA_REMOVE and DLNA_SHOW below are bare upper-case names, while the other dlna strings use
     * the full lower-case prefix.
     */
    public static final String dlnaRemove = "DLNA_REMOVE";
    /*网络歌单收藏到我喜欢列表*/
    public static final String addNetHasFavList = "com.zaltatro.android.auto.add_net_has_fav_list";
    /*dlna*/
    public static final String dlnaClearDevice = "com.zaltatro.android.auto.dlna_clear_device";
    public static final String dlnaShow = "DLNA_SHOW";
    /**
     * dlnaDeviceStateChange and dlnaDeviceRemove separate words with underscores, but
     * dlnaDeviceFound and dlnaFunctionChange run them together; the exact form in each literal is
     * what has to match.
     */
    public static final String dlnaDeviceStateChange = "com.zaltatro.android.auto.dlna_devicestate_change";
    public static final String dlnaDeviceRemove = "com.zaltatro.android.auto.dlna_device_remove";
    public static final String dlnaDeviceFound = "com.zaltatro.android.auto.dlnadevicefound";
    public static final String dlnaFunctionChange = "com.zaltatro.android.auto.dlnafunctionchange";
    /*扫描完毕*/
    public static final String scanOver = "com.zaltatro.android.auto.scan_over";
    /**
     * A separate upper-case string from scanOver above; the two never match each other.
     */
    public static final String gotScanLocalFinish = "ACTION_GOT_SCAN_LOCAL_FINISH";
    /*云盘*/
    public static final String cloudMusicDeleteSuccess = "com.zaltatro.android.auto.cloud_music_delete_success";
    public static final String cloudUpdateCoverPicSuccess = "com.zaltatro.android.auto.cloud_update_coverpic_success";
    /*下载管理*/
    public static final String downloadListRefresh = "com.zaltatro.android.auto.action.download_list_refresh";
    public static final String updateLocalAudioList = "com.zaltatro.android.auto.action.update_local_audio_list";
    public static final String localAudioInfoUpdated = "com.zaltatro.android.auto.action.local_audio_info_updated";
    public static final String localAudioSortTypeChanged = "com.zaltatro.android.auto.action.local_audio_sort_type_changed";
    /**
     * Upper-case tail again, and distinct from downloadComplete and downloadMvComplete declared
     * later.
     */
    public static final String downloadSongFinish = "com.zaltatro.android.auto.action.ACTION_DOWNLOAD_SONG_FINISH";
    public static final String showVipSpeedOffDialog = "com.zaltatro.android.auto.action.show_vip_speed_off_dialog";

    public static final String dibbleSing = "com.zaltatro.hw.action.s.dibble.sing";
    /**
     * Both values sit under com.zaltatro.hw rather than com.zaltatro.android.
     */
    public static final String bt_key_event = "com.zaltatro.hw.adv.bt.keyevent";

    public static final String pcLinkSuccess = "com.zaltatro.android.auto.action.kgpc_link_success";
    /**
     * Differs from pcLinkSuccess only in its last word.
     */
    public static final String pcLinkFail = "com.zaltatro.android.auto.action.kgpc_link_fail";

    public static final String showForbiddenTips = "com.zaltatro.android.auto.show_forbidden_tips";

    public static final String netListenSuccess = "com.zaltatro.android.auto.action.ACTION_NET_LISTEN_SUCCESS";

    /**
     * The key strings from here to pcUserPlayPositionKey share a key_ start and a common segment,
     * so their final words alone keep them apart inside one intent's extras.
     */
    public static final String isFromPcKey = "key_is_from_kgpc";
    public static final String pcQrcodeJsonKey = "key_kgpc_qrcode_json";
    public static final String pcPlaySpeedKey = "key_kgpc_play_speed";
    public static final String pcPlaySpeedChange = "com.zaltatro.android.auto.action.kgpc_play_speed_change";
    public static final String pcUserOperationPlay = "com.zaltatro.android.auto.action.action_kgpc_user_operation_play";
    public static final String pcLinkFailReasonKey = "key_kgpc_link_fail_reason";
    public static final String pcLinkableRefreshNotifyKey = "key_kgpc_linkable_refresh_notify";
    public static final String pcUserPlayMusicKey = "key_kgpc_user_play_music";
    public static final String pcUserPlayPositionKey = "key_kgpc_user_play_position";
    /**
     * Bare lower-case action_ name with no package prefix, unlike the neighbouring pc actions.
     */
    public static final String musicFeesBuySuccess = "action_music_fees_buy_success";
    public static final String isMediaNotificationKey = "key_is_media_notification";
    public static final String scenePlaySongModified = "ACTION_SCENE_PLAY_SONG_MODIFIED";
    public static final String myFavSongCountKey = "KEY_MY_FAV_SONG_COUNT";
    public static final String gotMyFavSong = "ACTION_GOT_MY_FAV_SONG";
    public static final String gotMyPlayList = "ACTION_GOT_MY_PLAY_LIST";
    public static final String navigationMatchState = "com.zaltatro.android.auto.action.ACTION_NAVIGATION_MATCH_STATE";

    /**
     * Three separate key strings sharing the key_auth_ start; each extra is read back only under
     * its own full name.
     */
    public static final String authTokenKey = "key_auth_token";
    public static final String authIdKey = "key_auth_id";
    public static final String authExpireTimeKey = "key_auth_expire_time";
    public static final String accountIdReceived = "KUGOU_ID_RECEIVED";
    public static final String updateRecentSongs = "action_update_recent_songs";
    /**
     * The value of updateRecentSongs with _num appended; whole-string matching keeps the two
     * actions apart.
     */
    public static final String updateRecentSongsNum = "action_update_recent_songs_num";


    public static final String radioQuickPlayChange = "com.zaltatro.android.auto.action.radio_quick_play_change";
    /**
     * Has no action segment, unlike radioQuickPlayChange above.
     */
    public static final String enterRadioRunningFirstTime = "com.zaltatro.android.auto.enter_radio_running_first_time";

    public static final String onlineListenQualitySetSuccess = "com.zaltatro.android.auto.action.online_listen_quality_set_sucess";

    // 消息推送
    public static final String invokeForMessagePush = "com.zaltatro.android.auto.action.invoke_for_message_push";
    public static final String deviceMessagePush = "com.zaltatro.android.auto.action.mi_message_push";

    public static final String sleepAlarmTimer = "com.zaltatro.android.auto.action.sleep.alarm.timer";
    public static final String invokeForSubapp = "com.zaltatro.android.auto.action.invoke_for_subapp";
    public static final String invokeForPartnerApp = "com.zaltatro.android.auto.action.invoke_for_shiqu_app";
    public static final String searchFromThirdParty = "com.zaltatro.android.auto.action.search_from_xf";
    public static final String authorBaseDetail = "com.zaltatro.android.auto.action.author_base_detail";

    public static final String receiveVipService = "com.zaltatro.android.auto.action.receive_vip_service";

    public static final String sdcardEnoughSpace = "com.zaltatro.android.auto.action_sdcard_enough_space";

    /**
     * These three share a mediatransfer segment in place of action.
     */
    public static final String wifiConnectSuccess = "com.zaltatro.android.auto.mediatransfer.wifi_connect_success";
    public static final String pcTransferFileAdd = "com.zaltatro.android.auto.mediatransfer.pctransfer_fileadd";
    public static final String pcTransferFileRemove = "com.zaltatro.android.auto.mediatransfer.pctransfer_filerm";


    public static final String downloadComplete = "com.zaltatro.android.auto.action.download_complete";


    public static final String commonServiceCreated = "com.zaltatro.android.auto.action.common_service_created";

    public static final String downloadMvComplete = "com.zaltatro.android.auto.action.download_mv_complete";
    /**
     * Distinct from downloadComplete and downloadMvComplete although all three end in complete.
     */
    public static final String cacheComplete = "com.zaltatro.android.auto.action.cache_complete";

    public static final String finishLogin = "com.zaltatro.android.auto.action.finish_login";

    public static final String pushLogoutDialog = "action_push_logout_dialog";

    public static final String notifyRefreshClimaxPoint = "com.zaltatro.android.auto.action.notify_refresh_climax_point";
    /**
     * The value of notifyRefreshClimaxPoint with _again appended, so it is a second action, not a
     * variant the first filter also catches.
     */
    public static final String notifyRefreshClimaxPointAgain = "com.zaltatro.android.auto.action.notify_refresh_climax_point_again";

    public static final String loadWxQrcode = "com.zaltatro.android.auto.action.load_wx_qrcode";

    public static final String playFeeSongError = "com.zaltatro.android.auto.action.play.fee.song.error";

    /*检查更新*/
    public static final String checkAppUpdate = "com.zaltatro.android.auto.action.ACTION_CHECK_KUGOU_UPDATE";

    public static final String sendDestroyMsg = "com.zaltatro.android.auto.action.action_send_destory_mgs";

    /*歌手详情面板打开*/
    public static final String singerDetailOpen = "com.zaltatro.android.auto.action_singer_detail_open";

    /**
     * These two use a com namespace other than com.zaltatro and differ only in SHOW versus HIDE.
     */
    public static final String showStatusBar = "com.adayo.app.action.SHOW_STATUS_BAR";
    public static final String hideStatusBar = "com.adayo.app.action.HIDE_STATUS_BAR";

    public static final String hideSplashFromOtherAct = "action_media_act_hide_splash_from_other_act";



    public static final String chiannetSimChanged = "com.zaltatro.android.auto.action_chiannet_sim_is_changed";

    public static final String netModeChanged = "com.zaltatro.android.auto.action.net_mode_changed";

    /**
     * The upper-case ACTION_ and KEY_ names from here to personalFmOnStop carry no package prefix;
     * their uniqueness rests only on the words after that start.
     */
    public static final String playKtvModeChange = "ACTION_PLAY_NIO_KTV_MODE_CHANGE";

    public static final String playMagicModeChange = "ACTION_PLAY_MAGIC_MODE_CHANGE";
    public static final String longAudioDiyChange = "ACTION_LONG_AUDIO_DIY_CHANGE";
    public static final String showLongAudioSuVip = "ACTION_SHOW_LONG_AUDIO_SU_VIP";

    public static final String playEffectAiPicChange = "ACTION_PLAY_EFFECT_AI_PIC_CHANGE";
    public static final String playAiModeNeedVip = "ACTION_PLAY_AI_MODE_NEED_VIP";

    public static final String favLongAudioUpdate = "ACTION_FAV_LONG_AUDIO_UPDATE";
    /**
     * Three KEY_ strings sharing the FAV_LONG_AUDIO stem with favLongAudioUpdate; their full text
     * must be used intact when reading them back.
     */
    public static final String favLongAudioUpdateSuccessKey = "KEY_FAV_LONG_AUDIO_UPDATE_SUCCESS";
    public static final String favLongAudioIdKey = "KEY_FAV_LONG_AUDIO_ID";
    public static final String favLongAudioUpdateIsFavKey = "KEY_FAV_LONG_AUDIO_UPDATE_IS_FAV";
    public static final String personalFmOnStop = "ACTION_PERSONAL_FM_ON_STOP";
    public static final String personalRefreshPreload = "com.zaltatro.android.auto.action.personal.refesh_preload";
    /**
     * Computed at class initialization like sleepModeDialog; its suffix is a dot followed by
     * action_, so for package x.y the value is x.y.action_runner_bpm_90_changed.
     */
    public static final String runnerBpm90Changed = KGCommonApplication.getContext().getPackageName() + ".action_runner_bpm_90_changed";

    /**
     * Both fields are named in upper case and hold their own names as values; AUDIO_FOCUS_STATE is
     * a prefix of AUDIO_FOCUS_STATE_CHANGE, but the strings are still unequal.
     */
    public static final String AUDIO_FOCUS_STATE_CHANGE = "AUDIO_FOCUS_STATE_CHANGE";
    public static final String AUDIO_FOCUS_STATE = "AUDIO_FOCUS_STATE";

    /**
     * Four consecutive ints, 0 through 3, written in hex; as int constants they can serve as
     * switch case labels. Nothing in this class ties them to AUDIO_FOCUS_STATE or to any other
     * key.
     */
    public static final int stateZero = 0x0;
    public static final int stateOne = 0x1;
    public static final int stateTwo = 0x2;
    public static final int stateThree = 0x3;

    public static final String playStateChangeWithAudioFocus = "play_state_change_with_audio_focus";
    /**
     * The value here is the start of likeStateUpdateFromDevice's value, yet the two are separate
     * actions under whole-string matching.
     */
    public static final String likeStateUpdate = "ACTION_LIKE_STATE_UPDATE";
    public static final String likeStateUpdateFromDevice = "ACTION_LIKE_STATE_UPDATE_FROM_DEVICE_CONNECT";
    public static final String likeStateUpdateKey = "ACTION_LIKE_STATE_UPDATE_KEY";
    public static final String likeStateLike = "ACTION_LIKE_STATE_LIKE";
    /**
     * Holds exactly the same string as likeStateLike, so String.equals and any IntentFilter treat
     * the two fields as one value, and a receiver cannot tell which field a sender used.
     */
    public static final String likeStateLikeAlias = "ACTION_LIKE_STATE_LIKE";
    /**
     * A bare key text with no prefix, so it is matched only by that short string.
     */
    public static final String currentAlbumId = "album_id";

    public static final String reloadQueueIsEmpty = "reload_queue_is_empty";
    public static final String setCurrentIndexDone = "action_set_current_index_done";

    public static final String allDownloadStop = "com.zaltatro.android.auto.action.all_download_stop";

    public static final String audioListChanged = "com.zaltatro.android.auto.action.audio_list_changed";

    public static final String songChangeNameSuccess = "com.zaltatro.android.auto.song.change.name.success";


    /**
     * Placed in the android.intent.action namespace, like simStateChanged, rather than under this
     * application's prefix.
     */
    public static final String songArtistNameChanged = "android.intent.action.song.artistname.changed";

    public static final String showPlayQueue = "com.zaltatro.android.auto.action.ACTION_SHOW_PLAY_QUEUE";

    public static final String clearDownloadHistoryList = "com.zaltatro.android.auto.download.clear_history_list";

    public static final String eqEnter = "com.zaltatro.android.auto.action.eq.enter";
    // eq模式改变
    public static final String eqChange = "com.zaltatro.android.auto.action.eq.change";

    public static final String upgradeDbFinish = "com.zaltatro.android.auto.action.ACTION_UPGRADE_DB_FINISH";

    /**
     * Uses a data segment where most neighbours use action.
     */
    public static final String vendorOperationContent = "com.zaltatro.android.auto.data.vendoroperationcontent";

    public static final String deleteAllPlaylist = "com.zaltatro.android.auto.delete_all_playlist";
    /**
     * This and updateAudioList below use neither an action segment nor upper case.
     */
    public static final String updateQueue = "com.zaltatro.android.auto.update_queue";

    public static final String updateAudioList = "com.zaltatro.android.auto.update_audio_list";

    public static final String clearNavLocalMusicBubble = "com.zaltatro.android.auto.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE";


    public static final String listenHistoryManipulation = "com.zaltatro.android.auto.action.listen_history_manipulation";
    public static final String listenPlayTime = "com.zaltatro.android.auto.action.listen_play_time";

    /**
     * 内部通知播放所有本地歌曲
     */
    public static final String playAllLocalSongs = "action_play_all_local_songs";

    /**
     * 内部通知播放所有已下载歌曲
     */
    public static final String playAllDownloadedSongs = "action_play_all_downloaded_songs";


    public static final String stopPlayNetSong = "com.zaltatro.android.auto.action_stop_play_net_song";

    /**
     * Has no action segment, like netSongReadToAdd declared near the top.
     */
    public static final String localToNetSongSuccess = "com.zaltatro.android.auto.local_to_netsong_success";

}
