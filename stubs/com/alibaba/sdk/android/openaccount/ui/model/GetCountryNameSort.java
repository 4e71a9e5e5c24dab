// Stand-in for the sign-in SDK's sort-letter helper of country lists: the A-Z group of a name ("#" for others).
package com.alibaba.sdk.android.openaccount.ui.model;

public class GetCountryNameSort {
    /** The upper-case first letter of the key when it is A-Z, else "#". */
    public String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || sortKey.trim().isEmpty()) {
            return "#";
        }
        char first = Character.toUpperCase(sortKey.trim().charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
