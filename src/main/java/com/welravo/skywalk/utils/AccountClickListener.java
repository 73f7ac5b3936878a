/*
 * Single-method callback that hands the chosen menu entry to its listener as text.
 */
package com.welravo.skywalk.utils;

public interface AccountClickListener {
    void menuSelected(String selectedMenu);
}
