/*
 * Holds a policy as nested criteria groups in accepted and a flat criteria list in disallowed, and
 * validates both by calling MatchCriteria.validate() on every entry. A missing or empty accepted
 * is reported as a RequiredFieldException only after the disallowed entries are validated, so an
 * invalid disallowed criterion throws first.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.ArrayList;
import java.util.List;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnknownException;

public class PolicyVo {
    /**
     * Each inner list is validated entry by entry, and an empty inner list passes.
     */
    public List<List<MatchCriteria>> accepted;
    public List<MatchCriteria> disallowed;

    public List<List<MatchCriteria>> getAccepted() {
        return accepted;
    }

    public List<MatchCriteria> getDisallowed() {
        return disallowed;
    }

    public void setAccepted(List<List<MatchCriteria>> accepted) {
        this.accepted = accepted;
    }

    public void setDisallowed(List<MatchCriteria> disallowed) {
        this.disallowed = disallowed;
    }

    @Override
    public String toString() {
        return "PolicyVo{" + "accepted=" + accepted + ", disallowed=" + disallowed + '}';
    }

    public void validate() throws InvalidArgumentException, RequiredFieldException, UnknownException {
        ArrayList<String> missingField = new ArrayList<>();
        // Null and empty both count as missing.
        if (null == accepted || accepted.isEmpty()) {
            missingField.add("accepted");
        } else {
            for (List<MatchCriteria> criteriaList : accepted) {
                for (MatchCriteria criteria : criteriaList) {
                    criteria.validate();
                }
            }
        }
        if (null != disallowed) {
            for (MatchCriteria matchCriteria : disallowed) {
                matchCriteria.validate();
            }
        }

        if (missingField.size() > 0) {
            throw new RequiredFieldException("PolicyVo:" + missingField);
        }
    }
}
