package app.search;

/**
 * A start of the app (SearchGuard decides whether a starter may start it).
 */
public final class AppLaunch {

    /** Whoever asks to start the app. */
    public interface Starter {
    }

    private AppLaunch() {
    }
}
