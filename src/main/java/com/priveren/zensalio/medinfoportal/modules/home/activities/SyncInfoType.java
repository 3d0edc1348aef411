/*
 * Gson TypeToken subclass that captures the SyncInfo type for parsing; the home activity reference
 * is only stored.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import com.google.gson.reflect.TypeToken;
import com.priveren.zensalio.medinfoportal.modules.home.models.SyncInfo;

class SyncInfoType extends TypeToken<SyncInfo> {
	
	final HomeActivity homeActivity;

	SyncInfoType(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}
}
