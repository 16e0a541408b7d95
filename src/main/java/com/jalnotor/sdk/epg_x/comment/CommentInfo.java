/*
 * Carries one EPG comment reply: the server's code, success flag and message, plus either a page
 * of comments with its totals or the single comment created by a submission. CommentDataUtil fills
 * it, and each of its parsers sets the code, success and message whenever the reply is valid JSON.
 */
package com.jalnotor.sdk.epg_x.comment;

import java.io.Serializable;
import java.util.List;

public class CommentInfo implements Serializable{
    private int code;
    private boolean success;
    private String message;
    /**
     * totalRecord and totalPageCount come only from list replies, so add replies leave them at 0.
     */
    private int totalRecord;
    private int totalPageCount;
    /**
     * Set only from a list reply with code 100; otherwise null.
     */
    private List<CommentBean> list;
    /**
     * Set only from an add reply with code 100; list replies leave it null.
     */
    private CommentBean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public List<CommentBean> getList() {
        return list;
    }

    public CommentBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }

    public void setData(CommentBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommentInfo{" +
                "code=" + code +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", totalRecord=" + totalRecord +
                ", totalPageCount=" + totalPageCount +
                ", list=" + list +
                ", data=" + data +
                '}';
    }
}
