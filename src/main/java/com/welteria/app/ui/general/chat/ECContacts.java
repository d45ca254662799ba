/*
 * Immutable pair of an IM account and a display name, carried from contacts-provider reads through
 * the database to the cache.
 */
package com.welteria.app.ui.general.chat;

/**
 * 联系人：IM 账号（手机号）和名字
 */
public class ECContacts {

    private final String mContactId;
    private final String mNickname;

    public ECContacts(String contactId, String nickname) {
        mContactId = contactId;
        mNickname = nickname;
    }

    public String getContactId() {
        return mContactId;
    }

    public String getNickname() {
        return mNickname;
    }
}
