/*
 * A plain enum of three user states, NO, WRITE and RECORDE, with no extra data.
 */
package com.welteria.app.ui.general.chat;

public enum ImUserState {
    NO,WRITE,RECORDE
}
