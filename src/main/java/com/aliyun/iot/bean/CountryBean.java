/*
 * Holder of one country row: the constructor takes all four values, and the getters return them
 * unchanged.
 */
package com.aliyun.iot.bean;

/**
 * One country or region of the country list (res/raw/country_list.csv): its name, the pinyin of
 * its Chinese name (sort key under a Chinese locale), its phone area code and the domain
 * abbreviation that picks its server.
 */
public class CountryBean {
    public String area_name;
    public String pinyin;
    /**
     * Kept as text, so the area code stays exactly as given in the list.
     */
    public String code;
    public String domain_abbreviation;

    public CountryBean(String area_name, String pinyin, String code, String domain_abbreviation) {
        this.area_name = area_name;
        this.pinyin = pinyin;
        this.code = code;
        this.domain_abbreviation = domain_abbreviation;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    public String getDomain_abbreviation() {
        return domain_abbreviation;
    }
}
