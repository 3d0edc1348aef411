package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;

class PubMedResultListActivity$1 implements AdapterView.OnItemClickListener {

	final PubMedResultListActivity activity;

	PubMedResultListActivity$1(PubMedResultListActivity pubmedresultlistactivity) {
		this.activity = pubmedresultlistactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		activity.itemSelected = true;
		activity.selectedPosition = arg2;
		activity.selectedPmid = (( (MedInfo) activity.adapter.getItem(arg2))
				.getId());

		Intent intent = new Intent(activity.context,
				MedInfoDetailActivity.class);
		intent.putExtra("pmid", ( (MedInfo) activity.adapter
				.getItem(arg2)).getId());
		intent.putExtra(
				"title",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getTitle());
		intent.putExtra(
				"authors",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getAuthor());
		intent.putExtra(
				"filetype",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getFileType());
		intent.putExtra("url", ( (MedInfo) activity.adapter
				.getItem(arg2)).getUrl());
		intent.putExtra(
				"epubdate",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getEPubDate());
		
		intent.putExtra(
				"elocationid",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getElocationId());
		intent.putExtra(
				"fulljournalname",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getFullJournalName());
		intent.putExtra(
				"pubdate",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getPubDate());
		intent.putExtra(
				"volume",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getVolume());
		intent.putExtra(
				"issue",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getIssue());
		intent.putExtra(
				"pages",
				( (MedInfo) activity.adapter.getItem(arg2))
						.getPages());
		
		activity.startActivity(intent);
	
	}

}
