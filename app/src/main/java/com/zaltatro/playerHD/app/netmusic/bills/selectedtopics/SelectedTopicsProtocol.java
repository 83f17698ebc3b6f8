package com.zaltatro.playerHD.app.netmusic.bills.selectedtopics;

import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;

/**
 * Pages of selected topics. The music server the SDK reaches keeps no topic list; its newly
 * recommended song lists are given as the topics (type 1, song list).
 */
public class SelectedTopicsProtocol {

    /** Page (from 1) of pageSize topics; null when the server could not be asked or failed. */
    public SelectedTopicsResponse request(int page, int pageSize) {
        Response<PlaylistList> response;
        try {
            response = UltimateSongApi.getNewRecommendPlaylist(page, pageSize).blockingFirst();
        } catch (RuntimeException e) {
            return null;
        }
        if (response == null || !response.isSuccess() || response.getData() == null) {
            return null;
        }
        SelectedTopicsResponse result = new SelectedTopicsResponse();
        result.setTotal(response.getData().total);
        if (response.getData().list != null) {
            for (Playlist p : response.getData().list) {
                int id;
                try {
                    id = Integer.parseInt(p.getPlaylistId());
                } catch (NumberFormatException e) {
                    continue;
                }
                SelectedTopicEntity topic = new SelectedTopicEntity();
                topic.setType(1);
                topic.setId(id);
                topic.setListId(id);
                topic.setName(p.getPlaylistName());
                topic.setTitle(p.getPlaylistName());
                topic.setDescription(p.getIntro());
                topic.setImageUrl(p.getPicImg());
                result.getTopics().add(topic);
            }
        }
        return result;
    }
}
