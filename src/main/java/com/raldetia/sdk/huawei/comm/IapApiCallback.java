package com.raldetia.sdk.huawei.comm;

public interface IapApiCallback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
