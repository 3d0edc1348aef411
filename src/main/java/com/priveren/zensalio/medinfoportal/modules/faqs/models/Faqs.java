/*
 * An FAQ item whose fields and methods all come from MedicalSquareItem.
 */
package com.priveren.zensalio.medinfoportal.modules.faqs.models;

import com.priveren.zensalio.medinfoportal.common.MedicalSquareItem;

public class Faqs extends MedicalSquareItem {
}
