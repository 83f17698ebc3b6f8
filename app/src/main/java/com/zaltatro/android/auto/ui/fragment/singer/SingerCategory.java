/*
 * Holds the fixed table of singer browse categories, each pairing a display name with a sex type,
 * an area code and a musician value (0 for every entry), and looks one up by exact name. The
 * static block fills the table once at class initialization, after the constants above it are set,
 * so each entry copies their current values. findByName scans the list in order and returns the
 * first match or null.
 */
package com.zaltatro.android.auto.ui.fragment.singer;

import java.util.ArrayList;
import java.util.List;

public class SingerCategory {
    public final String name;
    public final int sexType;
    public final int area;
    public final int musician;

    public static final int AREA_HOT = 0; //热门
    public static final int AREA_MAINLAND = 1; //内地
    public static final int AREA_WEST = 2; //欧美
    public static final int AREA_HK_TW = 5; //港台

    /**
     * Unlike the area codes above, this and AREA_KOREA and AREA_OTHER are not final; assigning
     * them later does not change entries already built, which copied the value at class
     * initialization.
     */
    public static int AREA_JAPAN = 3; //日本
    public static int AREA_KOREA = 4; //韩国

    public static int AREA_OTHER = 6; //其他

    /**
     * Several sex codes share values: SEX_ANY and SEX_NONE are 0, SEX_MALE, SEX_MALE_FILTER and
     * SEX_MALE_SEARCH are 1, SEX_GROUP and SEX_GROUP_FILTER are 3, so comparing sexType cannot
     * tell which name was used.
     */
    public static int SEX_ANY = 0; //不区分
    public static int SEX_MALE = 1; //男
    public static int SEX_FEMALE = 2; //女
    public static final int SEX_NONE = 0;
    public static int SEX_MALE_FILTER = 1; //男
    public static int SEX_GROUP_FILTER = 3; //组合
    public static int SEX_GROUP = 3; //组合
    public static int SEX_MALE_SEARCH = 1; //男
    public static int SEX_FEMALE_SEARCH = 2; //女

    /**
     * Public and mutable, so anything added later is also searched by findByName.
     */
    public static final List<SingerCategory> SINGER_CATEGORIES = new ArrayList<>();

    public SingerCategory(String name, int sexType, int area, int musician) {
        this.name = name;
        this.sexType = sexType;
        this.area = area;
        this.musician = musician;
    }

    public static SingerCategory findByName(String name) {
        for (SingerCategory category : SINGER_CATEGORIES) {
            // A null argument matches nothing and yields null, because equals(null) is false for
            // every non-null name.
            if (category.name.equals(name)) {
                return category;
            }
        }
        return null;
    }

    static {
        // Seventeen entries in display order: hot, then male, female and group for mainland, Hong
        // Kong/Taiwan, Japan, the West and Korea, then other.
        SINGER_CATEGORIES.add(new SingerCategory("热门歌手", SEX_ANY, AREA_HOT, 0));

        SINGER_CATEGORIES.add(new SingerCategory("内地男歌手", SEX_MALE, AREA_MAINLAND, 0));
        SINGER_CATEGORIES.add(new SingerCategory("内地女歌手", SEX_FEMALE, AREA_MAINLAND, 0));
        SINGER_CATEGORIES.add(new SingerCategory("内地组合", SEX_GROUP, AREA_MAINLAND, 0));

        SINGER_CATEGORIES.add(new SingerCategory("港台男歌手", SEX_MALE, AREA_HK_TW, 0));
        SINGER_CATEGORIES.add(new SingerCategory("港台女歌手", SEX_FEMALE, AREA_HK_TW, 0));
        SINGER_CATEGORIES.add(new SingerCategory("港台组合", SEX_GROUP, AREA_HK_TW, 0));

        SINGER_CATEGORIES.add(new SingerCategory("日本男歌手", SEX_MALE, AREA_JAPAN, 0));
        SINGER_CATEGORIES.add(new SingerCategory("日本女歌手", SEX_FEMALE, AREA_JAPAN, 0));
        SINGER_CATEGORIES.add(new SingerCategory("日本组合", SEX_GROUP, AREA_JAPAN, 0));

        SINGER_CATEGORIES.add(new SingerCategory("欧美男歌手", SEX_MALE, AREA_WEST, 0));
        SINGER_CATEGORIES.add(new SingerCategory("欧美女歌手", SEX_FEMALE, AREA_WEST, 0));
        SINGER_CATEGORIES.add(new SingerCategory("欧美组合", SEX_GROUP, AREA_WEST, 0));

        SINGER_CATEGORIES.add(new SingerCategory("韩国男歌手", SEX_MALE, AREA_KOREA, 0));
        SINGER_CATEGORIES.add(new SingerCategory("韩国女歌手", SEX_FEMALE, AREA_KOREA, 0));
        SINGER_CATEGORIES.add(new SingerCategory("韩国组合", SEX_GROUP, AREA_KOREA, 0));

        SINGER_CATEGORIES.add(new SingerCategory("其他歌手", SEX_ANY, AREA_OTHER, 0));
    }
}
