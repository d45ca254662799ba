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
}
