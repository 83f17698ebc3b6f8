package com.zaltatro.stub.musicserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.ultimatetv.entity.KeywordList;
import com.zaltatro.ultimatetv.entity.RadioList;
import com.zaltatro.ultimatetv.entity.SearchComplexList;
import com.zaltatro.ultimatetv.entity.SearchHotTabList;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;
import com.zaltatro.ultimatetv.entity.SingerList;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The SDK endpoints of the music server stand-in answer from the request and the catalogue. */
public class MusicServerSdkEndpointsTest {
    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient();
    private MusicServer server;

    @Before
    public void start() throws Exception {
        server = new MusicServer();
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private JsonObject post(String path, String body) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        return JsonParser.parseString(client.newCall(request).execute().body().string()).getAsJsonObject();
    }

    private <T> T data(JsonObject answer, Class<T> type) {
        assertEquals(0, answer.get("code").getAsInt());
        return gson.fromJson(answer.get("data"), type);
    }

    @Test
    public void rankListsHoldEveryRankOfTheCatalogue() throws Exception {
        TopListGroupList lists = data(post("v2/top/listv2", "{}"), TopListGroupList.class);
        assertEquals(2, lists.groups.get(0).getSubgroupList().size());
        assertEquals("r1", lists.groups.get(0).topsList.get(0).topId);
    }

    @Test
    public void sceneRadioListKeepsOnlyTheAskedGroupAndRefusesAnUnknownOne() throws Exception {
        RadioList relax = data(post("v2/scene/radio/list", "{\"group_id\":\"Relaxing\"}"), RadioList.class);
        assertEquals(1, relax.groups.size());
        assertEquals("fm2", relax.groups.get(0).list.get(0).radioId);
        assertEquals(2, data(post("v2/radio/list", "{}"), RadioList.class).groups.size());
        assertEquals(MusicServer.CODE_NOT_FOUND, post("v2/scene/radio/list", "{\"group_id\":\"nope\"}").get("code").getAsInt());
    }

    @Test
    public void singerListFiltersByInitialAndPages() throws Exception {
        SingerList k = data(post("v2/singer/list", "{\"page\":1,\"size\":20,\"initial\":\"k\"}"), SingerList.class);
        assertEquals(1, k.total);
        assertEquals("Kai Ren", k.list.get(0).singerName);
        SingerList page2 = data(post("v2/singer/list", "{\"page\":2,\"size\":3}"), SingerList.class);
        assertEquals(4, page2.total);
        assertEquals(1, page2.list.size());
    }

    @Test
    public void tipsPutNamesStartingWithTheKeywordFirstAndKeepTheSize() throws Exception {
        SearchTipListV2 tips = data(post("v2/search/tipsv2", "{\"keyword\":\"o\",\"size\":2}"), SearchTipListV2.class);
        assertEquals(2, tips.getTips().size());
        assertEquals("Open Road", tips.getTips().get(0).getValue());
        assertTrue(data(post("v2/search/tipsv2", "{\"keyword\":\"\"}"), SearchTipListV2.class).getTips().isEmpty());
    }

    @Test
    public void complexSearchFindsSongsSingersAlbumsAndPlaylists() throws Exception {
        SearchComplexList found = data(post("v2/search/complex", "{\"keyword\":\"night\"}"), SearchComplexList.class);
        assertEquals(1, found.singers.size());
        assertEquals("s2", found.singers.get(0).singerId);
        assertTrue(!found.songs.isEmpty());
        for (com.zaltatro.ultimatetv.entity.Song song : found.songs) {
            assertEquals("s2", song.singerId);
        }
        assertTrue(found.albums.isEmpty());
    }

    @Test
    public void hotTabAnswersTabsAndWordsAlike() throws Exception {
        JsonObject answer = post("v2/search/hot_tab", "{}");
        SearchHotTabList tabs = data(answer, SearchHotTabList.class);
        KeywordList words = data(answer, KeywordList.class);
        assertEquals(17, tabs.list.get(0).tabId);
        assertEquals(tabs.list.get(0).keyWordList.size(), words.keywords.size());
        assertEquals("City Lights", words.keywords.get(0).keyword);
    }

    @Test
    public void deviceAuthorisationIsAlwaysRefused() throws Exception {
        JsonObject answer = post("v2/sdk/auth/status", "{\"pid\":\"1\",\"pkey\":\"k\"}");
        assertEquals(MusicServer.CODE_REFUSED, answer.get("code").getAsInt());
        assertNull(answer.get("data"));
    }
}
