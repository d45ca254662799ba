/*
 * Process-wide singleton whose load replaces the list with the database contents. Until load runs,
 * reads see an empty list.
 */
package com.welteria.app.ui.general.chat;

import java.util.ArrayList;

/**
 * 内存中的联系人，load() 从联系人表读取
 */
public class ContactsCache {

    private static final ContactsCache sInstance = new ContactsCache();

    private ArrayList<ECContacts> mContacts = new ArrayList<>();

    public static ContactsCache getInstance() {
        return sInstance;
    }

    public void load() {
        mContacts = ContactSqlManager.getContacts();
    }

    public ArrayList<ECContacts> getContacts() {
        // Returns the held list itself, not a copy.
        return mContacts;
    }

    /**
     * 账号在通讯录中的名字，不在通讯录时为账号本身
     */
    public String getName(String contactId) {
        for (ECContacts contact : mContacts) {
            if (contact.getContactId().equals(contactId)) {
                return contact.getNickname();
            }
        }
        // Before load, or for an account not in the list, the account itself is returned as the
        // name.
        return contactId;
    }
}
