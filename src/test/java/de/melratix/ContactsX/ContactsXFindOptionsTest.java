/*
 * Checks how ContactsXFindOptions reads its options JSON. Without a fields object, the four name
 * flags start true and phoneNumbers and emails start false. A fields object sets only the flags it
 * gives as booleans, so an unlisted firstName stays true and the string "yes" leaves emails off.
 */
package de.melratix.ContactsX;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ContactsXFindOptionsTest {

    @Test
    public void keepsDefaultsWithoutFieldsAndReadsGivenFields() throws Exception {
        ContactsXFindOptions defaults = new ContactsXFindOptions(new JSONObject("{}"));
        assertTrue(defaults.displayName && defaults.firstName && defaults.middleName && defaults.familyName);
        assertFalse(defaults.phoneNumbers || defaults.emails);

        ContactsXFindOptions given = new ContactsXFindOptions(
                new JSONObject("{\"fields\":{\"phoneNumbers\":true,\"displayName\":false,\"emails\":\"yes\"}}"));
        assertTrue(given.phoneNumbers);
        assertFalse(given.displayName);
        assertFalse(given.emails);
        assertTrue(given.firstName);
    }
}
