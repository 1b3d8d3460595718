/*
 * A UAF authentication request that adds an optional list of transactions to the fields of
 * UafRequest. Validation runs the base checks and then checks each transaction, so one call covers
 * the whole request.
 */
package tw.com.zenlatec.authsdk.to;

import java.util.List;

import tw.com.zenlatec.authsdk.exception.InvalidArgumentException;
import tw.com.zenlatec.authsdk.exception.RequiredFieldException;
import tw.com.zenlatec.authsdk.exception.UnknownException;

/**
 * A UafRequest plus the transactions to confirm.
 */
public class AuthenticationRequest extends UafRequest {
    public List<Transaction> transaction;

    public List<Transaction> getTransaction() {
        return transaction;
    }

    @Override
    public String toString() {
        return "AuthenticationRequest{" + super.toString() + "transaction=" + transaction + '}';
    }

    @Override
    public void validate() throws InvalidArgumentException, RequiredFieldException, UnknownException {
        // Base fields are checked first, so their errors are thrown before any transaction is
        // looked at.
        super.validate();
        // A null list is allowed and skips the transaction checks; the first transaction that
        // fails stops the loop with its exception.
        if (transaction != null) {
            for (Transaction tx : transaction) {
                tx.validate();
            }
        }
    }
}
