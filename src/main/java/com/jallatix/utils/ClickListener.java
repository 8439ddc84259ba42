/*
 * Callback contract that reports a selected item by its integer position.
 */
package com.jallatix.utils;

public interface ClickListener {
    void onItemSelected(int position);
}
