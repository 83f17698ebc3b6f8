package sdk.crypto.keys;

/**
 * Holds the key that the player start sets for the SDK.
 */
public class SdkKeyHolder {
    public static volatile String KEY;
}
