package skin;

/**
 * A view that re-reads its skin colours and drawables. SkinManager.applySkin calls refresh() on
 * every Refreshable view of the current activity; views override refresh(), applySkin() or
 * refreshUi(), the three names the views use.
 */
public interface Refreshable {

    default void refresh() {
        applySkin();
    }

    default void applySkin() {
        refreshUi();
    }

    default void refreshUi() {
    }
}
