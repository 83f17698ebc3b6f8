/*
 * Fills placeholder maps with sender and receiver values, then turns each text layer config of an
 * SVGA item into a finished string on a dynamic entity. Callers first put values into a map under
 * the key constants below. They then call processDynamicTexts to set each string together with a
 * paint built from its config, or updateDynamicTexts to set the string without a paint. Both paths
 * build the string through makeDynamicText, which fills every %@ in the config text from the map,
 * using the config's value list as the lookup keys.
 */
package com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGADynamicEntity;
import com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga.bean.SVGABaseItem;
import com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga.bean.SVGATextConfig;

import java.util.List;
import java.util.Map;

public class SVGADynamicHelper {
    /**
     * Keys shared by the data map and by the value lists of text configs; text and image entries
     * may sit in one map, as attachCommonArgumentIntoMap shows.
     */
    public static final String IMAGE_VALUE_GROUP_GIFT_URL = "giftUrl";//礼物icon
    public static final String TEXT_VALUE_GIFT_DISPLAY_INFORMATION = "giftDisplayInformation";
    public static final String IMAGE_VALUE_RECEIVER_LOGO = "receiverLogo";
    public static final String IMAGE_VALUE_SENDER_LOGO = "senderLogo";
    public static final String TEXT_VALUE_RECEIVER_NAME = "receiverName";
    public static final String TEXT_VALUE_SENDER_NAME = "senderName";
    public static final String TEXT_VALUE_GIFT_COUNT = "giftCount";//送礼数量
    public static final String IMAGE_VALUE_LOGO = "logo";

    /**
     * Writes both names and both logos into the same map; a null map is ignored, and null argument
     * values are passed to put unchanged.
     */
    public static void attachCommonArgumentIntoMap(Map<String, String> textDataMap, String senderName, String senderLogo, String receiverName, String receiverLogo) {
        if (textDataMap == null) {
            return;
        }

        textDataMap.put(TEXT_VALUE_SENDER_NAME, senderName);
        textDataMap.put(TEXT_VALUE_RECEIVER_NAME, receiverName);

        textDataMap.put(IMAGE_VALUE_SENDER_LOGO, senderLogo);
        textDataMap.put(IMAGE_VALUE_RECEIVER_LOGO, receiverLogo);
    }

    /**
     * Split variants of the method above, for callers that keep text and image values in separate
     * maps.
     */
    public static void attachTextDataIntoMap(Map<String, String> textDataMap, String senderName, String receiverName) {
        if (textDataMap == null) {
            return;
        }
        textDataMap.put(TEXT_VALUE_SENDER_NAME, senderName);
        textDataMap.put(TEXT_VALUE_RECEIVER_NAME, receiverName);
    }

    public static void attachImageDataIntoMap(Map<String, String> imageDataMap, String senderLogo, String receiverLogo) {
        if (imageDataMap == null) {
            return;
        }
        imageDataMap.put(IMAGE_VALUE_SENDER_LOGO, senderLogo);
        imageDataMap.put(IMAGE_VALUE_RECEIVER_LOGO, receiverLogo);
    }

    /**
     * 获取 动态文本
     *
     * @return 动态文本
     */
    private static String makeDynamicText(SVGATextConfig textConfig, Map<String, String> textDataMap) {
        try {
            // A null or empty template gives an empty string rather than null.
            if (TextUtils.isEmpty(textConfig.text)) {
                return "";
            }
            String formatText = textConfig.text;
            StringBuffer stringBuffer = new StringBuffer(formatText);
            int lastM = 0;
            int m;
            // The search starts again from the beginning on each pass, so placeholders are filled
            // left to right in the order of textConfig.value; e.g. text "%@ to %@" with value
            // [senderName, receiverName] and a map of senderName=A, receiverName=B gives "A to B".
            while ((m = stringBuffer.indexOf("%@")) >= 0) {
                // When the key list is null or runs out, the loop stops and any remaining %@ stay
                // in the text as written.
                if (textConfig.value != null && textConfig.value.size() > lastM) {
                    String value = textConfig.value.get(lastM);
                    // An empty key leaves this %@ in place but still advances lastM, so the same
                    // placeholder is filled by the next key in the list.
                    if (!TextUtils.isEmpty(value)) {
                        String showText = textDataMap.get(value);
                        // A key missing from the map fills its placeholder with an empty string.
                        if (showText == null) {
                            showText = "";
                        }
                        stringBuffer.replace(m, m + 2, showText);
                    }
                    lastM++;
                } else {
                    break;
                }
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void processDynamicText(SVGATextConfig textConfig, SVGADynamicEntity dynamicEntity, Map<String, String> dynamicData) {
        if (textConfig == null) {
            return;
        }
        if (TextUtils.isEmpty(textConfig.text)) {
            return;
        }
        // An empty data map returns before any text is set for this config's key.
        if (dynamicData.isEmpty()) {
            return;
        }
        TextPaint textPaint = new TextPaint();
        try {
            if (!TextUtils.isEmpty(textConfig.color)) {
                textPaint.setColor(Color.parseColor(textConfig.color));
            }
            if (!TextUtils.isEmpty(textConfig.shadowColor)) {
                // Android removes the shadow layer when the radius is 0, so the smallest positive
                // float is passed to keep the shadow with almost no blur.
                textPaint.setShadowLayer(Float.MIN_VALUE, textConfig.shadowX, textConfig.shadowY, Color.parseColor(textConfig.shadowColor));
            }
        } catch (Exception e) {
            // 颜色格式错误时使用默认画笔颜色
        }
        // Size is set even when a color failed to parse, because the catch covers only the color
        // calls.
        textPaint.setTextSize(textConfig.size);
        // Paint and key come from the same config, so each text layer gets its own paint.
        dynamicEntity.setDynamicText(makeDynamicText(textConfig, dynamicData), textPaint, textConfig.key);
    }

    public static void processDynamicTexts(SVGABaseItem baseItem, SVGADynamicEntity dynamicEntity, Map<String, String> dynamicData) {
        if (baseItem == null) {
            return;
        }
        if (baseItem.texts == null) {
            return;
        }
        // Every guard returns silently, so a missing input leaves all text layers of the entity
        // unchanged.
        if (dynamicData == null) {
            return;
        }
        if (dynamicData.isEmpty()) {
            return;
        }
        if (dynamicEntity == null) {
            return;
        }
        for (SVGATextConfig text : baseItem.texts) {
            processDynamicText(text, dynamicEntity, dynamicData);
        }
    }

    public static void updateDynamicTexts(SVGABaseItem baseItem, SVGADynamicEntity dynamicEntity, Map<String, String> dynamicData) {
        if (baseItem == null) {
            return;
        }
        if (baseItem.texts == null) {
            return;
        }
        if (dynamicData == null) {
            return;
        }
        if (dynamicData.isEmpty()) {
            return;
        }
        if (dynamicEntity == null) {
            return;
        }
        for (SVGATextConfig text : baseItem.texts) {
            updateDynamicText(text, dynamicEntity, dynamicData);
        }
    }

    /**
     * It has no guards of its own and relies on updateDynamicTexts for them; unlike
     * processDynamicText it passes no paint.
     */
    public static void updateDynamicText(SVGATextConfig textConfig, SVGADynamicEntity dynamicEntity, Map<String, String> dynamicData) {
        dynamicEntity.setDynamicText(makeDynamicText(textConfig, dynamicData), textConfig.key);
    }
}
