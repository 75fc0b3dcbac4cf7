/*
 * Defines three fixed application categories and maps a stored category string back to one of
 * them. Only the first constructor argument is kept as the name, so lookups match strings such as
 * "WHITE_CATEGORY" and not "WHITE".
 */
package com.lorletia.eaglesecurity_free.apps;

import java.util.Arrays;
import java.util.List;

public class AppCategory {

    public static AppCategory DEFAULT_CATEGORY = new AppCategory("DEFAULT_CATEGORY", "NO_CONNECTION", "Category for unknown application");
    public static AppCategory WHITE_CATEGORY = new AppCategory("WHITE_CATEGORY", "WHITE", "Category for safe application");
    public static AppCategory BLACK_CATEGORY = new AppCategory("BLACK_CATEGORY", "BLACK", "Category for dangerous application");
    public static List<AppCategory> ALL_CATEGORIES = Arrays.asList(DEFAULT_CATEGORY, WHITE_CATEGORY, BLACK_CATEGORY);

    protected String name;

    public AppCategory(String title, String category, String description) {
        this.name = title;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans ALL_CATEGORIES in order and returns the first whose name equals type. For example
     * "BLACK_CATEGORY" gives BLACK_CATEGORY, while "BLACK" or null matches nothing and gives
     * DEFAULT_CATEGORY.
     */
    public static AppCategory fromName(String type) {
        for (AppCategory currentCategory : ALL_CATEGORIES) {
            if (currentCategory.getName().equals(type)) {
                return currentCategory;
            }
        }
        return DEFAULT_CATEGORY;
    }
}
