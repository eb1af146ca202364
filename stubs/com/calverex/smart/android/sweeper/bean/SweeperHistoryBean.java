// Stand-in for the vendor home SDK: one sweeper cloud record file.
package com.calverex.smart.android.sweeper.bean;

public class SweeperHistoryBean {
    private final int id;
    private final String bucket;
    private final String file;
    private final String extend;

    public SweeperHistoryBean(int id, String bucket, String file, String extend) {
        this.id = id;
        this.bucket = bucket;
        this.file = file;
        this.extend = extend;
    }

    public int getId() {
        return id;
    }

    public String getBucket() {
        return bucket;
    }

    public String getFile() {
        return file;
    }

    public String getExtend() {
        return extend;
    }
}
