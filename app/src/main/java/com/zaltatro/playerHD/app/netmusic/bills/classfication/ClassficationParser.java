package com.zaltatro.playerHD.app.netmusic.bills.classfication;

import com.zaltatro.android.netmusic.bills.classfication.entity.ClassficationCategory;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Reads the category data ({"status":1,"data":[{"id":..,"name":..,"imgurl":..,"bannerurl":..}]},
 * the form of the cache file and of the bundled raw classtag) into categories; with updateCache
 * the data is kept as the cache file. Malformed data throws.
 */
public final class ClassficationParser {

    private ClassficationParser() {
    }

    public static void parse(List<ClassficationCategory> out, byte[] data, boolean updateCache)
            throws JSONException, UnsupportedEncodingException {
        JSONObject root = new JSONObject(new String(data, "UTF-8"));
        JSONArray items = root.getJSONArray("data");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            ClassficationCategory category = new ClassficationCategory();
            category.setId(item.getInt("id"));
            category.setName(item.getString("name"));
            category.setImageUrl(item.optString("imgurl", null));
            category.setBannerUrl(item.optString("bannerurl", null));
            out.add(category);
        }
        if (updateCache) {
            FileUtils.writeFile(PathConstants.CLASSIFICATION_CACHE_FILE, data);
        }
    }

    /** The categories in the data form parse reads. */
    public static byte[] toData(List<ClassficationCategory> categories) throws JSONException, UnsupportedEncodingException {
        JSONArray items = new JSONArray();
        for (ClassficationCategory c : categories) {
            items.put(new JSONObject().put("id", c.getId()).put("name", c.getName())
                    .put("imgurl", c.getImageUrl()).put("bannerurl", c.getBannerUrl()));
        }
        return new JSONObject().put("status", 1).put("data", items).toString().getBytes("UTF-8");
    }
}
