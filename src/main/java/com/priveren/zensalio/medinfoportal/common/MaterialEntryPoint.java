/*
 * Three constants with no fields; only identity, name() or ordinal tells them apart.
 */
package com.priveren.zensalio.medinfoportal.common;

//会议资料的入口（extra MeetingMaterialFromFlag）
public enum MaterialEntryPoint {
    Menu, playbackmainvideo, playbacksubvideo
}
