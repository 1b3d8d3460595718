/*
 * Holds which contact fields a search should return, read from the optional "fields" object of a
 * JSON options object. The name fields default to true, and phone numbers and emails default to
 * false.
 */
package de.melratix.ContactsX;

import org.json.JSONObject;

public class ContactsXFindOptions {
    public boolean displayName = true;
    public boolean firstName = true;
    public boolean middleName = true;
    public boolean familyName = true;

    public boolean phoneNumbers;
    public boolean emails;

    public ContactsXFindOptions(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A null options object, or one without "fields", keeps every default. A "fields"
            // object rewrites all six flags, and any key it leaves out falls back to that field's
            // default.
            JSONObject fields = jsonObject.optJSONObject("fields");
            if (fields != null) {
                parseFields(fields);
            }
        }
    }

    private void parseFields(JSONObject jsonObject) {
        displayName = jsonObject.optBoolean("displayName", true);
        firstName = jsonObject.optBoolean("firstName", true);
        middleName = jsonObject.optBoolean("middleName", true);
        familyName = jsonObject.optBoolean("familyName", true);

        phoneNumbers = jsonObject.optBoolean("phoneNumbers", false);
        emails = jsonObject.optBoolean("emails", false);
    }
}
