/*
 * Contract for handling a back press, answering with a boolean result.
 */
package com.jallatix.utils;

public interface IOnBackPressed {
    boolean onBackPressed();
}
