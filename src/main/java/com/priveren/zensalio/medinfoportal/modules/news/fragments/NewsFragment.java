/*
 * Lists news from the local repository in a searchable, pull-to-refresh list and syncs it with a
 * remote messages endpoint. initViews() prepares the repository and an ApiRequest that carries the
 * last known update time. The refresh gesture sends that request, and onListResult saves the
 * returned items, which advances the stored update time, then rebuilds the list. loadRequest is
 * the one path that refills itemList from the repository using the current search query. The list
 * has one header row, so adapter positions run one ahead of the itemList and newsList indexes.
 */
package com.priveren.zensalio.medinfoportal.modules.news.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.DisplayUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.views.RefreshListener;
import com.zensalio.ink.views.RefreshableView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.news.adapters.NewsListAdapter;
import com.priveren.zensalio.medinfoportal.modules.news.data.NewsDataSource;
import com.priveren.zensalio.medinfoportal.modules.news.models.News;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻列表界面
 */
public class NewsFragment extends BaseDataFragment implements
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
	/** 列表 */
	private ListView listView;
	/** 布局 */
	private RelativeLayout emptyLayout;
	/** 刷新布局 */
	private RefreshableView refreshView;
	/** 搜索框 */
	private SearchView searchView;
	/** 空显示文本 */
	private TextView emptyText;

	/** 新闻列表 */
	private List<News> newsList;
	/** 适配器 */
	private NewsListAdapter adapter;
	/** 是否在刷新 */
	boolean refreshing;
	/** 适配器显示列表 */
	private List<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();// 新闻列表数据
	/** 搜索关键字 */
	private String query = "";

	/**
	 * 生命周期，创建界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		initViews(view);
		return view;
	}

	/**
	 * 初始化数据源和网络请求
	 */
	@Override
	protected void initViews() {
		repository = new NewsDataSource(getActivity());

		// The in-memory update time is filled from preferences only when it is empty, with a fixed
		// early default for a first run, so the request always has a LastRequestUtc value.
		if (StringUtils.isEmpty(AppConfig.newsUpdateTime)) {
			AppConfig.newsUpdateTime = Prefs.getString(getActivity(),
					"Update_Data_Time_News",
					"1900-12-03 14:55:18");
		}

		// The request carries the session login token under LoginToken and the stored update time
		// as LastRequestUtc; the TypeToken gives the list type that the response is parsed into.
		request = new ApiRequest(
				"https://portal.example/idoctorliteapi/messages",
				"LoginToken",
				AppSession.loginToken,
				new RequestParams("LastRequestUtc", AppConfig.newsUpdateTime),
				new TypeToken<List<News>>() {
				}.getType());
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("InflateParams")
	protected void initViews(View view) {
		emptyLayout = (RelativeLayout) view.findViewById(R.id.noNews);
		listView = (ListView) view.findViewById(R.id.newsList);
		searchView = (SearchView) view.findViewById(R.id.newsSearch);
		searchView.setOnQueryTextListener(this);
		emptyText = (TextView) view.findViewById(R.id.noNewsText);

		listView.setOnItemClickListener(this);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemHeader = inflater.inflate(R.layout.item_news, null);
		// Adding this header shifts every data row down by one position, which onItemClick
		// compensates for.
		listView.addHeaderView(itemHeader);
		// The three map keys are bound in order to the date, title and read-state views of each
		// row, so loadRequest must fill exactly these keys.
		adapter = new NewsListAdapter(getActivity(), itemList,
				R.layout.list_item_news, new String[] { "News_Date",
						"News_title", "News_read" }, new int[] {
						R.id.itemNewsDate, R.id.itemNewstitle,
						R.id.itemNewsRead });
		listView.setAdapter(adapter);

		// 刷新实现
		refreshView = (RefreshableView) view.findViewById(R.id.news_refresh);
		refreshView.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				// The flag is set before requesting so that item clicks are ignored and the result
				// handlers know to stop the refresh animation.
				refreshing = true;
				requestData();
			}
		}, 0);
	}

	/**
	 * 从本地仓库中加载新闻列表
	 * 
	 * @see com.zensalio.ink.fragment.BaseDataFragment#loadRequest()
	 */
	@Override
	protected void loadRequest() {
		// Reads from the local store only, filtered by whatever query holds at call time; an empty
		// query passes the empty string to the search.
		newsList = repository.queryItems(query);
		itemList.clear();

		// A null result, which the repository returns on error, and an empty result are both shown
		// with the empty text.
		if (newsList == null || newsList.size() == 0) {
			adapter.notifyDataSetChanged();
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);

			for (News news : newsList) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				// Dates are formatted relative to now, with the yesterday and today strings passed
				// in as labels.
				item.put("News_Date", DateUtils.formatRelativeDate(getActivity(),
						news.getPublishedDate(), getString(R.string.date_yesterday),
						getString(R.string.date_today)));
				item.put("News_title", news.getTitle());
				item.put("News_read", news.isRead());
				itemList.add(item);
			}
			adapter.notifyDataSetChanged();

			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 修改新闻已读状态，并跳转到新闻详情界面
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header row, and clicks during a refresh are skipped while the list may
		// be replaced.
		if (position >= 1 && !refreshing) {
			News news = newsList.get(position - 1);
			if (news != null) {
				// Reloads the record by id so that the stored copy, not the list copy, is marked
				// read and written back through saveItem.
				news = (News) repository.getItem(news.getId());
				news.setRead(true);
				repository.saveItem(news);

				// Updates the shown row in place instead of reloading from the repository.
				itemList.get(position - 1).put("News_read", true);
				adapter.notifyDataSetChanged();

				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				// The detail screen receives only the id, under Detail_Id.
				intent.putExtra("Detail_Id", news.getId());
				startActivity(intent);
			}
		}
	}

	/**
	 * 网络请求返回
	 * 
	 * @see com.zensalio.ink.fragment.BaseDataFragment#onListResult(boolean,
	 *      java.util.List)
	 */
	@Override
	public <T> void onListResult(boolean success, List<T> result) {
		// Results can arrive after the fragment has left its activity, when getActivity and
		// getString are not usable, so they are dropped.
		if (!isAdded()) {
			return;
		}

		if (refreshing) {
			refreshing = false;
			refreshView.finishRefreshing();
		}

		if (success) {
			// saveItems also moves AppConfig.newsUpdateTime to the newest modified time in the
			// batch, which the request params below then pick up.
			repository.saveItems(result);
			loadRequest();

			// 设置请求更新参数
			request.setParams(new RequestParams("LastRequestUtc",
					AppConfig.newsUpdateTime));
		}

		// Whether the sync succeeded or failed, the search is cleared and the full list is shown
		// again.
		query = "";
		loadRequest();
		searchView.setQuery("", false);

		// The empty text follows whether the reload produced any rows.
		if (itemList == null || itemList.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示错误信息
	 * 
	 * @see com.zensalio.ink.fragment.BaseDataFragment#onError(int)
	 */
	@Override
	public void onError(int result) {
		if (!isAdded()) {
			return;
		}

		if (refreshing) {
			refreshing = false;
			refreshView.finishRefreshing();
		}

		// Error code 0 shows a fixed string resource; every other code is turned into a message by
		// ErrorMessages.
		if (result == 0) {
			Toast.makeText(getActivity(),
					getString(R.string.settings_sync_can_test), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(
					getActivity(),
					ErrorMessages.getMessage(getActivity()
							.getApplicationContext(), result),
					Toast.LENGTH_SHORT).show();
		}

		// As after a result, the empty text reflects the rows already shown, since a failed sync
		// leaves the list unchanged.
		if (itemList == null || itemList.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * 文本输入改变监听
	 * 
	 * @see android.widget.SearchView.OnQueryTextListener#onQueryTextChange(java.lang.String)
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		// Input made only of whitespace counts as empty and restores the full list; any other text
		// is used untrimmed as the search term.
		if (StringUtils.isEmpty(newText.trim())) {
			query = "";
			loadRequest();
		} else {
			query = newText;
			loadRequest();
		}

		// Returning false leaves SearchView's default handling in place.
		return false;
	}

	/**
	 * 字符输入提交关键字查询
	 * 
	 * @see android.widget.SearchView.OnQueryTextListener#onQueryTextSubmit(java.lang.String)
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Hides the keyboard, then filters the list by the submitted text.
		DisplayUtils.hideKeyboard(getActivity());

		this.query = query;
		loadRequest();
		return false;
	}

}
