/*
 * Three plain constants without fields or methods; the names are used as declared.
 */
package com.priveren.zensalio.medinfoportal.common;

//MedInfo 条目的类别
public enum MedInfoType {
    Hybrid, eDetailing, eP2P
}
