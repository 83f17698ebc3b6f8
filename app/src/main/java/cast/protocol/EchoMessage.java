/*
 * Echo message for the echo command carrying a single nonce string, written under the JSON key
 * nonce.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

public class EchoMessage extends CastMessage {
    @SerializedName("nonce")
    private String nonce;

    public EchoMessage() {
        super("/v2/lconn/echo");
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
