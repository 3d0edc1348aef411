package com.priveren.zensalio.medinfoportal.modules.home.activities;

import com.google.gson.reflect.TypeToken;
import com.priveren.zensalio.medinfoportal.modules.home.models.SyncInfo;

class HomeActivityClosure4 extends TypeToken<SyncInfo> {
	
	final HomeActivity homeActivity;

	HomeActivityClosure4(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}
}
