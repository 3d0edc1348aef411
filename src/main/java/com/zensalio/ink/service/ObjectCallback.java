package com.zensalio.ink.service;

//返回单个对象的回调
public interface ObjectCallback {
    //isSuccess是否拿到数据
    <T> void onResult(boolean isSuccess, T object);
    //错误代码
    void onError(int i);
}
