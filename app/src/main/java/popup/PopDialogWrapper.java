package popup;

/**
 * One slot's answer in the pop dialog round: whether the slot has a dialog to show (enable), the
 * dialog's entity, and what to do when another slot's dialog wins (onDiscard).
 */
public class PopDialogWrapper {

    public boolean enable;
    public Object entity;
    public Runnable onDiscard;

    public PopDialogWrapper() {
    }

    public PopDialogWrapper(boolean enable, Object entity) {
        this.enable = enable;
        this.entity = entity;
    }
}
