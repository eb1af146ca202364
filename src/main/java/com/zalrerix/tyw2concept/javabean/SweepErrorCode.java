/*
 * Holds a parsed error-code table: an integer version and a list of entries. Each entry is a
 * numeric code with one message field per language. Both classes have getters only and no setters,
 * so the values come from however the table is read into these objects.
 */
package com.zalrerix.tyw2concept.javabean;

import java.util.List;

/**
 * Error-code table (res/raw/code): its version and, per code, the message in each language.
 */
public class SweepErrorCode {
    private int intVersion;
    /**
     * Null until filled. Nothing here keeps codes unique, so which entry wins for a repeated code
     * depends on how the caller searches.
     */
    private List<ErrorCode> errorCodeInfo;

    public int getIntVersion() {
        return intVersion;
    }

    public List<ErrorCode> getErrorCodeInfo() {
        return errorCodeInfo;
    }

    /**
     * One table row, keyed by code. Every other field holds that code's message in one language,
     * and a field never filled stays null.
     */
    public static class ErrorCode {
        private int code;
        private String enMsg;
        private String czeMsg;
        private String poMsg;
        private String sloMsg;
        private String magMsg;
        private String esMsg;
        private String koMsg;
        private String neMsg;
        private String frMsg;
        private String deMsg;
        private String itaMsg;
        private String chMsg;
        private String cnMsg;
        private String pyMsg;

        public int getCode() {
            return code;
        }

        public String getEnMsg() {
            return enMsg;
        }

        public String getCzeMsg() {
            return czeMsg;
        }

        public String getPoMsg() {
            return poMsg;
        }

        public String getSloMsg() {
            return sloMsg;
        }

        public String getMagMsg() {
            return magMsg;
        }

        public String getEsMsg() {
            return esMsg;
        }

        public String getKoMsg() {
            return koMsg;
        }

        public String getNeMsg() {
            return neMsg;
        }

        public String getFrMsg() {
            return frMsg;
        }

        public String getDeMsg() {
            return deMsg;
        }

        public String getItaMsg() {
            return itaMsg;
        }

        public String getChMsg() {
            return chMsg;
        }

        public String getCnMsg() {
            return cnMsg;
        }

        public String getPyMsg() {
            return pyMsg;
        }
    }
}
