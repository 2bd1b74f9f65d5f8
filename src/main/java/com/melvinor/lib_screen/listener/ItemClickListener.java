/*
 * ClingDeviceAdapter passes the row's adapter position and its ClingDevice as data.
 */
package com.melvinor.lib_screen.listener;

/**
 * Click on a list item: its position and the item's data.
 */
public interface ItemClickListener {

    void onItemAction(int pos, Object data);
}
