/*
 * Adds nothing to MedicalSquareItem; being a class of its own gives articles their own table.
 */
package com.priveren.zensalio.medinfoportal.modules.articles.models;

import com.priveren.zensalio.medinfoportal.common.MedicalSquareItem;

public class Articles extends MedicalSquareItem {
}
