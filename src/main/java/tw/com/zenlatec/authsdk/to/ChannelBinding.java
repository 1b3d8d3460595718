/*
 * Carries channel binding values as four strings: a server end point, a TLS server certificate, a
 * TLS unique value and a channel-ID public key. Only cidPubkey carries a Gson @SerializedName, so
 * it maps to the JSON key cid_pubkey, while the other three use their Java field names as keys.
 */
package tw.com.zenlatec.authsdk.to;

import com.google.gson.annotations.SerializedName;

public class ChannelBinding {

    public String serverEndPoint;
    public String tlsServerCertificate;
    public String tlsUnique;
    /**
     * Renaming this Java field keeps the JSON key cid_pubkey unchanged, but renaming any of the
     * other three fields changes their JSON keys and breaks matching with existing JSON.
     */
    @SerializedName("cid_pubkey")
    public String cidPubkey;

    public String getCidPubkey() {
        return cidPubkey;
    }

    public String getServerEndPoint() {
        return serverEndPoint;
    }

    public String getTlsServerCertificate() {
        return tlsServerCertificate;
    }

    public String getTlsUnique() {
        return tlsUnique;
    }

    public void setCidPubkey(String cidPubkey) {
        this.cidPubkey = cidPubkey;
    }

    public void setServerEndPoint(String serverEndPoint) {
        this.serverEndPoint = serverEndPoint;
    }

    public void setTlsServerCertificate(String tlsServerCertificate) {
        this.tlsServerCertificate = tlsServerCertificate;
    }

    public void setTlsUnique(String tlsUnique) {
        this.tlsUnique = tlsUnique;
    }

    @Override
    public String toString() {
        return "ChannelBinding{" +
                "serverEndPoint='" + serverEndPoint + '\'' +
                ", tlsServerCertificate='" + tlsServerCertificate + '\'' +
                ", tlsUnique='" + tlsUnique + '\'' +
                ", cidPubkey='" + cidPubkey + '\'' +
                '}';
    }

}
