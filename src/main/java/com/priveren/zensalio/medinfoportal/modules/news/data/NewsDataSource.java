/*
 * Adapts the shared DatabaseManager to the DataRepository interface for News records. Lookups,
 * searches, batch saves and updates each go to the manager, and exceptions are turned into null or
 * false returns. saveItem routes through delete(), which calls updateNews, while deleteItem routes
 * through save(), which calls saveNews. saveItems also records the greatest modification time in a
 * batch, both in AppConfig and in preferences, and the list screen reads that value back to build
 * its next request.
 */
package com.priveren.zensalio.medinfoportal.modules.news.data;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.news.models.News;

import java.util.List;

/**
 * 新闻数据来源
 */
public class NewsDataSource extends DataRepository {
	/** 新闻数据库管理 */
	private DatabaseManager newsDao;

	/**
	 * 
	 * 获取指定新闻
	 * 
	 * @see com.zensalio.ink.service.DataRepository#getItem(int)
	 */
	@Override
	public Object getItem(int param) {
		return getById(param);
	}

	/**
	 * 
	 * 更新指定新闻
	 * 
	 * @see com.zensalio.ink.service.DataRepository#saveItem(Object)
	 */
	@Override
	public boolean saveItem(Object param) {
		// Casts to News and returns the result of delete(), that is of updateNews; a non-News
		// argument throws ClassCastException here, outside delete's try block.
		return delete((News) param);
	}

	/**
	 * 
	 * 保存指定新闻
	 * 
	 * @see com.zensalio.ink.service.DataRepository#deleteItem(java.lang.Object)
	 */
	@Override
	public boolean deleteItem(Object param) {
		return save((News) param);
	}

	/**
	 * 构造函数
	 */
	public NewsDataSource(Context context) {
		super(context);
		// init is given the context before getInstance is called to fetch the manager kept in the
		// field.
		DatabaseManager.init(context);
		newsDao = DatabaseManager.getInstance();
	}

	/**
	 * 
	 * 查询新闻
	 * 
	 * @see com.zensalio.ink.service.DataRepository#queryItems(java.lang.String[])
	 */
	@Override
	public List<News> queryItems(String... searchs) {
		List<News> messages = null;

		try {
			String searchString = "";
			// Only the first term is searched; a null or empty argument list searches with the
			// empty string.
			if (searchs != null && searchs.length > 0) {
				searchString = searchs[0];
			}
			messages = newsDao.searchNews(searchString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return messages;
	}

	/**
	 * 
	 * 保存新闻列表，并记录最新的修改时间
	 * 
	 * @see com.zensalio.ink.service.DataRepository#saveItems(java.util.List)
	 */
	@Override
	public boolean saveItems(List params) {
		boolean result = true;

		// A null list counts as success, and nothing is written or timestamped.
		if (params == null) {
			return true;
		}

		try {
			String lastModified = null;

			for (Object item : params) {
				News news = (News) item;

				if (news != null) {
					// A missing status is replaced with the empty string before the record is
					// saved.
					if (StringUtils.isEmpty(news.getStatus())) {
						news.setStatus("");
					}

					// Keeps the case-insensitively greatest modifiedUtc string: for items stamped
					// A, then C, then B, lastModified ends as C.
					if (StringUtils.isEmpty(lastModified)
							|| news.getModifiedUtc().compareToIgnoreCase(
									lastModified) > 0) {
						lastModified = news.getModifiedUtc();
					}

					newsDao.saveNews(news);
				}
			}

			// The time is stored only when some non-null item had a non-empty modified time; an
			// exception from any item stops the loop with earlier items already saved and skips
			// this step.
			if (!StringUtils.isEmpty(lastModified)) {
				AppConfig.newsUpdateTime = lastModified;
				Prefs.putString(context, "Update_Data_Time_News",
						lastModified);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 
	 * 根据id得到新闻
	 */
	public News getById(int newsId) {
		News news = null;

		try {
			// Returns null when the lookup throws.
			news = newsDao.getNews(newsId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return news;
	}

	/**
	 * 
	 * 更新新闻
	 */
	public boolean delete(News news) {
		boolean result = false;

		try {
			result = newsDao.updateNews(news);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 
	 * 保存新闻
	 */
	public boolean save(News news) {
		boolean result = true;

		try {
			newsDao.saveNews(news);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
}
