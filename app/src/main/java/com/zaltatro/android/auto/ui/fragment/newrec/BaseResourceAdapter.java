/*
 * Defines the shared base for home recommendation row binders: it wires row and play-icon clicks,
 * posts click events, records trace data and keeps each row's play icon in step with the player. A
 * full bind sets the row click listener and the play-icon listener and refreshes the icon. A bind
 * whose first payload is PLAY_STATUS_PAYLOAD only refreshes the icon. A row click posts a non-play
 * event and then traces the click, while a play-icon click posts a play event and traces it as a
 * play. Subclasses supply the view holder and may swap icons, the group, the tracker and the
 * single-song flag through the setters.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.entity.ResourceTypeMapper;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.bi.TraceEvent;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.tencent.mmkv.MMKV;

import app.evmedor.PlaySourceTracker2;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import me.drakeet.multitype.ItemViewBinder;

public abstract class BaseResourceAdapter<T extends ResourceInfo, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {
    /**
     * Payload value that makes the payload bind refresh only the play icon instead of rebinding
     * the whole row.
     */
    public static final String PLAY_STATUS_PAYLOAD = "1";

    public interface ResourceClickListener{
        void onResourceClick(ResourceInfo resourceInfo);
    }

    public static class ResourceViewHolder extends RecyclerView.ViewHolder {

        public ResourceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected int pauseIconRes = R.drawable.ic_rec_playlist_pause;
    protected int playIconRes = R.drawable.ic_rec_playlist_play;
    protected ResourceGroup resourceGroup;
    /**
     * Notified after every trace in reportItemClick, whether the click came from a row or a play
     * icon.
     */
    public ResourceClickListener clickReportListener;
    /**
     * When null, getPlaySourceTracker builds a new tracker on each call and does not keep it.
     */
    private PlaySourceTracker2 playSourceTracker;
    /**
     * Chooses what updatePlayStatus compares a row against: the current song in single-song mode,
     * otherwise the stored current list id.
     */
    private boolean singleSongMode = false;
    /**
     * Adapter-wide, not per row: it holds the result of the most recent updatePlayStatus call.
     */
    protected boolean playing = false;

    @NonNull
    private void reportPlayClick(@NonNull T item) {
        ResourceItemClickEvent e = new ResourceItemClickEvent(item, false, Objects.equals(item.resourceType,"11"));
        PlaySourceTracker2 tracker = getPlaySourceTracker();
        Bundle bundle = item.getBundle();
        if (bundle != null) {
            int playlistType = bundle.getInt("KEY_PLAYLIST_TYPE", 2);
            if(playlistType ==3){
                e.setPlaySourceTrackerEvent(tracker.append("设备歌单/"+ item.resourceName));
            }else{
                e.setPlaySourceTrackerEvent(tracker.append(item.resourceName));
            }
        }else{
            e.setPlaySourceTrackerEvent(tracker.append(item.resourceName));
        }
        EventBus.getDefault().post(e);
    }

    /**
     * Gives a label only for playlist types 1 and 3. A missing bundle, missing key or any other
     * type gives an empty string.
     */
    private String getPlaylistTypeName(ResourceInfo resourceInfo) {
        String playlistTypeName="";
        if (resourceInfo.getBundle()!=null && resourceInfo.getBundle().containsKey("KEY_PLAYLIST_TYPE")){
            int playlistType = resourceInfo.getBundle().getInt("KEY_PLAYLIST_TYPE");
            if (playlistType==1){
                playlistTypeName="时刻歌单";
            }else if(playlistType==3){
                playlistTypeName="设备歌单";
            }
        }
        return playlistTypeName;
    }

    /**
     * Posts the event first and then traces. The trace counts the click as a play click only when
     * the resource type is "2", so a type "2" row is reported with the play label even from a row
     * tap.
     */
    private void onItemClick(ResourceInfo info, RecyclerView.ViewHolder holder, View view) {
        reportPlayClick((T) info);
        reportItemClick(info, getPosition(holder), Objects.equals(info.resourceType, "2"));
        // The -1 default keeps a missing key from matching type 3, so only device playlists send
        // the extra entry trace.
        if (info.getBundle()!=null && info.getBundle().getInt("KEY_PLAYLIST_TYPE", -1)==3){
            TraceManager.getInstance().execute(new AutoTraceUtils.DevicesEntryClickTask(TraceEvent.DEVICE_PLAYLIST_ENTRY, info.resourcePic, true, true));
        }
    }

    /**
     * Unlike a row click, this posts an event with the play flag set, adds no playlist prefix to
     * the path and always traces as a play click.
     */
    private void onPlayStatusClick(ResourceInfo resourceInfo, RecyclerView.ViewHolder holder, View view) {
        ResourceItemClickEvent e = new ResourceItemClickEvent(resourceInfo, true, Objects.equals(resourceInfo.resourceType,"11"));
        e.setPlaySourceTrackerEvent(getPlaySourceTracker().append(resourceInfo.resourceName));
        EventBus.getDefault().post(e);
        reportItemClick(resourceInfo, getPosition(holder), true);
    }

    public void setPlayStatusIcons(int playIcon, int pauseIcon) {
        pauseIconRes = pauseIcon;
        playIconRes = playIcon;
    }

    public void bindPlayStatusView(VH holder, T item) {
        // Layouts without the play-status view get no icon listener and no icon refresh.
        ImageView ivPlayState = holder.itemView.findViewById(R.id.iv_play_status);
        if (ivPlayState != null) {
            ivPlayState.setOnClickListener(v -> onPlayStatusClick(item, holder, v));
            updatePlayStatus(ivPlayState, item);
        }
    }

    public void reportItemClick(ResourceInfo resourceInfo, int position, boolean isPlayClick) {
        if (resourceInfo == null) return;
        // With no group set, the trace falls back to an empty name and "default_id". The position
        // is sent 1-based, so adapter position 0 is reported as "1".
        AutoTraceUtils.traceModuleClick(
                resourceGroup !=null? resourceGroup.name : "",
                isPlayClick ? "模块主推-播放" : "模块主推-进入",
                resourceInfo.resourceName,
                resourceGroup !=null? resourceGroup.moduleId : "default_id",
                resourceInfo.getResourceId(),
                String.valueOf(position + 1),
                ResourceTypeMapper.getTypeName(resourceInfo.resourceType),
                getPlaylistTypeName(resourceInfo),
                resourceInfo.getDataSource()
        );
        if (clickReportListener!=null) {
            clickReportListener.onResourceClick(resourceInfo);
        }
    }

    public PlaySourceTracker2 getPlaySourceTracker() {
        // The tracker is created but not stored, so callers never share it.
        return playSourceTracker == null ? new PlaySourceTracker2() : playSourceTracker;
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item) {
        bindItemClick(holder, item);
        bindPlayStatusView(holder, item);
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
        // Only the first payload is checked. Any other payload list goes to the library default,
        // which performs the full bind.
        if(payloads.size()>0 && PLAY_STATUS_PAYLOAD.equals(payloads.get(0))){
            ImageView ivPlayState = holder.itemView.findViewById(R.id.iv_play_status);
            // The view may be absent here; updatePlayStatus then returns at once.
            updatePlayStatus(ivPlayState, item);
        } else {
            super.onBindViewHolder(holder, item, payloads);
        }
    }

    public void setItemSize(View itemView, Pair<Integer, Integer> itemSize) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // A view that has no layout params yet gets new ones of the requested width and height.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(itemSize.getFirst(), itemSize.getSecond());
        } else {
            layoutParams.width = itemSize.getFirst();
            layoutParams.height = itemSize.getSecond();
        }
        itemView.setLayoutParams(layoutParams);
    }

    public void updatePlayStatus(ImageView ivPlayState, ResourceInfo resourceInfo) {
        if (ivPlayState == null) return;
        if (singleSongMode) {
            //检查选中状态
            KGMusic cur = UltimateSongPlayer.getInstance().getCurPlaySong();
            // With no current song, playing keeps whatever value the previous call left in it.
            if (cur != null) {
                playing = resourceInfo != null && TextUtils.equals(resourceInfo.resourceId, cur.songId);
            }
        } else {
            //检查选中状态
            playing = resourceInfo != null && TextUtils.equals(resourceInfo.resourceId, MMKV.defaultMMKV().decodeString("cur_playing_list_id", ""));
        }
        // The icon is selected only when this row matches and the player is actually playing; a
        // matched but paused row stays unselected.
        ivPlayState.setSelected(playing && UltimateSongPlayer.getInstance().isPlaying());
    }

    public void setResourceGroup(ResourceGroup resourceGroup) {
        this.resourceGroup = resourceGroup;
    }

    public void setClickReportListener(ResourceClickListener clickReportListener) {
        this.clickReportListener = clickReportListener;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public BaseResourceAdapter<T, VH> setPlaySourceTracker(PlaySourceTracker2 playSourceTracker) {
        this.playSourceTracker = playSourceTracker;
        return this;
    }

    public void setSingleSong(boolean singleSong) {
        this.singleSongMode = singleSong;
    }

    public void bindItemClick(VH holder, T item) {
        holder.itemView.setOnClickListener(v -> onItemClick(item, holder, v));
    }

    public void reportItemView(ResourceInfo resourceInfo, int position) {
        reportItemClick(resourceInfo, position, false);
    }
}
