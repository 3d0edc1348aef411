package com.zensalio.ink.model;

//数据模型基类
public class BaseModel {

}
