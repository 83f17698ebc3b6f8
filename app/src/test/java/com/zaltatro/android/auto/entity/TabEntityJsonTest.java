package com.zaltatro.android.auto.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.common.GsonHelper;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TabConfigManager merges the shown tabs saved as JSON with the tabs just built from the server
 * config by removeAll/contains, so a tab read back from JSON must match the live tab of its id.
 */
public class TabEntityJsonTest {

    @Test
    public void savedTabsReadBackMatchLiveTabsById() {
        TabEntity mine = new TabEntity("我的", -100, 1, 0, 0, "");
        TabEntity rock = new TabEntity("摇滚", 31, 0, 0, 0, "");
        rock.status = 1;
        TabEntity news = new TabEntity("新歌", 45, 0, 0, 0, "");

        String saved = GsonHelper.toJson(Arrays.asList(mine, rock));
        Type type = new TypeToken<List<TabEntity>>() {
        }.getType();
        List<TabEntity> oldShowTabs = new ArrayList<>(GsonHelper.<List<TabEntity>>fromJson(saved, type));

        List<TabEntity> newShowTabs = new ArrayList<>(Arrays.asList(mine, news));
        oldShowTabs.removeAll(newShowTabs);

        assertEquals(1, oldShowTabs.size());
        assertEquals(31, oldShowTabs.get(0).id);
        assertEquals(1, oldShowTabs.get(0).status);
        assertTrue(Arrays.asList(mine, rock, news).contains(oldShowTabs.get(0)));
    }
}
