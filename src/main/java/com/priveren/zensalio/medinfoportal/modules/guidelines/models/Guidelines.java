/*
 * A guideline item whose fields and methods all come from MedicalSquareItem.
 */
package com.priveren.zensalio.medinfoportal.modules.guidelines.models;

import com.priveren.zensalio.medinfoportal.common.MedicalSquareItem;

public class Guidelines extends MedicalSquareItem {
}
