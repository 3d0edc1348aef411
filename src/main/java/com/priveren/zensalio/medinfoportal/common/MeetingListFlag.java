/*
 * Two plain constants without fields or methods.
 */
package com.priveren.zensalio.medinfoportal.common;

//会议列表：会议邀请或 eDetailing
public enum MeetingListFlag {
    Invitation, EDetails
}
