/*
 * Serializable reply model with a status code, an int timestamp, an error message and a list of
 * DataBean entries, each with plain getters and setters.
 */
package com.vallelia.switchmodel.bean;

import java.io.Serializable;
import java.util.List;

public class SMBeanResponse implements Serializable {
    public int statusCode;
    public int timeStamp;
    public String errorMsg;
    public List<DataBean> data;

    /**
     * Declares no fields, so each entry carries no data.
     */
    public static class DataBean implements Serializable {
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Builds a debug string; a null errorMsg or data prints as the text null, e.g. data=null.
     */
    @Override
    public String toString() {
        return "SMBeanResponse{" +
                "statusCode=" + statusCode +
                ", timeStamp=" + timeStamp +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
