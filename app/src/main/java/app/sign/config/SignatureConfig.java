package app.sign.config;

/**
 * The signing values the SDK checks before it opens trial-free ranges and sound effects.
 * They start empty: the checks compare digests of these values and fail until the app's
 * own code sets the right ones.
 */
public class SignatureConfig {

    /** Set by the effect code before an effect is opened. */
    public static String signature = "";

    public static String signSource = "";

    public static String signKey = "";
}
