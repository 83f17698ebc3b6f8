package model;

import java.util.ArrayList;
import java.util.List;

/** One titled card of qualities in the quality list, with the quality type now selected. */
public class QualityGroup {
    private String title;
    private List<AudioQualityEnum> qualities = new ArrayList<>();
    private int selectedQuality;

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AudioQualityEnum> getQualities() {
        return qualities;
    }

    public void setQualities(List<AudioQualityEnum> qualities) {
        this.qualities = qualities;
    }

    public void setSelectedQuality(int qualityType) {
        selectedQuality = qualityType;
    }

    public int getCurrentQuality() {
        return selectedQuality;
    }
}
