/*
 * Defines string constants whose values serve as key names for stored settings and cached values.
 * As interface members every field is implicitly public, static and final. Lookup depends only on
 * each exact, case-sensitive value, so changing one leaves entries already saved under the old
 * text unreachable. The values mix lower snake, upper snake and camel case, and each must be used
 * exactly as written.
 */
package com.zaltatro.android.common;

public interface PrefKeys {

    /**
     * The constants follow no grouping order, so related keys such as the install dates or viper
     * entries sit far apart; search the values before adding one so that no two keys share text by
     * accident.
     */
    String latestApkVersion = "latest_apk_version";
    String lastSelectSoundEffectData = "LAST_SELECT_SOUND_EFFECT_DATA";
    String masterTapeLimitDays = "MASTER_TAPE_LIMIT_DAYS";
    String mineTabClickUpgradeApkVersion = "mine_tab_click_upgrade_apk_version";
    String lastSelectSoundEffectName = "LAST_SELECT_SOUND_EFFECT_NAME";
    String viperClearLimitDays = "VIPER_CLEAR_LIMIT_DAYS";
    String cacheApkFileVersion = "cache_apk_file_version";
    String lastSoundEffectOpenStatus = "LAST_SOUND_EFFECT_OPEN_STATUS";
    /**
     * KTV_TAB_OPEN_COUNT and KTV_OPEN_COUNT below are separate keys despite the shared wording.
     */
    String ktvTabOpenCount = "KTV_TAB_OPEN_COUNT";
    String cacheApkFileMd5 = "cache_apk_file_md5";
    /**
     * GIT_VERSION and COVER_GIT_VERSION are distinct entries; the COVER_ part belongs to the key
     * text itself.
     */
    String gitVersion = "GIT_VERSION";
    String ktvOpenCount = "KTV_OPEN_COUNT";
    /**
     * The isSend keys keep camel case inside their values, unlike most keys here, and only match
     * when read with that exact casing.
     */
    String isSendNewInstallRecord = "isSendNewInstallRecord";
    String coverGitVersion = "COVER_GIT_VERSION";
    String topBarHeightWindowInsets = "TOP_BAR_HEIGHT_WINDOW_INSETS";
    String isSendNewGrayInstallRecord = "isSendNewGrayInstallRecord";
    String dayNightStrategy = "DAY_NIGHT_STRATEGY";
    String bottomBarHeightWindowInsets = "BOTTOM_BAR_HEIGHT_WINDOW_INSETS";
    /**
     * newInstallDate, coverNewInstallDate, coverInstallDateTemp and installDate are four different
     * keys, so reading one never returns a value written under another.
     */
    String newInstallDate = "newInstallDate";
    String lastCheckUpdateTime = "LAST_CHECK_UPDATE_TIME";
    String eqNewEffectType = "EQ_NEW_EFFECT_TYPE";
    String coverInstallDateTemp = "coverInstallDateTemp";
    String keySignStatus = "KEY_SIGN_STATUS";
    String lastShowLimitFreeDialogPriority = "LAST_SHOW_LIMIT_FREE_DIALOG_PRIORITY";
    String filterPaths = "filter_paths";
    String changeUserPidStatus = "change_user_pid_status";
    /**
     * Same value as lastShowLimitFreeDialogPriority, so both constants name one entry: a write
     * through either is seen by reads through the other.
     */
    String lastShowLimitFreeDialogPriority2 = "LAST_SHOW_LIMIT_FREE_DIALOG_PRIORITY";
    String keyIsFilterByFileLength = "key_is_filter_by_file_length";
    String vipCompensateId = "vip_compensate_id";
    String showFreeLimitBlack = "SHOW_FREE_LIMIT_BLACK";
    /**
     * The value's spelling differs from the field name; the stored text, not the field name,
     * decides which entry is read.
     */
    String isAutoScanInterrupted = "is_auto_scan_interrputed";
    /**
     * Ends with an underscore, unlike complete keys, marking it as the start of a longer key; the
     * same holds for the other constants named with Prefix.
     */
    String vipDialogEntityPrefix = "vip_dialog_entity_";
    String limitActivityPreSoundEffect = "LIMIT_ACTIVITY_PRE_SOUND_EFFECT";
    String activeDate = "activeDate";
    String vipCrowdsDialogEntityPrefix = "vip_crowds_dialog_entity_";
    /**
     * Its value is spelled differently from the field name; only the string value matters for
     * lookup.
     */
    String longAudioVipPrefix = "long_auido_vip_";
    String errorDate = "errorDate";
    String invitePeopleDialogEntityPrefix = "invite_people_dialog_entity_";
    String hasGuidePlayerSwitchsong = "HAS_GUIDE_PLAYER_SWITCHSONG";
    String isSend30DaysAliveRecord = "isSend30DaysAliveRecord";
    /**
     * noticeDialogEntity further down is a complete key, and any key built from this longer prefix
     * can never equal it.
     */
    String noticeDialogEntityByUseridPrefix = "notice_dialog_entity_by_userid_";
    String hasGuidePlayerClosepage = "HAS_GUIDE_PLAYER_CLOSEPAGE";
    String isSend7DaysAliveRecord = "isSend7DaysAliveRecord";
    String noticeDialogEntity = "notice_dialog_entity";
    String hasGuidePlayerDoubleclick = "HAS_GUIDE_PLAYER_DOUBLECLICK";
    String isSend90DaysAliveRecord = "isSend90DaysAliveRecord";
    /**
     * Likewise, keys built from this prefix cannot collide with activityDialogEntity, which is
     * shorter and has no trailing underscore.
     */
    String activityDialogEntityByUseridPrefix = "activity_dialog_entity_by_userid_";
    String hasGuidePlayerSingleclick = "HAS_GUIDE_PLAYER_SINGLECLICK";
    String isSendActiveRecord = "isSendActiveRecord";
    String carFreeDialogConfigEntityPrefix = "car_free_dialog_config_entity_";
    String playerPageLyricSize = "PLAYER_PAGE_LYRIC_SIZE";
    String isSendDeepActiveRecord = "isSendDeepActiveRecord";
    String carFreeActivityIdForUidPrefix = "car_free_activity_id_for_uid_";
    String suVipPopDatePrefix = "su_vip_pop_date_";
    /**
     * Lower case without separators, like lastplaymusictime below; the stored text must match this
     * spelling exactly.
     */
    String playMusicDay = "playmusicday";
    String expireVipDialogEntityByUseridPrefix = "expire_vip_dialog_entity_by_userid_";
    String carVipPopDatePrefix = "car_vip_pop_date_";
    String lastPlayMusicTime = "lastplaymusictime";
    String activityDialogEntity = "activity_dialog_entity";
    String sVipPopDatePrefix = "s_vip_pop_date_";
    String eqCustomVipViperPath = "eq_custom_vip_viper_path";
    String lastPlayFromTracePath = "LAST_PLAY_FROM_TRACE_PATH";
    String vipVoiceLastPlayDate = "vip_voice_last_play_date";
    String localMusicSortType = "local_music_sort_type";
    String lastSearchId = "LAST_SEARCH_ID";
    String vipVoicePlayedCount = "vip_voice_played_count";
    String isFirstClickScan = "is_first_click_scan";
    String lastDataSource = "LAST_DATA_SOURCE";
    String mineLastQrcodeLoginMode = "mine_last_qrcode_login_mode";
    String ktvIsLyricMode = "ktv_is_lyric_mode";
    String playerFragmentShowVipTime = "PLAYER_FRAGMENT_SHOW_VIP_TIME";
    String skipAutoDownloadApkConfig = "skip_auto_download_apk_config";
    String recentToCloudStatus = "recent_to_cloud_status";
    String configVipContact = "CONFIG_VIP_CONTACT";
    String keyGuideShownForNewer = "key_guide_shown_for_newer";
    String recentShowOther = "recent_show_other";
    String mvDecodeMode = "MV_DECODE_MODE";
    String viperGuideBarLastShowTimePrefix = "viper_guide_bar_last_show_time_";
    String voiceEffectSelect = "voice_effect_select";
    String miniPlayBarLayoutParam = "mini_play_bar_layout_param";
    String viperOutputMode = "VIPER_OUTPUT_MODE";
    String viperGuideDialogLastShowTimePrefix = "viper_guide_dialog_last_show_time_";
    String playModeSelect = "play_mode_select";
    String changePlayerLayoutParam = "change_player_layout_param";
    String viperOptionMode = "VIPER_OPTION_MODE";
    String usedViperQualityPrefix = "used_viper_quality_";
    String mvPlayModeSelect = "mv_play_mode_select";
    String playerLayoutPos = "player_layout_pos";
    /**
     * viperCustomName1/2 and viperCustomContent1/2 form two numbered pairs with four distinct
     * values, so each slot has its own name key and content key.
     */
    String viperCustomName1 = "VIPER_CUSTOM_NAME_1";
    String viperQualityDialogShowCountPrefix = "viper_quality_dialog_show_count_";
    String curQueenType = "cur_queen_type";
    String curPlayRecordResourceInfo = "cur_play_record_resource_info";
    String viperCustomName2 = "VIPER_CUSTOM_NAME_2";
    String viperQualityBarShowCountPrefix = "viper_quality_bar_show_count_";
    String historyChannelMusicQueenList = "history_channel_music_queen_list";
    String curCatalogueTab = "cur_catalogue_tab";
    String viperCustomContent1 = "VIPER_CUSTOM_CONTENT_1";
    String playSpeedLongAudio = "play_speed_long_audio";
    String curRadio = "cur_radio";
    String curPerfectionTab = "cur_perfection_tab";
    String viperCustomContent2 = "VIPER_CUSTOM_CONTENT_2";
    String parentalPatternPassword = "parental_pattern_password";
    String seekPos = "seek_pos";
    String voiceEffectSelectType = "voice_effect_select_type";
    String viperTipCount = "VIPER_TIP_COUNT";
    String parentalPatternSetPwdTime = "parental_pattern_set_pwd_time";
    String curPos = "cur_pos";
    String voiceEffectSelectTypeCarModel = "voice_effect_select_type_car_model";
    String viperTipTime = "VIPER_TIP_TIME";
    String lastPlayingListId = "last_playing_list_id";
    String feedbackShowUpload = "FEEDBACK_SHOW_UPLOAD";
    String skinPkgMd5 = "skin_pkg_md5";
    String curPlayingListId = "cur_playing_list_id";
    String feedbackShowUploadTimes = "FEEDBACK_SHOW_UPLOAD_TIMES";
    String selectEffectIndexNew = "SELECT_EFFECT_INDEX_NEW";
    String hasAudioFocus = "has_audio_focus";
    String recentMigrateOld = "RECENT_MIGRATE_OLD";
    String selectEffectName = "SELECT_EFFECT_NAME";
    String keyNightMode = "KEY_NIGHT_MODE";
    String curGuessLikeSong = "CUR_GUESS_LIKE_SONG";
    String firstFreeLetterAndAi = "FIRST_FREE_LETTER_AND_AI";
    String keyMylikePlaylistId = "key_mylike_playlist_id";
    String enableMultiChannelFeature = "ENABLE_MULTI_CHANNEL_FEATURE";
    String lastAutoPlayMode = "LAST_AUTO_PLAY_MODE";
    String mvQuality = "mv_quality";
    String enableMultiChannelFeatureByPlaying = "ENABLE_MULTI_CHANNEL_FEATURE_BY_PLAYING";
    String selectRadioSceneIndex = "SELECT_RADIO_SCENE_INDEX";
    /**
     * song_quality and song_quality_2 are separate entries; the suffix keeps them from sharing a
     * value.
     */
    String songQuality = "song_quality";
    String noShowAgainQualityVipTip = "NO_SHOW_AGAIN_QUALITY_VIP_TIP";
    String firstEnterRadioScene = "FIRST_ENTER_RADIO_SCENE";
    String songQuality2 = "song_quality_2";
    String curTabEntityData = "cur_tab_entity_data";
    String addToDevicePlaylist = "ADD_TO_DEVICE_PLAYLIST";
    String kugouUserId = "kugou_user_id";
    String lastSelectCarModel = "last_select_car_model";
    String lastSgmShowUpdatedWindowVersion = "LAST_SGM_SHOW_UPDATED_WINDOW_VERSION";
    String favLongAudioVersion = "fav_long_audio_version";
    String vipEffectFreeStartTime = "vip_effect_free_start_time";
    String songPlaying = "SONG_PLAYING";
    String favPlaylistVersion = "fav_playlist_version";
    String vipEffectTrialExpireShowTitle = "vip_effect_trial_expire_show_title";
    String nioKtvLastStatus = "NIO_KTV_LAST_STATUS";
    String lastFavPlaylistId = "last_fav_playlist_id";
    String soundEffectNeverUsed = "sound_effect_never_used";
    String recommendSongId = "RECOMMEND_SONG_ID";
    String isNewInstall = "isNewInstall";
    String tabRegionConfig = "tab_region_config";
    String playerOpenCount = "PLAYER_OPEN_COUNT";
    String isCover = "is_cover";
    String tabRegionConfigMd5 = "tab_region_config_md5";
    String isSongPlayerCache = "IS_SONG_PLAYER_CACHE";
    String coverNewInstallDate = "coverNewInstallDate";
    String userAddedTabRegion = "user_added_tab_region";
    String firstClickViperLimitFree = "FIRST_CLICK_VIPER_LIMIT_FREE";
    String installDate = "installDate";
    /**
     * Distinct from tab_region_config even though that text ends this value; keys only match when
     * the whole string matches.
     */
    String musicZoneTabRegionConfig = "music_zone_tab_region_config";
    String viperLimitFreeRadioId = "VIPER_LIMIT_FREE_RADIO_ID";
    String dialogUpdatePopDate = "dialog_update_pop_date";
    String playSongOpenPlayerFragment = "play_song_open_player_fragment";
    String saleVipTypeListKey = "SALE_VIP_TYPE_LIST_KEY";
    String dialogUpdateVersion = "dialog_update_version";
    String ktvShowScoreView = "KTV_SHOW_SCORE_VIEW";
    /**
     * Like SALE_VIP_TYPE_LIST_KEY, the trailing _KEY is part of the stored text and must stay in
     * the value.
     */
    String saleVipGroupCacheKey = "SALE_VIP_GROUP_CACHE_KEY";
}
