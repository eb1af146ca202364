package com.zalrerix.tyw2concept.module.downloadApk;

public class DownLoadFile {

    private static final String SEPARATOR = "#\t#";

    /**
     * Decodes with the platform default charset. Null in gives null out.
     */
    public static String bytesToString(byte[] data) {
        if (data == null)
            return null;
        return new String(data);
    }

    /**
     * 截取掉最后一个SEPARATOR及其后的标识符
     *
     * @param tag 数据+SEPARATOR+标识符
     * @return 去掉标识符后的数据，没有标识符时原样返回
     */
    public static String stripMarker(String tag) {
        // Only the last separator counts, so "a#\t#b#\t#c" gives "a#\t#b".
        int markerPos = tag.lastIndexOf(SEPARATOR);
        // A separator at index 0 is kept, so the whole tag is returned unchanged.
        if (markerPos > 0)
            return tag.substring(0, markerPos);
        return tag;
    }
}
