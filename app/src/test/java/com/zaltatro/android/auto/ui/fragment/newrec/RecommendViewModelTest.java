/*
 * Runs the recommendation view model against a local stub music server under Robolectric and
 * checks the order of the groups it publishes. Setup hands the SDK the application, starts a fresh
 * server and points the SDK's base-URL map at it, and teardown shuts that server down. The test
 * starts a load, waits through await until the LiveData holds a value, then checks the module ids.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceGroupList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home page loads its recommendation groups (module 277) from the music server, with the car's own groups put in. */
@RunWith(RobolectricTestRunner.class)
public class RecommendViewModelTest {
    private MusicServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.get().setContext(app);
        server = new MusicServer();
        server.start();
        // The URL is read only after start, and each test gets its own server.
        String base = server.baseUrl();
        // The SDK keeps its base-URL map in its own store (the one the app hands its setting to).
        java.util.HashMap<Integer, String> urls = new java.util.HashMap<>();
        // The map's one entry sends key 100 to the stub server.
        urls.put(100, base);
        PreferenceStore.getInstance().setHttpBaseUrlProxyMap(urls);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void homeGroupsComeFromServerWithCarGroupsAfterModule4883() throws Exception {
        RecommendViewModel model = new RecommendViewModel();
        model.loadResourceGroups();
        // The result is read through await rather than directly, since the value may be posted
        // after loadResourceGroups returns.
        Response<ResourceGroupList> response = await(model.resourceGroupsLiveData);

        // The message carries the response code and text, so a failure shows what came back.
        assertTrue(response.getCode() + " " + response.getMsg(), response.isSuccess());
        List<String> ids = new ArrayList<>();
        for (ResourceGroup group : response.getData().groupList) {
            ids.add(group.getModuleId());
        }
        // The server's module 277 holds 4883 and three groups after it (the scenes, the sing-along and the ranks).
        assertEquals("car6585", ids.get(0));
        // indexOf gives -1 when 4883 is missing, so at > 0 means it is present and not first.
        int at = ids.indexOf("4883");
        assertTrue(at > 0);
        assertEquals("car6579", ids.get(at + 1));
        assertEquals("car6577", ids.get(at + 2));
        assertEquals(ids.size(), 3 + 4);
        // The 4883 group must also arrive with items of its own.
        assertTrue(!response.getData().groupList.get(at).list.isEmpty());
    }

    /**
     * Polls every 10 ms for up to 10 seconds, about 1000 rounds, idling the main looper each round
     * so tasks queued there can set the value; fails with "no answer" if none arrives.
     */
    static <T> T await(LiveData<T> data) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (data.getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", data.getValue() != null);
        return data.getValue();
    }
}
