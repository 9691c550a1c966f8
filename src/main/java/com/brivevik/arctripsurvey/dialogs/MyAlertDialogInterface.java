/*
 * Callback for the alert dialogs: id echoes the caller's dialog id, and btn is one of the three
 * constants below.
 */
package com.brivevik.arctripsurvey.dialogs;

public interface MyAlertDialogInterface {
    public static final int BUTTON_ID_OK = 0;
    public static final int BUTTON_ID_YES = 1;
    public static final int BUTTON_ID_NO = 2;

    public void onMyAlertDialogButtonClicked(int id, int btn);
}
