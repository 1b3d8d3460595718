/*
 * Represents a major.minor pair with value equality over both Integers, where null matches null.
 * hashCode uses the same two fields, which keeps it consistent with equals.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.ArrayList;
import java.util.Objects;

import tw.com.zenlatec.authsdk.exception.RequiredFieldException;

public class Version {
    public Integer major;
    public Integer minor;

    public Version() {
    }

    public Version(Integer major, Integer minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof also admits subclass instances, and Objects.equals lets two null majors or
        // two null minors compare equal.
        return (o instanceof Version) && Objects.equals(this.major, ((Version) o).major) && Objects.equals(this.minor, ((Version) o).minor);

    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor);
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public String toCheckString() {
        // Plain concatenation, so null parts print as "null". For example, major=1 with minor=null
        // gives "1.null". Calling validate() first rules this out.
        return major + "." + minor;
    }

    @Override
    public String toString() {
        return "Version{" + "major=" + major + ", minor=" + minor + '}';
    }

    /**
     * If both parts are missing, the message is "Version :[major, minor]".
     */
    public void validate() throws RequiredFieldException {
        ArrayList<String> missingFields = new ArrayList<>();
        if (null == major) {
            missingFields.add("major");
        }
        if (null == minor) {
            missingFields.add("minor");
        }
        if (missingFields.size() > 0) {
            throw new RequiredFieldException("Version :" + missingFields);
        }
    }
}
