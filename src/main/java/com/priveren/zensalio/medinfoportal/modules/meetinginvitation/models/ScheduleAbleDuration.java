package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models;

public class ScheduleAbleDuration {
}
