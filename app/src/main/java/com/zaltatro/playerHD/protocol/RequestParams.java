package com.zaltatro.playerHD.protocol;

import com.zaltatro.ultimatetv.api.UltimateSongApi;

import java.util.Hashtable;

/**
 * One request of the tablet's music service: a table of parameters ("cmd" picks the command,
 * "page" counts from 0). This base class serves the label (tag) commands; the subclasses serve
 * the other services. execute() asks the music server through the SDK's song API and returns its
 * answer for a ResponseHandler to read.
 */
public class RequestParams {

    protected Hashtable params = new Hashtable();

    public RequestParams() {
    }

    public RequestParams(Hashtable params) {
        setParams(params);
    }

    public void setParams(Hashtable params) {
        this.params = params != null ? params : new Hashtable();
    }

    public Hashtable getParams() {
        return params;
    }

    public int getInt(String key, int def) {
        Object v = params.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v != null) {
            try {
                return Integer.parseInt(v.toString());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public String getString(String key) {
        Object v = params.get(key);
        return v == null ? null : v.toString();
    }

    public int getCmd() {
        return getInt("cmd", -1);
    }

    /** Server page (from 1) of this request's page (from 0). */
    protected int serverPage() {
        return Math.max(getInt("page", 0), 0) + 1;
    }

    protected int pageSize() {
        return getInt("pagesize", 20);
    }

    /**
     * Label commands: 101 songs of a tag, 102 song lists (specials) of a tag, 103 chosen albums,
     * 104 songs of an album ("albumid"), 105 songs of a song list ("cid").
     */
    public Object execute() {
        switch (getCmd()) {
            case 101:
                return UltimateSongApi.getKgHomeCategorySongList(getString("tagid"), serverPage(),
                        pageSize()).blockingFirst();
            case 102:
                return UltimateSongApi.getPlaylistOfCategory(getInt("tagid", 0), serverPage(),
                        pageSize()).blockingFirst();
            case 103:
                return UltimateSongApi.getPerfectionAlbumList(serverPage(), pageSize()).blockingFirst();
            case 104:
                return UltimateSongApi.getAlbumInfoList(getString("albumid"), serverPage(),
                        pageSize()).blockingFirst();
            case 105:
                return UltimateSongApi.getSongListInPlayList(getString("cid"), serverPage(),
                        pageSize()).blockingFirst();
            default:
                throw new IllegalArgumentException("unknown command " + getCmd());
        }
    }
}
