/*
 * Holds static request settings and mutable selection state shared across the program; every field
 * is public and non-final, so any caller can read or reassign it.
 */
package com.jallatix.utils;

import com.google.gson.JsonArray;

import java.util.ArrayList;

public class Constant {

    public static String baseURL = "https://api.example/Finance/API/V3/apiUser.php/";
    public static String credentials = "USERNAME:PASSWORD";

    /**
     * Both arrays start as null, so readers must check before use.
     */
    public static JsonArray categoryArray = null;
    public static JsonArray languageArray = null;
    public static boolean refreshStatus = false;

    public static boolean _hasLoadedOnce = false;
    public static String selectedItem = "";
    public static String selectedSubItem = "";
    public static ArrayList<String> selectedItemList = new ArrayList<>();
}
