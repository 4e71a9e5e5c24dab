/*
 * A plain bean filled through its setters. All text fields start null and selected starts false.
 * Rows are ordered by comparatorFiled, while nameSort only decides which header and side-bar
 * letter a row falls under, so the two can differ. Hot countries, for example, sit under "."
 * whatever their sort key.
 */
package com.aliyun.iot.ilop.startpage.list.main.countryselect;

/**
 * A row of the country list: the name shown, the key rows are sorted by (comparatorFiled), the
 * group key the header and letter bar use (nameSort, "." for hot countries), the phone area code,
 * the domain abbreviation and whether the row carries the check mark.
 */
public class CountryModel {
    private String countryName;
    /**
     * Kept apart from countryName so that rows sort by this text rather than by the name shown.
     */
    private String comparatorFiled;
    private String nameSort;
    private String areaCode;
    private String domainAbbreviation;
    private boolean selected;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getComparatorFiled() {
        return comparatorFiled;
    }

    public void setComparatorFiled(String comparatorFiled) {
        this.comparatorFiled = comparatorFiled;
    }

    public String getNameSort() {
        return nameSort;
    }

    public void setNameSort(String nameSort) {
        this.nameSort = nameSort;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDomainAbbreviation() {
        return domainAbbreviation;
    }

    public void setDomainAbbreviation(String domainAbbreviation) {
        this.domainAbbreviation = domainAbbreviation;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
