package com.qualavel.yccitizen.bean;

/**
 * A file picked for upload, with whether it is still checked in the choice dialog.
 */
public class SelectFileCacheBean {
    private String fileName;
    private String filePath;
    private boolean isCheck;

    public SelectFileCacheBean(String fileName, String filePath, boolean isCheck) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.isCheck = isCheck;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
