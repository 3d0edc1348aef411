/*
 * Six item kinds; anything storing an ordinal depends on this order.
 */
package com.priveren.zensalio.medinfoportal.settings;

//购物车和搜索的条目类型，序号即保存的 type
public enum ItemType {
    SPC, Article, FAQ, MedInfo, PubMed, MedicalSquareArticle
}
