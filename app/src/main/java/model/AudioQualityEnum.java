package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The song qualities a user can pick. qualityType is the number the quality dialogs key on;
 * quality is the player's quality number (index of its server field: 0 LQ, 1 HQ, 2 SQ, 3 PQ, ...).
 * The VIP fields are filled from the song's quality info before showing.
 */
public enum AudioQualityEnum {
    QUALITY_TRY(-2, 0, "试听音质"),
    QUALITY_STANDARD(0, 0, "标准音质"),
    QUALITY_HIGH(1, 1, "高品音质"),
    QUALITY_SUPER(2, 2, "无损音质"),
    QUALITY_HIRES(3, 3, "Hi-Res音质"),
    QUALITY_MULTICHANNEL(5, 5, "多声道音质"),
    QUALITY_DOLBY(6, 6, "杜比音质"),
    QUALITY_VIPER(7, 7, "蝰蛇音质"),
    QUALITY_MASTER_TAPE(8, 8, "母带音质"),
    QUALITY_CLEAR(10, 10, "蝰蛇超清音质");

    public int qualityType;
    public int quality;
    public String name;
    public String sizeText;
    /** 1 when the quality needs a VIP type (vipTypeList). */
    public int vipFlag;
    public List<String> vips = new ArrayList<>();
    public List<String> vipTypeList = new ArrayList<>();
    /** The user's own privileges that unlock this quality. */
    public List<String> privileges = new ArrayList<>();
    /** The song's play code for this quality; -1 unknown. */
    public int playable = -1;
    public int superVip;
    public int limitLevel;
    /** 1 when a download uses the VIP download benefit. */
    public int type;

    AudioQualityEnum(int qualityType, int quality, String name) {
        this.qualityType = qualityType;
        this.quality = quality;
        this.name = name;
    }

    /** The name sent with pay statistics. */
    public String getTraceName(boolean isTry, boolean isDownload) {
        return name;
    }

    /** The entrance sent with pay statistics: the quality's name. */
    public String getEntrance(boolean isPay, boolean isDownload) {
        return getTraceName(isPay, isDownload);
    }
}
