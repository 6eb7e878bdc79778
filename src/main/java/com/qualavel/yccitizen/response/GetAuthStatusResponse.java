package com.qualavel.yccitizen.response;

import android.content.Context;

import org.apache.http.Header;

/**
 * 实名认证状态 (Rest_ZTE!app_getTfileinfo.do, userid + key): the text null, or {"flag":"0"|"1"}, handled as
 * GetValidateStateResponse does (ValidateActivity, PhotoActivity or done), then the caller is told.
 */
public abstract class GetAuthStatusResponse extends GetValidateStateResponse {

    public GetAuthStatusResponse(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        successCallBack();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        finishCallBack();
    }

    public abstract void successCallBack();

    public abstract void finishCallBack();
}
