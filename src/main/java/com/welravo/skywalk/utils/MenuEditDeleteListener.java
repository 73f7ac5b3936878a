/*
 * Callbacks for choosing edit or delete on an item position.
 */
package com.welravo.skywalk.utils;

public interface MenuEditDeleteListener {
    void editSelected(int position);
    void deleteSelected(int position);
}
