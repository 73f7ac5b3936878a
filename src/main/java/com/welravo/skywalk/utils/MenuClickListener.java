/*
 * Callback reporting which menu position the user selected.
 */
package com.welravo.skywalk.utils;

public interface MenuClickListener {
    void menuSelected(int position);
}
