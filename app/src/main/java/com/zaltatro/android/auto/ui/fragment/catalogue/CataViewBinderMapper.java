/*
 * Picks the binder class that renders a catalogue group or resource. A group is matched on its
 * module id first, then on the resource type of its first item, and many cases split on
 * SystemUtil's landscape check. One eagerly created instance is shared through getInstance, and
 * the static helpers use it to compare binder classes. Unknown modules, empty groups and unmatched
 * types all fall back to ResourceGroupBinder.
 */
package com.zaltatro.android.auto.ui.fragment.catalogue;

import android.text.TextUtils;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.ClassifyTextViewBinder;
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.ResourceGroupBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.RecPlaylistItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.RecRadioItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.RecClickableItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceAdapter;
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceInfoViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.Style311RecViewBinder;
import com.zaltatro.android.auto.ui.fragment.operationcontent.ViperHeadViewBinder2;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import recbinder.LongAudioHotRankBinder;
import recbinder.LongAudioHotRankLandBinder;
import recbinder.LongAudioMoreBinder;
import recbinder.LongAudioRecBinder;
import recbinder.LongAudioRecPortBinder;
import recbinder.Module6747LandBinder;
import recbinder.Module6753LandBinder;
import recbinder.Module6753PortBinder;
import recbinder.Module6799LandBinder;
import recbinder.ModuleListPortBinder;
import recbinder.ResourceType4LandBinder;
import recbinder.ResourceType4PortBinder;
import recbinder.ResourceType5LandBinder;
import recbinder.ResourceType5PortBinder;

public class CataViewBinderMapper {
    /**
     * Created when the class loads. It holds no fields, so sharing it needs no setup.
     */
    private static CataViewBinderMapper sInstance = new CataViewBinderMapper();

    /**
     * Plain string comparison, so a null or unlisted type falls to RecPlaylistItemViewBinder. For
     * example, "8" gives CataMVAdapter and "3" gives RecPlaylistItemViewBinder.
     */
    public Class getBinderClassForResource(String type) {
        if ("8".equals(type)) {
            return CataMVAdapter.class;
        } else if ("9".equals(type)) {
            return RecRadioItemViewBinder.class;
        } else if ("5".equals(type)) {
            return ResourceAdapter.class;
        } else if ("4".equals(type)) {
            return ResourceInfoViewBinder.class;
        } else if ("2".equals(type)) {
            return RecClickableItemViewBinder.class;
        } else {
            return RecPlaylistItemViewBinder.class;
        }
    }

    /**
     * Orientation is read on every call, so the same group can map to a different binder after a
     * rotation. For example, "car6571" gives LongAudioHotRankLandBinder in landscape and
     * LongAudioMoreBinder in portrait. "LONG_AUDIO_MORE_REC" and "LONG_AUDIO_CLASSIFY_TAG" map the
     * same way in both orientations.
     */
    public Class getBinderClass(ResourceGroup resourceGroup) {
        // A null group switches on "", which matches no case and ends in ResourceGroupBinder. A
        // null moduleId also switches on "", because switching on a null String throws
        // NullPointerException.
        switch (resourceGroup != null && resourceGroup.moduleId != null ? resourceGroup.moduleId : "") {
            case "6825":
            case "6815":
            case "6833":
            case "6843":
                return ViperHeadViewBinder2.class;
            case "6757":
                return Style311RecViewBinder.class;
            case "car6571":
            case "car6577":
            case "car6579":
            case "car6585":
                if (!isLandscape()) {
                    return LongAudioMoreBinder.class;
                } else {
                    return LongAudioHotRankLandBinder.class;
                }
            case "LONG_AUDIO_DAILY_REC":
                if (!isLandscape()) {
                    return LongAudioRecPortBinder.class;
                } else {
                    return LongAudioRecBinder.class;
                }
            case "LONG_AUDIO_HOT_RANK":
                if (!isLandscape()) {
                    return LongAudioHotRankBinder.class;
                } else {
                    return LongAudioHotRankLandBinder.class;
                }
            case "LONG_AUDIO_MORE_REC":
                return LongAudioMoreBinder.class;
            case "LONG_AUDIO_CLASSIFY_TAG":
                return ClassifyTextViewBinder.class;
            case "LONG_AUDIO_VIP_REC":
                if (!isLandscape()) {
                    return LongAudioRecPortBinder.class;
                } else {
                    return LongAudioRecBinder.class;
                }
            case "6799":
                if (isLandscape()) {
                    return Module6799LandBinder.class;
                } else {
                    return ModuleListPortBinder.class;
                }
            case "6747":
                if (isLandscape()) {
                    return Module6747LandBinder.class;
                } else {
                    return ModuleListPortBinder.class;
                }
            case "6753":
            case "6755":
                if (isLandscape()) {
                    return Module6753LandBinder.class;
                } else {
                    return Module6753PortBinder.class;
                }
        }

        // Other modules are mapped by the resource type of their first item
        String type = "";
        // Only the first item's type is considered, even when later items have other types.
        if (resourceGroup != null && resourceGroup.getInfoList() != null && resourceGroup.getInfoList().size() > 0) {
            ResourceInfo resourceInfo = resourceGroup.getInfoList().get(0);
            type = resourceInfo.resourceType;
        }
        // A null or empty type returns here, which also keeps the next switch from receiving null.
        if (TextUtils.isEmpty(type)) {
            return ResourceGroupBinder.class;
        }
        // For example, an unlisted module whose first item has type "9" gives
        // ResourceType5PortBinder in portrait, the same as type "5". Types "6", "11" and "3" share
        // the long-audio rec binders.
        switch (type) {
            case "4":
                if (isLandscape()) {
                    return ResourceType4LandBinder.class;
                } else {
                    return ResourceType4PortBinder.class;
                }
            case "6":
            case "11":
                if (!isLandscape()) {
                    return LongAudioRecPortBinder.class;
                } else {
                    return LongAudioRecBinder.class;
                }
            case "5":
            case "9":
                if (isLandscape()) {
                    return ResourceType5LandBinder.class;
                } else {
                    return ResourceType5PortBinder.class;
                }
            case "3":
                if (!isLandscape()) {
                    return LongAudioRecPortBinder.class;
                } else {
                    return LongAudioRecBinder.class;
                }
            case "2":
                if (!isLandscape()) {
                    return LongAudioMoreBinder.class;
                } else {
                    return LongAudioHotRankLandBinder.class;
                }
            default:
                return ResourceGroupBinder.class;
        }
    }

    public static CataViewBinderMapper getInstance() {
        return sInstance;
    }

    /**
     * Delegates to SystemUtil on every call, so results follow the current orientation rather than
     * a cached one.
     */
    public boolean isLandscape() {
        return SystemUtil.isLandScape();
    }

    public static boolean isCardStyle(ResourceGroup group) {
        // True only for styleType 301 or 302. A null group gives false.
        return group != null && (group.styleType == 301
                || group.styleType == 302);
    }

    /** A banner group: banner style, or a module shown by the banner card. */
    public static boolean isBannerGroup(ResourceGroup group) {
        // The null check runs first, so a null group gives false without reaching StyleTypeUtil or
        // getBinderClass.
        return group != null && (com.zaltatro.android.auto.entity.StyleTypeUtil.isBannerStyle(group.styleType)
                || com.zaltatro.android.auto.ui.fragment.newrec.ViperBannerRecBinder.class.equals(sInstance.getBinderClass(group)));
    }

    /** A group shown by the cartoon-star card. */
    public static boolean isCartoonGroup(ResourceGroup group) {
        return group != null
                && com.zaltatro.android.auto.ui.fragment.newrec.CartoonStarBinder.class.equals(sInstance.getBinderClass(group));
    }

    public static boolean isSpecialStyle(ResourceGroup group) {
        // True only for styleType 308. A null group gives false.
        return group != null && group.styleType == 308;
    }

    public boolean isDefaultBinder(ResourceGroup resourceGroup) {
        // True whenever neither the module switch nor the type switch matched, including for a
        // null group or one with no items.
        return ResourceGroupBinder.class.equals(getBinderClass(resourceGroup));
    }
}
