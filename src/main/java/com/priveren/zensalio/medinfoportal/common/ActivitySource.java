/*
 * Three plain constants without fields or methods, ordered Product, ProductCategory, Jpush.
 */
package com.priveren.zensalio.medinfoportal.common;

//产品资料页的来源（extra fromwhichactivity）
public enum ActivitySource {
    Product, ProductCategory, Jpush
}
