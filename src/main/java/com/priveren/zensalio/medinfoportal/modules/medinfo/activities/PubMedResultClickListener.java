/*
 * Opens the detail screen for a tapped result row and records the tap, so the list activity can
 * update that row's cart button when it resumes. The selection fields are written before the
 * detail activity starts because onResume reads them on return.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;

class PubMedResultClickListener implements AdapterView.OnItemClickListener {

	final PubMedResultListActivity activity;

	PubMedResultClickListener(PubMedResultListActivity pubmedresultlistactivity) {
		this.activity = pubmedresultlistactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks a pending selection; onResume checks the cart only while this is true and the
		// position and ID are set.
		activity.itemSelected = true;
		activity.selectedPosition = position;
		activity.selectedPmid = (( (MedInfo) activity.adapter.getItem(position))
				.getId());

		// Every detail field is read from the same adapter item and passed as a string-keyed
		// extra, so the receiving screen has to use these exact keys.
		Intent intent = new Intent(activity.context,
				MedInfoDetailActivity.class);
		intent.putExtra("pmid", ( (MedInfo) activity.adapter
				.getItem(position)).getId());
		intent.putExtra(
				"title",
				( (MedInfo) activity.adapter.getItem(position))
						.getTitle());
		intent.putExtra(
				"authors",
				( (MedInfo) activity.adapter.getItem(position))
						.getAuthor());
		intent.putExtra(
				"filetype",
				( (MedInfo) activity.adapter.getItem(position))
						.getFileType());
		intent.putExtra("url", ( (MedInfo) activity.adapter
				.getItem(position)).getUrl());
		intent.putExtra(
				"epubdate",
				( (MedInfo) activity.adapter.getItem(position))
						.getEPubDate());
		
		intent.putExtra(
				"elocationid",
				( (MedInfo) activity.adapter.getItem(position))
						.getElocationId());
		intent.putExtra(
				"fulljournalname",
				( (MedInfo) activity.adapter.getItem(position))
						.getFullJournalName());
		intent.putExtra(
				"pubdate",
				( (MedInfo) activity.adapter.getItem(position))
						.getPubDate());
		intent.putExtra(
				"volume",
				( (MedInfo) activity.adapter.getItem(position))
						.getVolume());
		intent.putExtra(
				"issue",
				( (MedInfo) activity.adapter.getItem(position))
						.getIssue());
		intent.putExtra(
				"pages",
				( (MedInfo) activity.adapter.getItem(position))
						.getPages());
		
		activity.startActivity(intent);
	
	}

}
