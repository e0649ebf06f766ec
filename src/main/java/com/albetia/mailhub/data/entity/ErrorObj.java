/*
 * Carries an error message and an optional numeric code; the int constructor treats its argument
 * as a string resource and resolves it when the object is built.
 */
package com.albetia.mailhub.data.entity;

import com.albetia.mailhub.BaseApplication;

import android.text.TextUtils;

public class ErrorObj {
    private int errorCode;
    private String errorMsg;

    public ErrorObj() {
    }

    public ErrorObj(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Needs BaseApplication.getInstance() to be available; an unknown resource id makes getString
     * throw.
     */
    public ErrorObj(int resErrorMsg) {
        this.errorMsg = BaseApplication.getInstance().getString(resErrorMsg);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        // Returns "" instead of errorMsg when TextUtils.isEmpty(errorMsg) holds. errorCode stays 0 unless it
        // is set.
        return TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
