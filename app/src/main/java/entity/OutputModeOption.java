package entity;

/** One sound output mode offered in the output mode list, and whether it is the chosen one. */
public class OutputModeOption {

    private final String title;
    private boolean selected;

    public OutputModeOption(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
