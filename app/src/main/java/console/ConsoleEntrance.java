package console;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the KTV console: its type (the action it stands for: 0 choose songs, 1 original
 * vocal, 2 play/pause, 3 next song, 5 sing again, 6 chosen songs, 7 tune, 8 score, 9 lyric),
 * the label and the icon (-1: keep the icon shown).
 */
public class ConsoleEntrance {
    private final int type;
    private String title = "";
    private int iconRes = -1;

    public ConsoleEntrance(int type) {
        this.type = type;
    }

    /** The console's entries in order; the tune entry only when showTune. */
    public static List<ConsoleEntrance> defaults(boolean showTune) {
        List<ConsoleEntrance> list = new ArrayList<>();
        for (int type : new int[]{0, 1, 2, 3, 5, 6, 7, 8, 9}) {
            if (type != 7 || showTune) {
                list.add(new ConsoleEntrance(type));
            }
        }
        return list;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
