/*
 * Reads number and name pairs from the phone's contacts provider, then turns the numbers into IM
 * accounts. initContacts keeps the numbers as stored, and converContacts normalizes and merges
 * them.
 */
package com.welteria.app.ui.general.chat;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取手机通讯录
 */
public class ContactLogic {

    /**
     * 通讯录中的号码和名字，号码原样
     */
    public static ArrayList<ECContacts> initContacts() {
        ArrayList<ECContacts> contacts = new ArrayList<>();
        Cursor cursor = CCPAppManager.getContext().getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.DISPLAY_NAME}, null, null, null);
        // A null cursor yields an empty list.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                contacts.add(new ECContacts(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * 号码转成 IM 账号：只留数字，去掉国家码（取后 11 位），去掉空号和重复的号码
     */
    public static ArrayList<ECContacts> converContacts(ArrayList<ECContacts> contacts) {
        Map<String, ECContacts> byId = new LinkedHashMap<>();
        for (ECContacts contact : contacts) {
            // Strips every non-digit; a null number becomes an empty string and is dropped.
            String id = contact.getContactId() == null ? "" : contact.getContactId().replaceAll("\\D", "");
            if (id.length() > 11) {
                // Keeps the last 11 digits. For example, "+86 123 4567 8901" becomes 8612345678901
                // and then 12345678901.
                id = id.substring(id.length() - 11);
            }
            if (!id.isEmpty()) {
                // A repeated account keeps its first position, because LinkedHashMap keeps
                // insertion order on replace, but it takes the later contact's name.
                byId.put(id, new ECContacts(id, contact.getNickname()));
            }
        }
        return new ArrayList<>(byId.values());
    }
}
