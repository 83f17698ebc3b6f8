/*
 * Lists the audio qualities offered for a song as RecyclerView rows. Each row shows a name, a
 * description with the expected size, limit and VIP badges, and a selected state. currentQuality
 * holds the quality type drawn as selected; it comes from the constructor, from
 * updateCurrentQuality, or from the player's default song quality after a successful click.
 * isCurrentSong decides whether descriptions show the song's real sizes and whether the generic
 * limit badge can appear, and isDownload turns off both the post-click resync and the -1 reset.
 * Each bind reads the account and player singletons, so a row reflects login and VIP state as of
 * its last bind. The adapter never calls a notify method itself, so callers must refresh it after
 * changing the quality or the list.
 */
package com.zaltatro.android.auto.ui.dialog.audioquality;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.FeatureChecker;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.android.common.utils.ResourceFilter;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.List;

import model.AudioQualityEnum;

public class AudioQualityAdapter extends RecyclerView.Adapter<AudioQualityAdapter.AudioQualityViewHolder> {
    /**
     * Holds the quality type drawn as selected. The value -1 matches no row, so no row looks
     * selected.
     */
    private int currentQuality;
    private List<AudioQualityEnum> qualities;
    protected Context context;
    private AudioQualityAdapter.QualityClickListener clickListener;
    /**
     * When true, a click does not resync currentQuality and updateCurrentQuality never clears the
     * selection.
     */
    private boolean isDownload = false;

    private boolean isCurrentSong = false;

    /**
     * The given list is kept as the row source, so row count and order follow that list object.
     */
    public AudioQualityAdapter(Context context, List<AudioQualityEnum> supportQualities, int currentQualityType, boolean isCurrentSong) {
        this.context = context;
        this.qualities = supportQualities;
        this.currentQuality = currentQualityType;
        this.isCurrentSong = isCurrentSong;
    }

    @Override
    public void onBindViewHolder(@NonNull AudioQualityAdapter.AudioQualityViewHolder holder, int position) {
        AudioQualityEnum quality = qualities.get(position);
        holder.bind(quality, position);
    }

    /**
     * Stores the new type, then sets it to -1 when the limit is enabled and not lifted, the list
     * is for the current song, and it is not a download list. For example, type 2 under an active,
     * unlifted limit for the playing song ends as -1, so nothing is highlighted.
     */
    public void updateCurrentQuality(int currentQualityType) {
        this.currentQuality = currentQualityType;
        if (AudioQualityConfig.getInstance().isLimitEnabled() && !isDownload && isCurrentSong && !AudioQualityConfig.getInstance().isLimitLifted()){
            currentQuality = -1;
        }
    }

    @Override
    public int getItemCount() {
        return qualities.size();
    }

    @NonNull
    @Override
    public AudioQualityAdapter.AudioQualityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioQualityViewHolder(LayoutInflater.from(context).inflate(R.layout.auto_audio_quality_adapter_layout, parent, false));
    }

    public void setAudioQualityClickListener(AudioQualityAdapter.QualityClickListener audioQualityClickListener) {
        this.clickListener = audioQualityClickListener;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for rows to change.
     */
    public void setSupportQualities(List<AudioQualityEnum> supportQualities) {
        this.qualities = supportQualities;
    }

    /**
     * The boolean tells the adapter whether the selection took effect; on true it resyncs
     * currentQuality.
     */
    public interface QualityClickListener {
        boolean onQualitySelected(@NonNull int pos, @NonNull AudioQualityEnum quality);
    }

    class AudioQualityViewHolder extends RecyclerView.ViewHolder {
       private ConstraintLayout container;
       private TextView nameText;
        private ImageView undamagedIcon;
       private TextView descText;
       private ImageView vipIcon;
       private ImageView superVipIcon;
       private TextView limitText;
        private TextView tagText;
       private View bottomLine;

       private ImageView specialTab;
       private ImageView logoIcon;

        public AudioQualityViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cl_quality_bg);
            nameText = itemView.findViewById(R.id.tv_quality_name);
            undamagedIcon = itemView.findViewById(R.id.iv_selector_play_undamaged);
            descText = itemView.findViewById(R.id.tv_quality_desc);
            vipIcon = itemView.findViewById(R.id.tv_quality_vip);
            superVipIcon = itemView.findViewById(R.id.tv_quality_super_vip);
            limitText = itemView.findViewById(R.id.tv_limit_song);
            tagText = itemView.findViewById(R.id.tv_quality_tag);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            logoIcon = itemView.findViewById(R.id.iv_quality_logo);
            specialTab = itemView.findViewById(R.id.iv_selector_special_tab);
        }

        /**
         * Does nothing when there is no listener or the row is already selected, so tapping the
         * current quality never calls back. On success outside download mode, currentQuality is
         * re-read from the player config's default quality rather than taken from the clicked
         * type, so the highlight follows what the player accepted once the rows are rebound.
         */
        private void onItemClick(int pos, AudioQualityEnum audioQualityEnum, View view) {
            if (clickListener == null){
                return;
            }
            if (container.isSelected()) {
                return;
            }
            boolean isSelectSuccess = clickListener.onQualitySelected(pos, audioQualityEnum);
            if (!isDownload) {
                if (isSelectSuccess) {
                    currentQuality = UltimateTv.getInstance().getConfig().getDefaultSongQuality();
                }
            }
        }

        /**
         * Formats two sizes of the playing song: the quality-1 file size and the master-tape file
         * size. It returns an empty string when there is no song info or when any step throws; the
         * exception is logged rather than passed on.
         */
        private String getSongCostText(){
            String sizeText = "";
            try {
                SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
                if (songInfo != null) {
                    sizeText = String.format("消耗流量%s(原%s)",  StringUtils.formatFileSize(songInfo.getQualityFileSize(1)), StringUtils.formatFileSize(songInfo.getQualityViperMasterTapeFileSize()));
                }
            } catch (Exception e){
                KGLog.e("AudioQualityTypeAdapter", "error=" + e);
            }
            return sizeText;
        }

        /**
         * tagText is hidden first so that a recycled row does not keep a tag from another quality;
         * only types 7 and 8 turn it back on. For the current song the size comes from the enum's
         * sizeText, or from getSongCostText for type 8. Otherwise a fixed per-type range is shown.
         */
        private void bindDescription(AudioQualityEnum audioQualityEnum){
            tagText.setVisibility(View.GONE);
            int q = audioQualityEnum.qualityType;
            if (q == 7){
                descText.setText(String.format("%s | 焕新升级，多声道超凡听感",
                        isCurrentSong ? audioQualityEnum.sizeText : "30～100M/首"));
                tagText.setVisibility(View.VISIBLE);
                tagText.setText("身临其境");
            } else if (q == 6){//杜比
                descText.setText(String.format("%s | 尽享杜比全景声沉浸式音乐体验",
                        isCurrentSong ? audioQualityEnum.sizeText : "30～100M/首"));
            } else if (q == 8){//臻品母带
                descText.setText(String.format("%s | 超越CD音质，演绎更多细节",
                         isCurrentSong ? getSongCostText() : "7～10M/首"));
                tagText.setVisibility(View.VISIBLE);
                tagText.setText("省流高质");
            } else if (q == 10){
                descText.setText(String.format("%s | 比黑胶唱片更清晰，纯净通透自然动人",
                        isCurrentSong ? audioQualityEnum.sizeText : "50～300M/首"));
            } else if (q == 5) {//环绕
                descText.setText(String.format("%s | 多声道环绕技术，享受空间环绕感",
                        isCurrentSong ? audioQualityEnum.sizeText : "30～100M/首"));
            } else if (q == 3) {
                descText.setText(String.format("%s | 高解析音质",
                        isCurrentSong ? audioQualityEnum.sizeText : "50～300M/首"));
            } else if (q == 2) {
                descText.setText(String.format("%s | 高保真极致音质",
                        isCurrentSong ? audioQualityEnum.sizeText : "20～50M/首"));
            } else if (q == 1) {
                descText.setText(String.format("%s | 接近CD音质的体验",
                        isCurrentSong ? audioQualityEnum.sizeText : "7～10M/首"));
            } else if (q == 0) {
                descText.setText(String.format("%s | 好音质优选",
                        isCurrentSong ? audioQualityEnum.sizeText : "2～5M/首"));
            }
        }

        /**
         * Null entries are skipped entirely.
         */
        public void bind(AudioQualityEnum audioQualityEnum, int pos) {
            if (audioQualityEnum == null) {
                return;
            }
            // Hides the divider on the last row. For example, with 5 qualities, position 4 hides
            // it and positions 0 to 3 show it.
            bottomLine.setVisibility(pos == qualities.size() - 1 ? View.GONE : View.VISIBLE);
            // For types 8 and 10, the badge is shown only when the user is logged in and not a
            // super VIP, that type's feature flag is on, a song is loaded and is not a trial
            // listen, and its source is not exempt. This check does not depend on isCurrentSong.
            if (audioQualityEnum.qualityType ==  8){
                if (UltimateTv.getInstance().isLogin()
                        && !UltimateTv.getInstance().isSuperVip()
                        && FeatureChecker.isMasterTapeLimitEnabled()
                        && UltimateSongPlayer.getInstance().getSongInfo() != null
                        && !UltimateSongPlayer.getInstance().getSongInfo().isTryListen()
                        && !ResourceFilter.ResourceFilterChecker.isExemptSource(UltimateSongPlayer.getInstance().getCurPlaySong().getFromSourceId())){
                    limitText.setVisibility(View.VISIBLE);
                } else {
                    limitText.setVisibility(View.GONE);
                }
            } else  if (audioQualityEnum.qualityType ==  10) {
                if (UltimateTv.getInstance().isLogin()
                        && !UltimateTv.getInstance().isSuperVip()
                        && FeatureChecker.isClearQualityLimitEnabled()
                        && UltimateSongPlayer.getInstance().getSongInfo() != null
                        && !UltimateSongPlayer.getInstance().getSongInfo().isTryListen()
                        && !ResourceFilter.ResourceFilterChecker.isExemptSource(UltimateSongPlayer.getInstance().getCurPlaySong().getFromSourceId())){
                    limitText.setVisibility(View.VISIBLE);
                } else {
                    limitText.setVisibility(View.GONE);
                }
            } else if (isCurrentSong) { // 是当前播放，显示限制标
                // 登录且是超级会员豁免音质限制
                if (UltimateTv.getInstance().isLogin() && UltimateTv.getInstance().isSuperVip() && !CollectionUtils.isEmpty(audioQualityEnum.privileges) && audioQualityEnum.privileges.contains("suvip")){
                    limitText.setVisibility(View.GONE);
                } else {
                    // Apart from super-VIP exemption, the badge for the current song depends only
                    // on limitLevel being 3.
                    limitText.setVisibility(audioQualityEnum.limitLevel == 3 ? View.VISIBLE : View.GONE);
                }
            } else { // 非当前播放
                limitText.setVisibility(View.GONE);
            }
            undamagedIcon.setImageResource(R.drawable.audio_quality_select);
            // The selected state drives the selector drawables, and it also makes onItemClick
            // ignore taps on this row.
            container.setSelected(currentQuality == audioQualityEnum.qualityType);
            nameText.setText(audioQualityEnum.name);
            //描述设置放到最前，特殊处理下面代码修改后缀标
            bindDescription(audioQualityEnum);
            // Types 6, 7, 8 and 10 get a logo and a special tab. The tab background uses its own
            // drawable for 6 and a shared one for the others.
            boolean isSpecialQuality = audioQualityEnum.qualityType == 6
                    || audioQualityEnum.qualityType == 7
                    || audioQualityEnum.qualityType == 8
                    || audioQualityEnum.qualityType == 10;
            logoIcon.setVisibility(isSpecialQuality ? View.VISIBLE : View.GONE);
            if(!isSpecialQuality){
                specialTab.setBackground(null);
            } else if(audioQualityEnum.qualityType == 6){
                specialTab.setBackgroundResource(R.drawable.item_audio_quality_dobi_special_tab_select);
            } else {
                specialTab.setBackgroundResource(R.drawable.item_audio_quality_viper_special_tab_select);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)specialTab.getLayoutParams();
            // In each special case the tab is visible only when that type is the current quality,
            // and the container switches between its select and normal drawables. The right margin
            // is 60dp in both branches.
            switch (audioQualityEnum.qualityType) {
                case 6:
                    logoIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.item_dolby_logo_select));
                    specialTab.setVisibility(currentQuality == 6 ? View.VISIBLE : View.GONE);
                    if (currentQuality == 6) {
                        layoutParams.rightMargin = SystemUtil.dip2px(context, 60);
                        container.setBackgroundResource(R.drawable.item_audio_quality_viper_player_select);
                    } else {
                        layoutParams.rightMargin = SystemUtil.dip2px(context, 60);
                        container.setBackgroundResource(R.drawable.item_audio_quality_viper_player_normal);
                    }
                    break;
                case 7:
                    logoIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.item_viper_logo_select));
                    specialTab.setVisibility(currentQuality == 7 ? View.VISIBLE : View.GONE);
                    if (currentQuality == 7) {
                        // When type 7 is selected, its divider is hidden even if the row is not
                        // the last one, overriding the earlier setting.
                        bottomLine.setVisibility(View.GONE);
                        layoutParams.rightMargin = SystemUtil.dip2px(context, 60);
                        container.setBackgroundResource(R.drawable.item_audio_quality_viper_player_select);
                    } else {
                        layoutParams.rightMargin = SystemUtil.dip2px(context, 60);
                        container.setBackgroundResource(R.drawable.item_audio_quality_viper_player_normal);
                    }
                    specialTab.setLayoutParams(layoutParams);
                    break;
                case 8:
                    logoIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.item_master_tape_logo_select));
                    specialTab.setVisibility(currentQuality == 8 ? View.VISIBLE : View.GONE);
                    if (currentQuality == 8) {
                        layoutParams.rightMargin = SystemUtil.dip2px(context, 60);
                        container.setBackgroundResource(R.drawable.item_audio_quality_viper_player_select);
                    } else {
                        layoutParams.rightMargin = SystemUtil.dip2px(context, 60);
                        container.setBackgroundResource(R.drawable.item_audio_quality_viper_player_normal);
                    }
                    break;
                case 10:
                    logoIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.item_quality_clear_logo_select));
                    specialTab.setVisibility(currentQuality == 10 ? View.VISIBLE : View.GONE);
                    if (currentQuality == 10) {
                        layoutParams.rightMargin = SystemUtil.dip2px(context, 60);
                        container.setBackgroundResource(R.drawable.item_audio_quality_viper_player_select);
                    } else {
                        layoutParams.rightMargin = SystemUtil.dip2px(context, 60);
                        container.setBackgroundResource(R.drawable.item_audio_quality_viper_player_normal);
                    }
                    break;
                default:
                    // Ordinary qualities use a selector drawable that reacts to the selected state
                    // set above.
                    container.setBackgroundResource(R.drawable.item_audio_quality_shape_selector);
                    break;
            }
            superVipIcon.setVisibility(audioQualityEnum.superVip == 1 ? View.VISIBLE : View.GONE);
            // The VIP icon is hidden first and is shown only for VIP types 2, 8 and 16 (car icon,
            // with a car or vip privilege) or type 4 (s icon, with an svip or vip privilege). For
            // any other type it stays hidden.
            vipIcon.setVisibility(View.GONE);
            int type = PlayerManager.getInstance().getVipType();
            switch (type) {
                case 2:
                case 8:
                case 16:
                    vipIcon.setVisibility((audioQualityEnum.privileges.contains("car") || audioQualityEnum.privileges.contains("vip")) ? View.VISIBLE : View.GONE);
                    vipIcon.setImageResource(R.drawable.ic_vip_car);
                    break;
                case 4:
                    vipIcon.setVisibility((audioQualityEnum.privileges.contains("svip") || audioQualityEnum.privileges.contains("vip")) ? View.VISIBLE : View.GONE);
                    vipIcon.setImageResource(R.drawable.ic_vip_s);
                    break;
            }
            // The listener is replaced on each bind so that it captures this row's quality and its
            // position at bind time.
            itemView.setOnClickListener(view -> {
                    onItemClick(pos, audioQualityEnum, view);
            });
        }
    }


}
