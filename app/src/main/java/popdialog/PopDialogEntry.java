package popdialog;

/** The pop dialog a round picked: show it with data as its entity. */
public class PopDialogEntry {

    public final boolean show;
    public final Object data;

    public PopDialogEntry(boolean show, Object data) {
        this.show = show;
        this.data = data;
    }
}
