/*
 * Stand-in for com.sa90.materialarcmenu's StateChangeListener, which the registry here does not
 * serve: told when the ArcMenu stand-in opens or closes.
 */
package com.sa90.materialarcmenu;

public interface StateChangeListener {

    void onMenuOpened();

    void onMenuClosed();
}
