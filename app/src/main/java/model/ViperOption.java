package model;

/**
 * One Viper output option of the audio quality page: its id (the saved mode), icon and label; the custom option
 * can be edited.
 */
public class ViperOption {
    private final int id;
    private final int iconRes;
    private final String text;
    private final boolean custom;
    private boolean selected;

    public ViperOption(int id, int iconRes, String text, boolean custom) {
        this.id = id;
        this.iconRes = iconRes;
        this.text = text;
        this.custom = custom;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
