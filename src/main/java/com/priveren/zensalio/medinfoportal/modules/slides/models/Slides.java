/*
 * Slide entries reuse MedicalSquareItem's fields and behaviour, adding nothing of their own.
 */
package com.priveren.zensalio.medinfoportal.modules.slides.models;

import com.priveren.zensalio.medinfoportal.common.MedicalSquareItem;

public class Slides extends MedicalSquareItem {
}
