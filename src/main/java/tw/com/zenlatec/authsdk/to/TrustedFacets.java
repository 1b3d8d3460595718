/*
 * Holds a Version and a list of id strings, with no validation. toString prints the Version
 * through its own toString, for example Version{major=1, minor=0}.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

public class TrustedFacets {
    public Version version;
    public List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public Version getVersion() {
        return version;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "TrustedFacets{" + "version=" + version + ", ids=" + ids + '}';
    }
}
