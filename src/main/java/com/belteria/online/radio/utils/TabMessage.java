/*
 * Builds a debug text for a bottom tab: "Content for " plus that tab's fixed label, with a suffix
 * added on reselection. An unknown id leaves only the prefix.
 */
package com.belteria.online.radio.utils;

import com.belteria.online.radio.R;

public class TabMessage {

    public static String get(int menuItemId, boolean isReselection) {
        String message = "Content for ";

        switch (menuItemId) {
            case R.id.tab1:
                message += "Главная";
                break;
            case R.id.tab2:
                message += "Моё радио";
                break;
            case R.id.tab3:
                message += "Чат";
                break;
            case R.id.tab4:
                message += "Поиск";
                break;
        }

        if (isReselection) {
            message += " WAS RESELECTED! YAY!";
        }

        return message;
    }
}
