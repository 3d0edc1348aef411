/*
 * Reordering the constants would move tabs: All is 0, Attend 1, Calendar 2.
 */
package com.priveren.zensalio.medinfoportal.common;

//列表页签，序号即页签
public enum ListType {
    All, Attend, Calendar
}
