/*
 * Mutable progress snapshot. One instance per response body is updated in place and passed to the
 * listeners on every report. Only classes in this package can set its fields.
 */
package com.solbevex.progress.body;

/**
 * 进度信息
 */
public class ProgressInfo {

    /**
     * When ProgressResponseBody creates it, this is the creation time in millis.
     */
    private final long id;
    private long currentbytes;
    private long contentLength;
    private boolean finish;

    public ProgressInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getCurrentbytes() {
        return currentbytes;
    }

    void setCurrentbytes(long currentbytes) {
        this.currentbytes = currentbytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public boolean isFinish() {
        return finish;
    }

    void setFinish(boolean finish) {
        this.finish = finish;
    }
}
