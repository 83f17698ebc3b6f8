package channel;

/**
 * A channel's own handler that a UI policy may hold (ChannelUiPolicy.delegate); the base policy
 * sets none.
 */
public interface ChannelDelegate {
}
