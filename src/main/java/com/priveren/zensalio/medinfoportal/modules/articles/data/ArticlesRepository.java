/*
 * Adapts the shared DatabaseManager to the generic DataRepository contract for Articles. The
 * overridden entry points delegate to article helpers, and each database call catches exceptions,
 * prints them and returns null or false. saveItems also records the newest modification time so
 * the next server fetch can be incremental.
 */
package com.priveren.zensalio.medinfoportal.modules.articles.data;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.articles.models.Articles;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.util.Iterator;
import java.util.List;

public class ArticlesRepository extends DataRepository {

    private DatabaseManager articlesDao;

    public ArticlesRepository(Context context) {
        super(context);

        DatabaseManager.init(context);
        articlesDao = DatabaseManager.getInstance();
    }

    @Override
    public Object getItem(int id) {
        return findArticle(id);
    }

    @Override
    public boolean saveItem(Object item) {
        return updateArticle((Articles) item);
    }

    @Override
    public boolean deleteItem(Object item) {
        return saveArticle((Articles) item);
    }

    @Override
    public List<Articles> queryItems(String... values) {
        List<Articles> articles = null;
        try {
            if (values != null) {
                if (values.length == 2) {
                    articles = articlesDao.searchArticles(values[0], values[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return articles;
    }

    @Override
    public boolean saveItems(List values) {
        try {
            if (values == null) {
                return true;
            }
            String recentTimestamp = null;
            Iterator<Articles> savedArticles = values.iterator();
            while (savedArticles.hasNext()) {
                Articles article = savedArticles.next();
                if (null != article) {
                    if (StringUtils.isEmpty(article.getStatus())) {
                        article.setStatus("");
                    }
                    // Text comparison orders timestamps correctly only when they share one
                    // fixed-width format: 2021-05-01 10:00:00 wins over 2021-04-30 23:59:59
                    // because 05 beats 04 at the month position.
                    if (StringUtils.isEmpty(recentTimestamp) || article.getModifiedUtc().compareToIgnoreCase(recentTimestamp) > 0) {
                        recentTimestamp = article.getModifiedUtc();
                    }
                        // Stores TA and brand with a comma on each side, so a value A,B is saved
                        // as ,A,B, with a delimiter around every entry.
                        article.setTa("," + article.getTa() + ",");
                        article.setBrand("," + article.getBrand() + ",");
                    articlesDao.saveArticle(article);
                }
            }
            if (!StringUtils.isEmpty(recentTimestamp)) {
                // ArticlesFragment sends this value as LastRequestUtc on its next request, and
                // reads the preference back after a restart.
                AppConfig.articlesUpdateTime = recentTimestamp;
                Prefs.putString(context, "Update_Data_Time_Articles", recentTimestamp);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public Articles findArticle(int articleId) {
        Articles article = null;
        try {
            article = articlesDao.getArticle(articleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return article;
    }

    public boolean updateArticle(Articles article) {
        boolean result = false;
        try {
            result = articlesDao.updateArticle(article);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean saveArticle(Articles article) {
        try {
            articlesDao.saveArticle(article);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
