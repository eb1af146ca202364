/*
 * Plain bean for one country entry, filled through its setters; countryCode, the English name and
 * the phone code can be read back. The picker shows and filters by the English name and the phone
 * code, and returns the phone code to its caller.
 */
package com.zalrerix.tyw2concept.widget.SelectCountry;

/**
 * One country of the calling-code list (asset c-2.json).
 */
public class SortModel {

    private String countryCode;
    private String enName;
    private String searchName;
    private String code;
    private String note;
    /**
     * Stored without a leading "+": the list prepends one when showing it, and the filter matches
     * it as a prefix of the keyword with plus signs removed.
     */
    private String phoneCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
