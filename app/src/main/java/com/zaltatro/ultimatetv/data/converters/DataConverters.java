/*
 * Room type converters that store string lists and SingerPhoto lists as Gson JSON text, and
 * java.sql.Date values as epoch milliseconds. Each list reader is paired with the writer below it,
 * and each date direction passes null through unchanged.
 */
package com.zaltatro.ultimatetv.data.converters;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.ultimatetv.entity.SingerPhoto;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

public class DataConverters {

    @TypeConverter
    public List<String> parseStringList(String json) {
        // A null or empty column reads back as Collections.emptyList(), which is immutable, so
        // callers must not add to the returned list.
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds String elements rather than a raw list.
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    @TypeConverter
    public List<SingerPhoto> parseSingerPhotoList(String json) {
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<SingerPhoto>>() {
        }.getType());
    }

    @TypeConverter
    public static Long dateToLong(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date longToDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public String stringListToJson(List<String> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    @TypeConverter
    public String singerPhotoListToJson(List<SingerPhoto> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
