package com.priveren.zensalio.medinfoportal.modules.login.view;

// Told of the row that a WheelView stops on
public class OnWheelViewListener {

    // selectedIndex counts the wheel's blank offset rows above its first item
    public void onSelected(int selectedIndex, String item) {
    }
}
