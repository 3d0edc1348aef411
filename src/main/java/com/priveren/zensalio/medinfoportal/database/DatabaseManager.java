/*
 * Keeps the app's local copy of the synced content in an ORMLite database on Android. It handles
 * home layout sections, sales reps, news, greetings, education, digital tools, products, cart
 * items, meetings, surveys and document libraries. One static DatabaseManager hands out a lazily
 * opened DatabaseHelper, and every method fetches the matching RuntimeExceptionDao from that
 * helper before it builds a query, update or delete. Save methods usually read the stored row
 * first and copy device-only state onto the incoming object, such as downloaded file paths, read
 * flags and calendar choices, so a fresh server copy doesn't wipe it. Most list queries return
 * null instead of an empty list when nothing matches. init must run before getInstance returns
 * anything but null.
 */
package com.priveren.zensalio.medinfoportal.database;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.common.MeetingListFlag;
import com.priveren.zensalio.medinfoportal.modules.articles.models.Articles;
import com.priveren.zensalio.medinfoportal.modules.contact.models.SalesRep;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalTool;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalToolCategory;
import com.priveren.zensalio.medinfoportal.modules.education.models.Education;
import com.priveren.zensalio.medinfoportal.modules.education.models.EducationCategory;
import com.priveren.zensalio.medinfoportal.modules.faqs.models.Faqs;
import com.priveren.zensalio.medinfoportal.modules.greeting.models.Greeting;
import com.priveren.zensalio.medinfoportal.modules.guidelines.models.Guidelines;
import com.priveren.zensalio.medinfoportal.modules.home.models.CrashReport;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeModule;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSection;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSlide;
import com.priveren.zensalio.medinfoportal.modules.home.models.ModelType;
import com.priveren.zensalio.medinfoportal.modules.home.models.ModelTypeSettings;
import com.priveren.zensalio.medinfoportal.modules.login.models.PrivacyDisclaimer;
import com.priveren.zensalio.medinfoportal.modules.login.models.TA;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.models.MedicalLetter;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.PubMed;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingAgendas;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitationDetail;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlayback;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlaybackSubVideos;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.models.Survey;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.models.MultipleSpeaker;
import com.priveren.zensalio.medinfoportal.modules.news.models.News;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProduct;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProductCategory;
import com.priveren.zensalio.medinfoportal.modules.product.models.Product;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductCategory;
import com.priveren.zensalio.medinfoportal.modules.product.models.ProductMaterial;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.priveren.zensalio.medinfoportal.modules.slides.models.Slides;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton over one shared helper: the instance, the helper and the context live in
 * static fields, so every caller works on the same database connection.
 */
public class DatabaseManager {
	/**
	 * Set only by init; getInstance treats null here as "not initialised" and returns null.
	 */
	static Context context;
	/**
	 * Created on the first getInstance call that follows init, and then reused.
	 */
	static DatabaseManager instance = null;
	/**
	 * Opened lazily by getHelper through OpenHelperManager and cached for the rest of the process.
	 */
	static DatabaseHelper helper = null;
	
	/**
	 * Stores the context, then forces creation of the instance and helper so the database is
	 * opened up front rather than on the first query. Calling it again replaces the context but
	 * keeps the helper that is already cached.
	 */
	public static void init(Context ctx) {
		context = ctx;
		getInstance().getHelper();
	}
	
	/**
	 * Returns null until init has stored a context, so callers that run earlier must null-check
	 * the result. After that it always returns the same instance.
	 */
	public static DatabaseManager getInstance() {
		if(context == null)
			return null;
		
		if(instance == null) {
			instance = new DatabaseManager();
		}
		
		return instance;
	}
	
	/**
	 * Every DAO access in this class goes through here. The first call asks OpenHelperManager for
	 * a DatabaseHelper bound to the stored context, and later calls reuse the cached one.
	 */
	private DatabaseHelper getHelper() {
		if(helper == null) {
			helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return helper;
	}
	
	/**
	 * Deletes the database through the helper
	 */
	public void resetHelper() {
		// Obtains the helper through getHelper, which opens it first if nothing has yet, then asks
		// it to delete the database file for the stored context.
		DatabaseHelper h = getHelper();
		h.deleteDatabase(context);
	}
	
	/**
	 * Wipes the whole home layout: all modules, slides and sections, plus every ModelTypeSettings
	 * row. ModelType rows themselves stay, and saveModelTypes overwrites them by id on the next
	 * save.
	 */
	public void clearHomeSections() throws SQLException {
		RuntimeExceptionDao<HomeSection, Integer> daoParent = getHelper().getHomeSectionDao();
		RuntimeExceptionDao<HomeModule, Integer> daoModule = getHelper().getHomeModuleDao();
		RuntimeExceptionDao<HomeSlide, Integer> daoSlide = getHelper().getHomeSlideDao();
		// Child tables go first: modules and slides point at their section, so clearing them
		// before the sections avoids leaving rows that refer to deleted parents.
		daoModule.deleteBuilder().delete();
		daoSlide.deleteBuilder().delete();
		daoParent.deleteBuilder().delete();
		// Settings rows hang off ModelType rows, which saveModelTypes rebuilds for each section or
		// module, so the old settings are dropped here to keep stale entries out of
		// getModelTypeSettings lookups.
		getHelper().getModelTypeSettingsDao().deleteBuilder().delete();
	}
	
	/**
	 * Upserts a section, then each of its modules and slides, each linked back to the section.
	 * Sections and modules that carry a non-empty params string also get their parsed ModelType
	 * stored under their own id.
	 */
	public void saveHomeSection(HomeSection section) {
		RuntimeExceptionDao<HomeSection, Integer> daoParent = getHelper().getHomeSectionDao();
		RuntimeExceptionDao<HomeModule, Integer> daoModule = getHelper().getHomeModuleDao();
		RuntimeExceptionDao<HomeSlide, Integer> daoSlide = getHelper().getHomeSlideDao();
		
		// The parent has to exist before the children are written, because each module and slide
		// stores a reference to it.
		daoParent.createOrUpdate(section);

        // params is JSON text; saveModelTypes parses it and stores the result keyed by the section
        // id, which is the key that getHomeSections later reads back.
        if (null != section.getParams() && section.getParams().length() > 0)
            saveModelTypes(section.getParams(), section.getId());

		if(section.getModules() != null) {
			for(HomeModule module : section.getModules()) {
				// Sets the back-reference so the module row's foreign key points at this section;
				// without it the module would be saved with no parent.
				module.setHomeSection(section);
				daoModule.createOrUpdate(module);
                if (null != module.getParams() && module.getParams().length() > 0)
                    saveModelTypes(module.getParams(), module.getId());
			}
		}
		
		if(section.getSlides() != null) {
			for(HomeSlide slide : section.getSlides()) {
				slide.setHomeSection(section);
				daoSlide.createOrUpdate(slide);
			}
		}
	}
	
	/**
	 * Loads all sections sorted by displayOrder ascending and fills in each type and url, which
	 * are not read from the section row but from the ModelType and settings stored under the
	 * section or module id.
	 */
	public List<HomeSection> getHomeSections() throws SQLException {
		RuntimeExceptionDao<HomeSection, Integer> daoParent = getHelper().getHomeSectionDao();
		QueryBuilder<HomeSection, Integer> queryBuilderParent = daoParent.queryBuilder().orderBy("displayOrder", true);
		PreparedQuery<HomeSection> preparedQueryParent = queryBuilderParent.prepare();
		List<HomeSection> sections = daoParent.query(preparedQueryParent);

        for (HomeSection homeSection : sections) {
            // Only sections that had params when saved have a ModelType row, so the lookup is
            // skipped for the others and their type and url stay as loaded.
            if (!StringUtils.isEmpty(homeSection.getParams())) {
                int id = homeSection.getId();
                ModelType modelType = getModelType(id);

                if (null != modelType) {
                    homeSection.setType(modelType.getModuleType());

                    // Takes the first settings row linked to that ModelType and uses its value as
                    // the url. With no settings the url is left unchanged while the type is still
                    // set.
                    ModelTypeSettings modelTypeSettings = getModelTypeSettings(id);
                    if (null != modelTypeSettings)
                        homeSection.setUrl(modelTypeSettings.getValue());
                }
            }

            if (null != homeSection.getModules()) {
                for(HomeModule homeModule : homeSection.getModules()) {
                    // Modules get the same treatment, but this branch tests only for null, so a
                    // module with an empty params string still triggers a lookup, which simply
                    // finds no row unless one exists under that id.
                    if (null != homeModule.getParams()) {
                        int id = homeModule.getId();
                        ModelType modelType = getModelType(id);

                        if (null != modelType) {
                            homeModule.setType(modelType.getModuleType());

                            ModelTypeSettings modelTypeSettings = getModelTypeSettings(id);
                            if (null != modelTypeSettings)
                                homeModule.setUrl(modelTypeSettings.getValue());
                        }
                    }
                }
            }
        }
		return sections;
	}
	
	/**
	 * Returns the title of the first module whose name matches exactly, or an empty string when no
	 * module has that name.
	 */
	public String getModuleTitle(String moduleName) throws SQLException {
		String result = "";
		RuntimeExceptionDao<HomeModule, Integer> daoModule = getHelper().getHomeModuleDao();
		QueryBuilder<HomeModule, Integer> queryBuilder = daoModule.queryBuilder();
		Where<HomeModule, Integer> where = queryBuilder.where();
		where.eq("name", moduleName);
		PreparedQuery<HomeModule> preparedQuery = queryBuilder.prepare();
		HomeModule module = daoModule.queryForFirst(preparedQuery);
		if(module != null)
			result = module.getTitle();
		return result;
	}
	
	/**
	 * All reps sorted by id ascending. An empty table gives null, not an empty list.
	 */
	public List<SalesRep> getSalesReps() throws SQLException {
		RuntimeExceptionDao<SalesRep, Integer> dao = getHelper().getSalesRepDao();
		QueryBuilder<SalesRep, Integer> queryBuilder = dao.queryBuilder().orderBy("id",true);
		PreparedQuery<SalesRep> preparedQuery = queryBuilder.prepare();
		List<SalesRep> reps = dao.query(preparedQuery);
		if(reps == null || reps.size() == 0)
			reps = null;
		return reps;
	}
	
	/**
	 * Looks a rep up by id passed as a String and matched against the id column. Returns null when
	 * none matches.
	 */
	public SalesRep getSalesRep(String id) throws SQLException {
		SalesRep result = null;
		RuntimeExceptionDao<SalesRep, Integer> dao = getHelper().getSalesRepDao();
		QueryBuilder<SalesRep, Integer> queryBuilder = dao.queryBuilder();
		Where<SalesRep, Integer> where = queryBuilder.where().eq("id", id);
		PreparedQuery<SalesRep> preparedQuery = queryBuilder.prepare();
		result = dao.queryForFirst(preparedQuery);
		return result;
	}
	
	/**
	 * Upsert that keeps device-only fields. A new rep is created as is. For an existing one, the
	 * stored local photo path survives only when the photo value is unchanged, and the
	 * contact-book flag is always taken from the stored row.
	 */
	public void saveSalesRep(SalesRep rep) throws SQLException {
		RuntimeExceptionDao<SalesRep, Integer> dao = getHelper().getSalesRepDao();
		QueryBuilder<SalesRep, Integer> queryBuilder = dao.queryBuilder();
		Where<SalesRep, Integer> where = queryBuilder.where().eq("id", rep.getId());
		PreparedQuery<SalesRep> preparedQuery = queryBuilder.prepare();
		SalesRep existingRep = dao.queryForFirst(preparedQuery);
		if(existingRep == null) {
			dao.create(rep);
		} else {
			// The cached path is kept only when a local file was recorded and the photo reference
			// is identical. A changed or removed photo leaves the incoming path, so the image gets
			// fetched again.
			if(!StringUtils.isEmpty(existingRep.getLocalPath()) && 
					existingRep.getPhoto() != null && existingRep.getPhoto().equals(rep.getPhoto())) {
				// Means the rep's photo hasn't been changed
				rep.setLocalPath(existingRep.getLocalPath());
			}
			
			// Keep the contact-book flag of the stored rep
			rep.setAddedToContactBook(existingRep.isAddedToContactBook());
			dao.update(rep);
		}
	}
	
	public boolean updateSalesRep(SalesRep rep) {
		RuntimeExceptionDao<SalesRep, Integer> dao = getHelper().getSalesRepDao();
		int result = dao.update(rep);
		if(result > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Deletes every rep whose refreshUtc differs from the token of the latest sync, meaning reps
	 * the last refresh didn't touch. Call getStaleSalesRepPaths with the same token first, because
	 * these rows are gone afterwards.
	 */
	public boolean deleteStaleSalesReps(String refreshToken) throws SQLException {
		boolean result = false;
		RuntimeExceptionDao<SalesRep, Integer> dao = getHelper().getSalesRepDao();
		DeleteBuilder<SalesRep, Integer> deleteBuilder = dao.deleteBuilder();
		Where<SalesRep, Integer> where = deleteBuilder.where();
		where.ne("refreshUtc", refreshToken);
		int rslt = deleteBuilder.delete();
		// delete returns the number of rows removed, so any delete that finishes, even one
		// removing zero rows, gives true. A database failure surfaces as SQLException instead.
		if(rslt >=0 )
			result = true;
		return result;
	}
	
	/**
	 * Lists the local photo paths of reps whose refreshUtc differs from the token, skipping null
	 * or empty paths. A query failure gives an empty list, never null.
	 */
	public List<String> getStaleSalesRepPaths(String refreshToken) {
		List<String> rslt = new ArrayList<String>();
		RuntimeExceptionDao<SalesRep, Integer> dao = getHelper().getSalesRepDao();

		List<SalesRep> result = null;
		
		try {
			QueryBuilder<SalesRep, Integer> queryBuilder = dao.queryBuilder();
			Where<SalesRep, Integer> where = queryBuilder.where().ne("refreshUtc", refreshToken);
			PreparedQuery<SalesRep> preparedQuery = queryBuilder.prepare();
			result = dao.query(preparedQuery);
			if(result == null)
				return rslt;
		} catch (SQLException e) {
			return rslt;
		}
		
		// Reps without a downloaded file add nothing, so the list holds only real paths that can
		// be passed straight to file cleanup.
		for(SalesRep rep : result) {
			if(rep == null || rep.getLocalPath() == null || rep.getLocalPath().isEmpty())
				continue;
			rslt.add(rep.getLocalPath());
		}
		
		return rslt;
		
	}
	
	/**
	 * Searches news that is not deleted and not Archived, newest published first, and requires the
	 * title to contain every space-separated word of the query. Returns null when nothing matches.
	 * The query must not be null, since replace is called on it directly.
	 */
	public List<News> searchNews(String query) throws SQLException {
		List<News> result = null;
		RuntimeExceptionDao<News, Integer> dao = getHelper().getNewsDao();
		// Bracket-escapes LIKE wildcards. '[' must go first: doing it last would re-escape the
		// brackets added for '_' and '%'. Example: "a_b%" becomes "a[_]b[%]", whereas escaping '['
		// afterwards would yield "a[[]_]b[[]%]".
		query = query.replace("[", "[[]");   // Encode [ first
		query = query.replace("_", "[_]");   // Then encode _ 
		query = query.replace("%", "[%]");   // Then encode %
		QueryBuilder<News, Integer> queryBuilder = dao.queryBuilder();
		// The where chain is built afterwards on the same builder, so this ordering applies to the
		// final query.
		queryBuilder.orderBy("publishedDate", false);
		// Fixed filters come first. Each search word is then joined with AND, so every word
		// narrows the result.
		Where<News, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().ne("status", "Archived");
		
		if(!StringUtils.isEmpty(query)) {
			// Splitting on a single space means "heart failure" gives the conditions title LIKE
			// '%heart%' AND title LIKE '%failure%'. Two spaces in a row give an empty token, whose
			// pattern '%%' matches any non-null title and so doesn't narrow anything.
			String[] tokens = query.split(" ");
			for(int i = 0; i < tokens.length; i++) {
				// SelectArg binds the pattern as a parameter, so the text is never pasted into the
				// SQL string. The surrounding % makes it a "contains" match.
				SelectArg arg = new SelectArg("%" + tokens[i] + "%");
				where.and().like("title", arg);
			} 
		}

		result = dao.query(queryBuilder.prepare());
		// Callers get null for no matches here and in most list methods below, so they must test
		// for null rather than for an empty list.
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}
	
	/**
	 * Plain primary-key lookup. Returns null when the id isn't stored.
	 */
	public News getNews(int id) {
		RuntimeExceptionDao<News, Integer> dao = getHelper().getNewsDao();
		News news = dao.queryForId(id);
		return news;
	}
	
	/**
	 * Upsert by id that keeps two device-only fields from the stored row: the downloaded file
	 * path, but only when the url is unchanged, and the read flag, which is always kept.
	 */
	public void saveNews(News news) {
		RuntimeExceptionDao<News, Integer> dao = getHelper().getNewsDao();
		News newsObj = dao.queryForId(news.getId());
		if(newsObj == null) {
			dao.create(news);
		}  else {
			// A new url means a new file, so the incoming localPath is left as sent and the old
			// download is no longer referenced.
			if(newsObj.getLocalPath() != null && !newsObj.getLocalPath().isEmpty()) {
				if(newsObj.getUrl() != null && newsObj.getUrl().equals(news.getUrl())) {
					// Means the news' file hasn't been changed
					news.setLocalPath(newsObj.getLocalPath());
				}
			}
			
			// Keep the stored read state
			news.setRead(newsObj.isRead());
			dao.update(news);
		}
	}
	
	public boolean updateNews(News news) {
		RuntimeExceptionDao<News, Integer> dao = getHelper().getNewsDao();
		int result = dao.update(news);
		if(result > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Same word-by-word title search as searchNews, over greetings: not deleted, status not
	 * Archived, newest published first, null when empty.
	 */
	public List<Greeting> searchGreetings(String query) throws SQLException {
		List<Greeting> result = null;
		RuntimeExceptionDao<Greeting, Integer> dao = getHelper().getGreetingDao();
		query = query.replace("[", "[[]");   // Encode [ first
		query = query.replace("_", "[_]");   // Then encode _ 
		query = query.replace("%", "[%]");   // Then encode %
		QueryBuilder<Greeting, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("publishedDate", false);
		Where<Greeting, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().ne("status", "Archived");
		
		if(!StringUtils.isEmpty(query)) {
			String[] tokens = query.split(" ");
			for(int i = 0; i < tokens.length; i++) {
				SelectArg arg = new SelectArg("%" + tokens[i] + "%");
				where.and().like("title", arg);
			} 
		}

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}
	
	public boolean updateGreeting(Greeting greeting) {
		RuntimeExceptionDao<Greeting, Integer> dao = getHelper().getGreetingDao();
		int result = dao.update(greeting);
		if(result > 0)
			return true;
		else
			return false;
	}
	
	
	public Greeting getGreeting(int id) {
		RuntimeExceptionDao<Greeting, Integer> dao = getHelper().getGreetingDao();
		Greeting greeting = dao.queryForId(id);
		return greeting;
	}
	
		/**
		 * Same upsert rule as saveNews. The stored file path survives only when the url is
		 * unchanged, and the read flag always comes from the stored row.
		 */
		public void saveGreeting(Greeting greeting) {
			RuntimeExceptionDao<Greeting, Integer> dao = getHelper().getGreetingDao();
			Greeting greetingObj = dao.queryForId(greeting.getId());
			if(greetingObj == null) {
				dao.create(greeting);
			}  else {
				if(greetingObj.getLocalPath() != null && !greetingObj.getLocalPath().isEmpty()) {
					if(greetingObj.getUrl() != null && greetingObj.getUrl().equals(greeting.getUrl())) {
						// Means the greeting's file hasn't been changed
						greeting.setLocalPath(greetingObj.getLocalPath());
					}
				}
				
				// Keep the stored read state
				greeting.setRead(greetingObj.isRead());
				dao.update(greeting);
			}
		}
	
	/**
	 * Education items of one group that are not deleted and not archived, optionally narrowed by
	 * every word of the query in the title. Returns null when nothing matches.
	 */
	public List<Education> searchEducations(String query, String groupId) throws SQLException {
		List<Education> result = null;
		RuntimeExceptionDao<Education, Integer> dao = getHelper().getEducationDao();
		query = query.replace("[", "[[]");   // Encode [ first
		query = query.replace("_", "[_]");   // Then encode _ 
		query = query.replace("%", "[%]");   // Then encode %
		QueryBuilder<Education, Integer> queryBuilder = dao.queryBuilder();
		// Sorts by year descending, then display order ascending within a year, then by newest
		// publish date.
		queryBuilder.orderBy("year", false).orderBy("displayorder", true).orderBy("publishedDate", false);
		// The status value is written in lower case here but capitalised in the news queries.
		// Under SQLite's default case-sensitive comparison the spelling must match what each table
		// stores.
		Where<Education, Integer> where = queryBuilder.where();
		
		
		where.eq("groupId", groupId).and().eq("isDeleted", false)
			.and().ne("status", "archived");
		
		if(!StringUtils.isEmpty(query)) {
			String[] tokens = query.split(" ");
			for(int i = 0; i < tokens.length; i++) {
				SelectArg arg = new SelectArg("%" + tokens[i] + "%");
				where.and().like("title", arg);
			} 
		}

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}
	
	public boolean updateEducation(Education education) {
		RuntimeExceptionDao<Education, Integer> dao = getHelper().getEducationDao();
		int result = dao.update(education);
		if(result > 0)
			return true;
		else
			return false;
	}
	
	public Education getEducation(int id) {
		RuntimeExceptionDao<Education, Integer> dao = getHelper().getEducationDao();
		Education education = dao.queryForId(id);
		return education;
	}
	
	/**
	 * Keeps the stored local file path when the url is unchanged. Unlike news and the document
	 * libraries, no read flag is carried over, so the incoming object's own value is written.
	 */
	public void saveEducation(Education education) {
		RuntimeExceptionDao<Education, Integer> dao = getHelper().getEducationDao();
		Education eduObj = dao.queryForId(education.getId());
		if(eduObj == null) {
			dao.create(education);
		}  else {
			if(eduObj.getLocalPath() != null && !eduObj.getLocalPath().isEmpty()) {
				if(eduObj.getUrl() != null && eduObj.getUrl().equals(education.getUrl())) {
					// Means the education's file hasn't been changed
					education.setLocalPath(eduObj.getLocalPath());
				}
			}
			dao.update(education);
		}
	}
	
	public void saveEducationCategory(EducationCategory category) {
		RuntimeExceptionDao<EducationCategory, Integer> dao = getHelper().getEducationCategoryDao();
		dao.createOrUpdate(category);
	}
	
	/**
	 * Non-deleted, non-archived categories in display order. Returns null when there are none.
	 */
	public List<EducationCategory> getEducationCategories() throws SQLException {
		List<EducationCategory> categories = null;
		RuntimeExceptionDao<EducationCategory, Integer> dao = getHelper().getEducationCategoryDao();
		QueryBuilder<EducationCategory, Integer> queryBuilder = dao.queryBuilder().orderBy("displayorder", true);
		Where<EducationCategory, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().ne("status", "archived");
		categories = dao.query(queryBuilder.prepare());
		if(categories == null || categories.size() == 0)
			categories = null;
		return categories;
	}
	
	/**
	 * Tools of one category for the android device type only, sorted by display order and then
	 * newest created first. Returns null when empty.
	 */
	public List<DigitalTool> getDigitalTools(int categoryId) throws SQLException {
		List<DigitalTool> result = null;
		RuntimeExceptionDao<DigitalTool, Integer> dao = getHelper().getDigitalToolDao();
		QueryBuilder<DigitalTool, Integer> queryBuilder = dao.queryBuilder().orderBy("displayorder", true).orderBy("createdUtc", false);
		Where<DigitalTool, Integer> where = queryBuilder.where();
		where.eq("digitaltoolcategoryid", categoryId).and().eq("isDeleted", false).and().eq("deviceType", "android").and()
			.ne("status", "archived");
		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public DigitalTool getDigitalTool(int id) {
		RuntimeExceptionDao<DigitalTool, Integer> dao = getHelper().getDigitalToolDao();
		DigitalTool DigitalTool = dao.queryForId(id);
		return DigitalTool;
	}
	
		/**
		 * A null local path becomes an empty string before the upsert, so readers of this row see
		 * "" rather than null for a tool that was never downloaded.
		 */
		public void saveDigitalTool(DigitalTool tool) {
			RuntimeExceptionDao<DigitalTool, Integer> dao = getHelper().getDigitalToolDao();
			
			if(tool.getLocalpath() == null)
				tool.setLocalpath("");
			dao.createOrUpdate(tool);
		}
	
	/**
	 * Categories are filtered by the same android device type, with the same ordering as the tools
	 * inside them.
	 */
	public List<DigitalToolCategory> getDigitalToolCategories() throws SQLException {
		List<DigitalToolCategory> result = null;
		RuntimeExceptionDao<DigitalToolCategory, Integer> dao = getHelper().getDigitalToolCategoryDao();
		QueryBuilder<DigitalToolCategory, Integer> queryBuilder = dao.queryBuilder().orderBy("displayorder", true).orderBy("createdUtc", false);
		Where<DigitalToolCategory, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().ne("status", "archived").and().eq("deviceType", "android");
		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public void saveDigitalToolCategory(DigitalToolCategory category) {
		RuntimeExceptionDao<DigitalToolCategory, Integer> dao = getHelper().getDigitalToolCategoryDao();
		dao.createOrUpdate(category);
	}
	
	/**
	 * Returns only reports not yet sent. The result is returned as the DAO gave it, without the
	 * null-on-empty conversion used elsewhere.
	 */
	public List<CrashReport> getUnuploadedCrashReports() throws SQLException {
		RuntimeExceptionDao<CrashReport, Integer> dao = getHelper().getCrashReportDao();
		QueryBuilder<CrashReport, Integer> queryBuilder = dao.queryBuilder();
		Where<CrashReport, Integer> where = queryBuilder.where();
		where.eq("isUploaded", false);
		List<CrashReport> reports = dao.query(queryBuilder.prepare()); 
		return reports;
	}
	
	/**
	 * create returns the number of rows inserted, so true means the report was written.
	 */
	public boolean saveCrashReport(CrashReport report) {
		RuntimeExceptionDao<CrashReport, Integer> dao = getHelper().getCrashReportDao();
		int rslt = dao.create(report);
		if(rslt > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Flags every report that is still pending as uploaded in a single UPDATE. Reports saved
	 * between reading the list and this call get flagged too, even though they were never in the
	 * list that was sent.
	 */
	public void markCrashReportsUploaded() throws SQLException {
		RuntimeExceptionDao<CrashReport, Integer> dao = getHelper().getCrashReportDao();
		UpdateBuilder<CrashReport, Integer> updateBuilder = dao.updateBuilder();
		updateBuilder.updateColumnValue("isUploaded", true);
		updateBuilder.where().eq("isUploaded", false);
		updateBuilder.update(); 
	}
	
	/**
	 * Non-deleted categories whose status is not Archived, in displayOrder. Returns null when none
	 * remain.
	 */
	public List<ProductCategory> getProductCategories() throws SQLException {
		List<ProductCategory> categories = null;
		RuntimeExceptionDao<ProductCategory, Integer> dao = getHelper().getProductCategoryDao();
		QueryBuilder<ProductCategory, Integer> queryBuilder = dao.queryBuilder().orderBy("displayOrder", true);
		Where<ProductCategory, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().ne("status", "Archived");
		categories = dao.query(queryBuilder.prepare());
		if(categories == null || categories.size() == 0)
			categories = null;
		return categories;
	}
	
	public void saveProductCategory(ProductCategory category) {
		RuntimeExceptionDao<ProductCategory, Integer> dao = getHelper().getProductCategoryDao();
		dao.createOrUpdate(category);
	}
	
	public ProductCategory getProductCategory(int id) {
		RuntimeExceptionDao<ProductCategory, Integer> dao = getHelper().getProductCategoryDao();
		ProductCategory po = dao.queryForId(id);
		return po;
	}
	
	/**
	 * First category whose name matches exactly, or null.
	 */
	public ProductCategory getProductCategoryByName(String name) throws SQLException {
		RuntimeExceptionDao<ProductCategory, Integer> dao = getHelper().getProductCategoryDao();
		QueryBuilder<ProductCategory, Integer> queryBuilder = dao.queryBuilder();
		Where<ProductCategory, Integer> where = queryBuilder.where();
		where.eq("name", name);
		ProductCategory category = dao.queryForFirst(queryBuilder.prepare());
		return category;
	}
	
	/**
	 * Products of one category for the country kept in preferences under "Country_Name", compared
	 * in lower case, and only non-deleted, non-archived ones. The lint suppression covers
	 * toLowerCase being called without an explicit Locale.
	 */
	@SuppressLint("DefaultLocale")
	public List<Product> getProducts(String productCategoryId) throws SQLException {
		List<Product> result = null;
		RuntimeExceptionDao<Product, Integer> dao = getHelper().getProductDao();
		QueryBuilder<Product, Integer> queryBuilder = dao.queryBuilder().orderBy("displayorder", true);
		// Because the country comes from preferences on every call, changing that preference
		// changes the result without any new data being saved.
		Where<Product, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().eq("productcategoryid", productCategoryId)
			.and()
			.eq("country", Prefs.getString(context, "Country_Name").toLowerCase())
			.and().ne("status", "archived");
		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public Product getProduct(int id) {
		RuntimeExceptionDao<Product, Integer> dao = getHelper().getProductDao();
		Product product = dao.queryForId(id);
		return product;
	}
	
	public void saveProduct(Product product) {
		RuntimeExceptionDao<Product, Integer> dao = getHelper().getProductDao();
		dao.createOrUpdate(product);
	}
	
	/**
	 * Materials of one type for a product, filtered like the other searches and then by every
	 * query word in the title. Returns null when empty.
	 */
	public List<ProductMaterial> searchProductMaterials(String productID, String type, String query) throws SQLException {
		List<ProductMaterial> result = null;
		RuntimeExceptionDao<ProductMaterial, Integer> dao = getHelper().getProductMaterialDao();
		query = query.replace("[", "[[]");   // Encode [ first
		query = query.replace("_", "[_]");   // Then encode _ 
		query = query.replace("%", "[%]");   // Then encode %
		QueryBuilder<ProductMaterial, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("displayorder", true);
		Where<ProductMaterial, Integer> where = queryBuilder.where();
		
		// For these three countries the id argument is matched against productCategoryId instead
		// of productId, so callers in those countries must pass a category id.
		if("Russia".equalsIgnoreCase(AppConfig.country) || "Kazakhstan".equalsIgnoreCase(AppConfig.country) || "Ukraine".equalsIgnoreCase(AppConfig.country)) {
			where.eq("productCategoryId", productID).and().eq("type", type).and().eq("isDeleted", false)
					.and().ne("status", "archived").prepare();
		} else {
			where.eq("productId", productID).and().eq("type", type).and().eq("isDeleted", false)
					.and().ne("status", "archived").prepare();
		}
		
		
		// Words are added with AND after the fixed filters, exactly as in searchNews.
		if(!StringUtils.isEmpty(query)) {
			String[] tokens = query.split(" ");
			for(int i = 0; i < tokens.length; i++) {
				SelectArg arg = new SelectArg("%" + tokens[i] + "%");
				where.and().like("title", arg);
			} 
		}

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}
	
	public void saveProductMaterial(ProductMaterial material) {
		RuntimeExceptionDao<ProductMaterial, Integer> dao = getHelper().getProductMaterialDao();
			dao.createOrUpdate(material);
	}
	
	public boolean updateProductMaterial(ProductMaterial material) {
		RuntimeExceptionDao<ProductMaterial, Integer> dao = getHelper().getProductMaterialDao();
		int result = dao.update(material);
		if(result > 0)
			return true;
		else
			return false;
	}
	
	public ProductMaterial getProductMaterial(int id) {
		RuntimeExceptionDao<ProductMaterial, Integer> dao = getHelper().getProductMaterialDao();
		ProductMaterial material = dao.queryForId(id);
		return material;
	}
	
	/**
	 * Pending means any item whose submittedstatus isn't "submitted". Returns null when there are
	 * none.
	 */
	public List<ShoppingCartItem> getPendingCartItems() throws SQLException {
		List<ShoppingCartItem> result = null;
		RuntimeExceptionDao<ShoppingCartItem, Integer> dao = getHelper().getShoppingCartItemDao();
		QueryBuilder<ShoppingCartItem, Integer> queryBuilder = dao.queryBuilder();
		Where<ShoppingCartItem, Integer> where = queryBuilder.where();
		where.ne("submittedstatus", "submitted");
		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}
	
	/**
	 * Finds the pending item for one referenced record of the given type, so the same record is
	 * not added to the cart twice. Returns null both when nothing matches and when the query
	 * fails.
	 */
	public ShoppingCartItem getPendingCartItem(String type, String referenceId) {
		RuntimeExceptionDao<ShoppingCartItem, Integer> dao = getHelper().getShoppingCartItemDao();
		ShoppingCartItem item = null;
		try {
			QueryBuilder<ShoppingCartItem, Integer> queryBuilder = dao.queryBuilder();
			Where<ShoppingCartItem, Integer> where = queryBuilder.where().eq("type", type).and()
					.eq("referenceitemid", referenceId).and().ne("submittedstatus", "submitted");
			item = dao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			item = null;
			e.printStackTrace();
		}
		return item;
	}
	
	public void saveCartItem(ShoppingCartItem item) {
		RuntimeExceptionDao<ShoppingCartItem, Integer> dao = getHelper().getShoppingCartItemDao();
		dao.createOrUpdate(item);
	}
	
	/**
	 * Loads the pending rows and returns how many there are. It returns 0, not null, when nothing
	 * is pending.
	 */
	public long countPendingCartItems() throws SQLException {
		RuntimeExceptionDao<ShoppingCartItem, Integer> dao = getHelper().getShoppingCartItemDao();
		QueryBuilder<ShoppingCartItem, Integer> queryBuilder = dao.queryBuilder();
		Where<ShoppingCartItem, Integer> where = queryBuilder.where();
		where.ne("submittedstatus", "submitted");
		List<ShoppingCartItem> items = dao.query(queryBuilder.prepare());
		if(items == null)
			return 0;
		return items.size();
	}
	
	/**
	 * Counts items whose modifiedUtc string sorts between the day's start and end. Only the first
	 * 10 characters of the date are used, so a shorter string throws. A value of the form
	 * YYYY-MM-DD... gives the bounds YYYY-MM-DDT00:00:00 and YYYY-MM-DDT24:00:00.
	 */
	public int countCartItemsModifiedOn(String date) throws SQLException {
		int rslt = 0;
		RuntimeExceptionDao<ShoppingCartItem, Integer> dao = getHelper().getShoppingCartItemDao();
		QueryBuilder<ShoppingCartItem, Integer> queryBuilder = dao.queryBuilder();
		// between compares strings here, which lines up with time order only while modifiedUtc is
		// stored in the same ISO-like text format.
		Where<ShoppingCartItem, Integer> where = queryBuilder.where();
		where.between("modifiedUtc", date.subSequence(0, 10) + "T00:00:00", date.subSequence(0, 10) + "T24:00:00");
		PreparedQuery<ShoppingCartItem> preparedQuery = queryBuilder.prepare();
		List<ShoppingCartItem> items = dao.query(preparedQuery);
		if(items !=  null)
			rslt = items.size();
		return rslt;
	}
	
	/**
	 * Counts items whose modifiedUtc contains the first 7 characters of the date, the year and
	 * month prefix. With an empty date no condition is added.
	 */
	public int countCartItemsModifiedInMonth(String date) throws SQLException {
		int rslt = 0;
		RuntimeExceptionDao<ShoppingCartItem, Integer> dao = getHelper().getShoppingCartItemDao();
		QueryBuilder<ShoppingCartItem, Integer> queryBuilder = dao.queryBuilder();
		Where<ShoppingCartItem, Integer> where = queryBuilder.where();
		
		if(!StringUtils.isEmpty(date)) {
			// Strings shorter than 7 characters make substring throw, so callers must pass a full
			// date or an empty one.
			SelectArg arg = new SelectArg("%" + date.substring(0, 7) + "%");
			where.like("modifiedUtc", arg);
		} 
		
		PreparedQuery<ShoppingCartItem> preparedQuery = queryBuilder.prepare();
		List<ShoppingCartItem> items = dao.query(preparedQuery);
		if(items !=  null)
			rslt = items.size();
		return rslt;
	}
	
	/**
	 * Loads the item by id and deletes it. As with the other deletes, any completed delete, even
	 * one of zero rows, returns true.
	 */
	public boolean deleteCartItem(int id) {
		RuntimeExceptionDao<ShoppingCartItem, Integer> dao = getHelper().getShoppingCartItemDao();
		ShoppingCartItem item = dao.queryForId(id);
		int rslt = dao.delete(item);
		if(rslt >= 0)
			return true;
		
		return false;
	}
	/**
	 * Deletes all cart items that haven't been submitted
	 */
	public boolean deletePendingCartItems() throws SQLException {
		// Removes every item not marked submitted. This is the same filter as getPendingCartItems,
		// so the two always agree on which rows count as pending.
		boolean result = false;
		RuntimeExceptionDao<ShoppingCartItem, Integer> dao = getHelper().getShoppingCartItemDao();
		DeleteBuilder<ShoppingCartItem, Integer> deleteBuilder = dao.deleteBuilder();
		Where<ShoppingCartItem, Integer> where = deleteBuilder.where();
		where.ne("submittedstatus", "submitted");
		int rslt = deleteBuilder.delete();
		if(rslt >=0 )
			result = true;
		return result;
	}
	
	/**
	 * Marks every pending item as submitted in one UPDATE, so afterwards the pending queries and
	 * counts return nothing.
	 */
	public void markCartItemsSubmitted() throws SQLException {
		RuntimeExceptionDao<ShoppingCartItem, Integer> dao = getHelper().getShoppingCartItemDao();
		UpdateBuilder<ShoppingCartItem, Integer> updateBuilder = dao.updateBuilder();
		updateBuilder.updateColumnValue("submittedstatus", "submitted");
		updateBuilder.where().ne("submittedstatus", "submitted");
		updateBuilder.update(); 
	}
	
	/**
	 * Upsert keyed by language code instead of id. It counts the rows for that code and creates
	 * the disclaimer when there are none. Otherwise it rewrites only the Privacy and Disclaimer
	 * columns of every row with that code. Failures are logged and dropped.
	 */
	public void savePrivacyDisclaimer(PrivacyDisclaimer disclaimer) {
		try {
			RuntimeExceptionDao<PrivacyDisclaimer, Integer> dao = getHelper().getPrivacyDisclaimerDao();
			String langCode = disclaimer.getLanguageCode(); 
			QueryBuilder<PrivacyDisclaimer, Integer> queryBuilder = dao.queryBuilder();
			// setCountOf turns the builder into a SELECT COUNT, which is what countOf expects.
			queryBuilder.setCountOf(true);
			queryBuilder.where().eq("LanguageCode", langCode);
			long numberOfRows = dao.countOf(queryBuilder.prepare());
			if(0 == numberOfRows) {
				dao.create(disclaimer);
			} else {
				// An update builder is used here so other columns of the existing rows stay as
				// they are.
				UpdateBuilder<PrivacyDisclaimer, Integer> updateBuilder = dao.updateBuilder();
				updateBuilder.where().eq("LanguageCode", langCode);
				updateBuilder.updateColumnValue("Privacy", disclaimer.getPrivacy());
				updateBuilder.updateColumnValue("Disclaimer", disclaimer.getDisclaimer());
				updateBuilder.update(); 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the rows whose id matches. Only id takes part in the query. A query failure is
	 * logged and gives null.
	 */
	public List<MedInfo> findMedInfo(String id, String type) {
		List<MedInfo> medInfoList = null;
		RuntimeExceptionDao<MedInfo, Integer> dao = getHelper().getMedInfoDao();
		
		try {
			QueryBuilder<MedInfo, Integer> mQueryBuilder = dao.queryBuilder();
			mQueryBuilder.where().eq("id", id);
			medInfoList = dao.query(mQueryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return medInfoList;
	}
	
	public void saveMedInfo(MedInfo medInfo) {
		RuntimeExceptionDao<MedInfo, Integer> dao = getHelper().getMedInfoDao();
		dao.createOrUpdate(medInfo);
	}
	
	public boolean updateMedInfo(MedInfo medInfo) {
		RuntimeExceptionDao<MedInfo, Integer> dao = getHelper().getMedInfoDao();
		int result = dao.update(medInfo);
		if(result > 0)
			return true;
		else
			return false;
	}
	
	public void savePubMed(PubMed pubMed) {
		RuntimeExceptionDao<PubMed, Integer> dao = getHelper().getPubMedDao();
			dao.createOrUpdate(pubMed);
	}
	
	/**
	 * First PubMed entry with the given PMID, or null when it is missing or the query fails.
	 */
	public PubMed getPubMed(String pmid) {
		RuntimeExceptionDao<PubMed, Integer> dao = getHelper().getPubMedDao();
		
		PubMed pubMed = null;
		try {
			QueryBuilder<PubMed, Integer> mQueryBuilder = dao.queryBuilder();
			mQueryBuilder.where().eq("PMID", pmid);
			pubMed = dao.queryForFirst(mQueryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return pubMed;
	}
	
	/**
	 * Writes the abstract into every row with this PMID without loading them. Errors are logged
	 * and the call simply returns.
	 */
	public void updatePubMedAbstract(String pmid, String pmAbstract) {
		RuntimeExceptionDao<PubMed, Integer> dao = getHelper().getPubMedDao();
		UpdateBuilder<PubMed, Integer> mQueryBuilder = dao.updateBuilder();
		try {
			mQueryBuilder.where().eq("PMID", pmid);
			mQueryBuilder.updateColumnValue("Abstract", pmAbstract);
			mQueryBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    /*************************************************************************/
    /********************** Models *******************************************/
    private void saveModelTypes(String params, int id) {
        // Strips every backslash, so escaped quotes in the stored text become plain ones before
        // parsing. For example {\"a\":1} becomes {"a":1}. This also removes backslashes that were
        // part of real values.
        params = params.replace("\\","");
        Gson gson = new Gson();

        // The token object supplies the generic type Gson needs to build a ModelType from the
        // JSON.
        ModelType modelType = gson.fromJson(params, new ModelTypeToken(this).getType());

        // Overwrites any parsed id with the owner's id. getHomeSections looks ModelType rows up by
        // section or module id, so this link is what makes them findable again.
        modelType.setId(id);

        RuntimeExceptionDao<ModelType, Integer> daoModelType = getHelper().getModelTypeDao();
        RuntimeExceptionDao<ModelTypeSettings, Integer> daoModelTypeSettings = getHelper().getModelTypeSettingsDao();

        daoModelType.createOrUpdate(modelType);

        // Each settings entry is linked to its ModelType before saving. That link fills the
        // modelType_id column that getModelTypeSettings filters on.
        if (null != modelType.getSettings()) {
            for (ModelTypeSettings typeSettings : modelType.getSettings()) {
                typeSettings.setModelType(modelType);
                daoModelTypeSettings.createOrUpdate(typeSettings);
            }
        }
    }

    /**
     * Returns the ModelType stored under the id, or null when none exists.
     */
    private ModelType getModelType(int id) throws SQLException {
        ModelType returnValue = null;

        RuntimeExceptionDao<ModelType, Integer> daoModelType = getHelper().getModelTypeDao();
        QueryBuilder<ModelType, Integer> queryBuilder = daoModelType.queryBuilder();

        Where<ModelType, Integer> where = queryBuilder.where();
        where.eq("id", id);

        PreparedQuery<ModelType> preparedQuery = queryBuilder.prepare();
        List<ModelType> modelTypeList = daoModelType.query(preparedQuery);

        if (null != modelTypeList && modelTypeList.size() > 0)
            returnValue = modelTypeList.get(0);

        return returnValue;
    }

    /**
     * Filters on modelType_id, the foreign-key column ORMLite generates for the settings'
     * modelType field, and returns only the first match even when several settings exist.
     */
    private ModelTypeSettings getModelTypeSettings(int id) throws SQLException {
        ModelTypeSettings returnValue = null;

        RuntimeExceptionDao<ModelTypeSettings, Integer> daoModelTypeSettings = getHelper().getModelTypeSettingsDao();
        QueryBuilder<ModelTypeSettings, Integer> queryBuilder = daoModelTypeSettings.queryBuilder();

        Where<ModelTypeSettings, Integer> where = queryBuilder.where();
        where.eq("modelType_id", id);

        PreparedQuery<ModelTypeSettings> preparedQuery = queryBuilder.prepare();
        List<ModelTypeSettings> modelTypeSettingsList = daoModelTypeSettings.query(preparedQuery);

        if (null != modelTypeSettingsList && modelTypeSettingsList.size() > 0)
            returnValue = modelTypeSettingsList.get(0);

        return returnValue;
    }

	/*************************************************************************/
	/********************** MeetingPlayback **********************************/
	public List<MeetingPlayback> searchMeetingPlaybacks(String TA, String brand) throws SQLException {
		// Playbacks that are not deleted, not disabled, invited and enabled, optionally narrowed
		// by therapy area and by product. Returns null when empty.
		List<MeetingPlayback> result = null;
		RuntimeExceptionDao<MeetingPlayback, Integer> dao = getHelper().getMeetingPlaybackDao();
		QueryBuilder<MeetingPlayback, Integer> queryBuilder = dao.queryBuilder();
		// Sorts by newest year, then newest created, then display order, then newest modified, so
		// the year wins over the display order.
		queryBuilder.orderBy("year", false).orderBy("createdUtc", false).orderBy("displayorder", true).orderBy("modifiedUtc", false);
		// isInvited and isEnabledStatus are compared with the string "true", not a boolean, so
		// those columns must hold that exact text.
		Where<MeetingPlayback, Integer> where = queryBuilder.where();


		where.eq("isDeleted", false)
		.and()
		.ne("status", "disabled")
		.and()
		.eq("isInvited", "true")
		.and()
		.eq("isEnabledStatus", "true");

		// The ta column is expected to hold a comma-wrapped list. The pattern "%,12,%" matches
		// ",3,12,45," but not ",112,", so only whole entries match.
		if(!StringUtils.isEmpty(TA))  {
			SelectArg arg = new SelectArg("%," + TA + ",%");
			where.and()
			.like("ta", arg);
		}

		if(!StringUtils.isEmpty(brand)) {
			SelectArg arg = new SelectArg("%," + brand + ",%");
			where.and()
			.like("product", arg);
		}

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public boolean updateMeetingPlayback(MeetingPlayback MeetingPlayback) {
		RuntimeExceptionDao<MeetingPlayback, Integer> dao = getHelper().getMeetingPlaybackDao();
		int result = dao.update(MeetingPlayback);
		if(result > 0)
			return true;
		else
			return false;
	}

	public MeetingPlayback getMeetingPlayback(int id) {
		RuntimeExceptionDao<MeetingPlayback, Integer> dao = getHelper().getMeetingPlaybackDao();
		MeetingPlayback MeetingPlayback = dao.queryForId(id);
		return MeetingPlayback;
	}

	/**
	 * Upsert by id that keeps two downloaded images on their own: the thumbnail path survives when
	 * the thumbnail url is unchanged, and the speaker path survives when the speaker image url is
	 * unchanged.
	 */
	public void saveMeetingPlayback(MeetingPlayback MeetingPlayback) {
		RuntimeExceptionDao<MeetingPlayback, Integer> dao = getHelper().getMeetingPlaybackDao();
		MeetingPlayback MeetingPlaybackObj = dao.queryForId(MeetingPlayback.getId());
		if(MeetingPlaybackObj == null) {
			dao.create(MeetingPlayback);
		}  else {
			if(MeetingPlaybackObj.getThumbnailImageLocalPath() != null && !MeetingPlaybackObj.getThumbnailImageLocalPath().isEmpty()) {
				if(MeetingPlaybackObj.getThumbnailImage() != null && MeetingPlaybackObj.getThumbnailImage().equals(MeetingPlayback.getThumbnailImage())) {
					// Means the MeetingPlayback' file hasn't been changed
					MeetingPlayback.setThumbnailImageLocalPath(MeetingPlaybackObj.getThumbnailImageLocalPath());
				}
			}
			// This check doesn't depend on the thumbnail one, so a changed thumbnail can coexist
			// with a kept speaker image.
			if(MeetingPlaybackObj.getSpeakerLocalPath() != null && !MeetingPlaybackObj.getSpeakerLocalPath().isEmpty()) {
				if(MeetingPlaybackObj.getSpeakerImageUrl() != null && MeetingPlaybackObj.getSpeakerImageUrl().equals(MeetingPlayback.getSpeakerImageUrl())) {
					// Means the MeetingPlayback' file hasn't been changed
					MeetingPlayback.setSpeakerLocalPath(MeetingPlaybackObj.getSpeakerLocalPath());
				}
			}
			dao.update(MeetingPlayback);
		}
	}

	/****************MeetingPlaybackSubVideos************************************/
	public List<MeetingPlaybackSubVideos> getMeetingPlaybackSubVideos(int meetingId) throws SQLException {
		// Non-deleted sub-videos of one meeting in id order. Returns null when there are none.
		List<MeetingPlaybackSubVideos> result = null;
		RuntimeExceptionDao<MeetingPlaybackSubVideos, Integer> dao = getHelper().getMeetingPlaybackSubVideosDao();
		QueryBuilder<MeetingPlaybackSubVideos, Integer> queryBuilder = dao.queryBuilder().orderBy("id", true);
		Where<MeetingPlaybackSubVideos, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().eq("meetingId", meetingId);
		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;

	}

	public void saveMeetingPlaybackSubVideo(MeetingPlaybackSubVideos SubVideo) {
		RuntimeExceptionDao<MeetingPlaybackSubVideos, Integer> dao = getHelper().getMeetingPlaybackSubVideosDao();
		dao.createOrUpdate(SubVideo);
	}

	/**
	 * Removes every sub-video of the meeting, typically before saving a fresh set. It returns true
	 * whenever the delete finishes.
	 */
	public boolean deleteMeetingPlaybackSubVideos(int meetingId) throws SQLException {
		boolean result = false;
		RuntimeExceptionDao<MeetingPlaybackSubVideos, Integer> dao = getHelper().getMeetingPlaybackSubVideosDao();
		DeleteBuilder<MeetingPlaybackSubVideos, Integer> deleteBuilder = dao.deleteBuilder();
		Where<MeetingPlaybackSubVideos, Integer> where = deleteBuilder.where();
		where.eq("meetingId", meetingId);
		int rslt = deleteBuilder.delete();
		if(rslt >=0 )
			result = true;
		return result;
	}

	public boolean deleteMeetingPlaybackSubVideo(MeetingPlaybackSubVideos SubVideo) {
		RuntimeExceptionDao<MeetingPlaybackSubVideos, Integer> dao = getHelper().getMeetingPlaybackSubVideosDao();
		int rslt = dao.delete(SubVideo);
		if(rslt >= 0)
			return true;

		return false;
	}

	/*************************************************************************/
	/********************** Meeting Material *********************************/
	public List<MeetingMaterial> getMeetingMaterials(String TA, String brand, String meetingId) throws SQLException {
		// Materials that are not deleted, not archived, invited and enabled, optionally narrowed
		// by therapy area, brand and meeting, each matched as a whole comma-separated entry.
		// Returns null when empty.
		List<MeetingMaterial> result = null;
		RuntimeExceptionDao<MeetingMaterial, Integer> dao = getHelper().getMeetingMaterialDao();
		QueryBuilder<MeetingMaterial, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("year", false).orderBy("displayorder", true).orderBy("modifiedUtc", false);
		Where<MeetingMaterial, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false)
			.and()
			.ne("status", "archived")
			.and()
			.eq("isInvited", "true")
			.and()
			.eq("isEnabledStatus", "true");

		if(!StringUtils.isEmpty(TA))  {
			SelectArg arg = new SelectArg("%," + TA + ",%");
			where.and()
			.like("ta", arg);
		}

		if(!StringUtils.isEmpty(brand))  {
			SelectArg arg1 = new SelectArg("%," + brand + ",%");
			where.and()
			.like("brand", arg1);
		}

		// A meetingId of "-1" means "no meeting filter", just like an empty one.
		if(!StringUtils.isEmpty(meetingId) && !meetingId.equalsIgnoreCase("-1"))  {
			SelectArg arg2 = new SelectArg("%," + meetingId + ",%");
			where.and()
			.like("meetingIds", arg2);
		}

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public boolean updateMeetingMaterial(MeetingMaterial material) {
		RuntimeExceptionDao<MeetingMaterial, Integer> dao = getHelper().getMeetingMaterialDao();
		int result = dao.update(material);
		if(result > 0)
			return true;
		else
			return false;
	}

	/**
	 * Materials are identified by UnqNo, not by id. Returns the first match, or null when there is
	 * none or the query fails.
	 */
	public MeetingMaterial getMeetingMaterialByUnqNo(String unqNo) {
		RuntimeExceptionDao<MeetingMaterial, Integer> dao = getHelper().getMeetingMaterialDao();
		MeetingMaterial material = null;
		try {
			QueryBuilder<MeetingMaterial, Integer> queryBuilder = dao.queryBuilder();
			Where<MeetingMaterial, Integer> where = queryBuilder.where().eq("UnqNo", unqNo);
			material = dao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return material;
	}

	/**
	 * Upsert keyed by UnqNo through getMeetingMaterialByUnqNo. The stored local path is kept when
	 * the file url is unchanged, then the row is updated by its id.
	 */
	public void saveMeetingMaterial(MeetingMaterial material) {
		RuntimeExceptionDao<MeetingMaterial, Integer> dao = getHelper().getMeetingMaterialDao();
		MeetingMaterial materialObj = getMeetingMaterialByUnqNo(material.getUnqNo());
		if(materialObj == null) {
			dao.create(material);
		}  else {
			if(materialObj.getLocalPath() != null && !materialObj.getLocalPath().isEmpty()) {
				if(materialObj.getFileUrl() != null && materialObj.getFileUrl().equals(material.getFileUrl())) {
					// Means the MeetingMaterial's file hasn't been changed
					material.setLocalPath(materialObj.getLocalPath());
				}
			}
			dao.update(material);
		}
	}

	/**
	 * Deletes by UnqNo and returns true whenever the delete finishes, even when no row had that
	 * number.
	 */
	public boolean deleteMeetingMaterial(String unqNo) throws SQLException {
		boolean result = false;
		RuntimeExceptionDao<MeetingMaterial, Integer> dao = getHelper().getMeetingMaterialDao();
		DeleteBuilder<MeetingMaterial, Integer> deleteBuilder = dao.deleteBuilder();
		Where<MeetingMaterial, Integer> where = deleteBuilder.where();
		where.eq("UnqNo", unqNo);
		int rslt = deleteBuilder.delete();
		if(rslt >=0 )
			result = true;
		return result;
	}

	/*************************************************************************/
	/********************** Meeting Invitation *********************************/
	public List<MeetingInvitation> searchMeetingInvitations(String status, String TA, String brand, int type) throws SQLException {
		// Lists active invitations that are not deleted, not archived, not finished, invited and
		// enabled, sorted by start date, then start time, then id. Optional filters are the list
		// flag, the attending status, the therapy area and the brand. Returns null when nothing
		// matches.
		List<MeetingInvitation> result = null;
		RuntimeExceptionDao<MeetingInvitation, Integer> dao = getHelper().getMeetingInvitationDao();
		QueryBuilder<MeetingInvitation, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("startDate", true).orderBy("startTime", true).orderBy("id", true);
		Where<MeetingInvitation, Integer> where = queryBuilder.where();
		
		where.eq("isDeleted", false).and().ne("status", "archived")
			.and().ne("ongoingStatus", "finished").and().eq("isInvited", "true")
			.and().eq("isEnabledStatus", "true");
		// type is compared with MeetingListFlag ordinals. EDetails keeps only "edetailing" rows,
		// Invitation keeps all others, and any other value applies no type filter.
		if(type == MeetingListFlag.EDetails.ordinal()) {
			where.and().eq("type", "edetailing");
		} else if(type == MeetingListFlag.Invitation.ordinal()) {
			where.and().ne("type", "edetailing");
		}
			
		// An empty status or "all" in any case skips the status filter.
		if(!StringUtils.isEmpty(status) && !status.equalsIgnoreCase("all")) {
			// When the stored country is Korea and the status is "attending", the query matches
			// any attendingStatus beginning with "Attend" instead of an exact value. Everywhere
			// else the exact status is required.
			if(Prefs.getString(context, "Country_Name").equalsIgnoreCase("Korea") && status.equalsIgnoreCase("attending")) {
				SelectArg arg = new SelectArg("Attend%");
				where.and()
				.like("attendingStatus", arg);
			} else {
				where.and().eq("attendingStatus", status);
			}
		}

		if(!StringUtils.isEmpty(TA)) {
			SelectArg arg = new SelectArg("%," + TA + ",%");
			where.and()
			.like("ta", arg);
		} 

		if(!StringUtils.isEmpty(brand)) {
			SelectArg arg = new SelectArg("%," + brand + ",%");
			where.and()
			.like("brand", arg);
		} 

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;

		return result;
	}
	
	/**
	 * Lowercases the type before writing, the same form saveMeetingInvitation stores, so the
	 * "edetailing" filters keep matching. Returns true when a row was updated.
	 */
	@SuppressLint("DefaultLocale")
	public boolean updateMeetingInvitation(MeetingInvitation invitation) {
		RuntimeExceptionDao<MeetingInvitation, Integer> dao = getHelper().getMeetingInvitationDao();
		invitation.setType(invitation.getType().toLowerCase());
		int result = dao.update(invitation);
		if(result > 0)
			return true;
		else
			return false;
	}

	/**
	 * Looks an invitation up by the pair of id and UNQType, with UNQType lowercased, and returns
	 * the first match in id order. It returns null when there is none or when the query cannot be
	 * built.
	 */
	@SuppressLint("DefaultLocale")
	public MeetingInvitation getMeetingInvitation(int id, String UNQType) {
		RuntimeExceptionDao<MeetingInvitation, Integer> dao = getHelper().getMeetingInvitationDao();
		
		QueryBuilder<MeetingInvitation, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("id", true);
		Where<MeetingInvitation, Integer> where = queryBuilder.where();
		
		PreparedQuery<MeetingInvitation> pq = null;
		try {
			where.eq("id", id).and().eq("UNQType", UNQType.toLowerCase());
			pq = queryBuilder.prepare();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
		List<MeetingInvitation> invitations = dao.query(pq);
		MeetingInvitation invitation = null;
		if(invitations != null && invitations.size() != 0)
			invitation = invitations.get(0);
		
		return invitation;
	}

	/**
	 * Invitations are keyed by id and UNQType together, so an existing one is replaced by deleting
	 * it and inserting the new copy rather than updating it. The type is lowercased first, and the
	 * speaker image path is kept when its url is unchanged.
	 */
	@SuppressLint("DefaultLocale")
	public void saveMeetingInvitation(MeetingInvitation invitation) {
		RuntimeExceptionDao<MeetingInvitation, Integer> dao = getHelper().getMeetingInvitationDao();
		invitation.setType(invitation.getType().toLowerCase());
		MeetingInvitation invitationObj = getMeetingInvitation(invitation.getId(), invitation.getUNQType());
		if(invitationObj == null) {
			dao.create(invitation);
		}  else {
			if(invitationObj.getSpeakerLocalPath() != null && !invitationObj.getSpeakerLocalPath().isEmpty()) {
				if(invitationObj.getSpeakerImageUrl() != null && invitationObj.getSpeakerImageUrl().equals(invitation.getSpeakerImageUrl())) {
					// Means the MeetingInvitation' file hasn't been changed
					invitation.setSpeakerLocalPath(invitationObj.getSpeakerLocalPath());
				}
			}

			// If the old row cannot be deleted the method returns without inserting, which leaves
			// the stored copy as it was.
			try {
				deleteMeetingInvitation(invitation.getId(), invitation.getUNQType());
			} catch (SQLException e) {
				e.printStackTrace();
				return;
			}
			
			dao.create(invitation);
		}
	}

	/**
	 * Removes the rows matching both id and UNQType, with UNQType matched exactly as passed.
	 * Returns true whenever the delete finishes.
	 */
	public boolean deleteMeetingInvitation(int id, String UNQType) throws SQLException {
		boolean result = false;
		RuntimeExceptionDao<MeetingInvitation, Integer> dao = getHelper().getMeetingInvitationDao();
		DeleteBuilder<MeetingInvitation, Integer> deleteBuilder = dao.deleteBuilder();
		Where<MeetingInvitation, Integer> where = deleteBuilder.where();
		where.eq("id", id).and().eq("UNQType", UNQType);
		int rslt = deleteBuilder.delete();
		if (rslt >= 0)
			result = true;
		return result;
	}

	/**
	 * Returns the earliest invitation that is currently ongoing, by start date then start time,
	 * under the same deleted, archived, invited, enabled, type, therapy-area and brand rules as
	 * searchMeetingInvitations. Returns null when there is none.
	 */
	public MeetingInvitation getOngoingMeetingInvitation(int type, String TA, String brand) throws SQLException {
		List<MeetingInvitation> result = null;
		RuntimeExceptionDao<MeetingInvitation, Integer> dao = getHelper().getMeetingInvitationDao();
		QueryBuilder<MeetingInvitation, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("startDate", true).orderBy("startTime", true);
		Where<MeetingInvitation, Integer> where = queryBuilder.where();
		
		where.eq("isDeleted", false).and().ne("status", "archived").and().eq("ongoingStatus", "ongoing")
			.and().eq("isInvited", "true").and().eq("isEnabledStatus", "true");
		
		if(type == MeetingListFlag.EDetails.ordinal()) {
			where.and().eq("type", "edetailing");
		} else if(type == MeetingListFlag.Invitation.ordinal()) {
			where.and().ne("type", "edetailing");
		}

		if(!StringUtils.isEmpty(TA)) {
			SelectArg arg = new SelectArg("%," + TA + ",%");
			where.and()
			.like("ta", arg);
		} 

		if(!StringUtils.isEmpty(brand)) {
			SelectArg arg = new SelectArg("%," + brand + ",%");
			where.and()
			.like("brand", arg);
		} 

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			return null;

		return result.get(0);
	}

	/*************************************************************************/
	/*************Meeting Invitation Detail***********************************/
	@SuppressLint("DefaultLocale")
	public boolean updateMeetingInvitationDetail(MeetingInvitationDetail detail) {
		// Lowercases the type before the update so the stored form stays consistent with
		// saveMeetingInvitationDetail.
		RuntimeExceptionDao<MeetingInvitationDetail, Integer> dao = getHelper().getMeetingInvitationDetailDao();
		detail.setType(detail.getType().toLowerCase());
		int result = dao.update(detail);
		if(result > 0)
			return true;
		else
			return false;
	}

	@SuppressLint("DefaultLocale")
	public MeetingInvitationDetail getMeetingInvitationDetail(int id, String UNQType) {
		// Looks a detail up by id and lowercased UNQType. Returns null when there is none or when
		// the query cannot be built.
		RuntimeExceptionDao<MeetingInvitationDetail, Integer> dao = getHelper().getMeetingInvitationDetailDao();
		
		QueryBuilder<MeetingInvitationDetail, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("id", true);
		Where<MeetingInvitationDetail, Integer> where = queryBuilder.where();
		
		PreparedQuery<MeetingInvitationDetail> pq = null;
		try {
			where.eq("id", id).and().eq("UNQType", UNQType.toLowerCase());
			pq = queryBuilder.prepare();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
		List<MeetingInvitationDetail> details = dao.query(pq);
		MeetingInvitationDetail detail = null;
		if(details != null && details.size() != 0)
			detail = details.get(0);
		
		return detail;
	}
	
	@SuppressLint("DefaultLocale")
	public List<MeetingInvitationDetail> getCalendarMeetingInvitationDetails() {
		// All details the user chose to add to the calendar, in id order. Returns null when there
		// are none or when the query fails.
		RuntimeExceptionDao<MeetingInvitationDetail, Integer> dao = getHelper().getMeetingInvitationDetailDao();
		
		QueryBuilder<MeetingInvitationDetail, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("id", true);
		Where<MeetingInvitationDetail, Integer> where = queryBuilder.where();
		
		PreparedQuery<MeetingInvitationDetail> pq = null;
		try {
			where.eq("isAddToCalendar", true);
			pq = queryBuilder.prepare();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
		List<MeetingInvitationDetail> details = dao.query(pq);
		
		if(details == null || details.size() == 0)
			details = null;
		
		return details;
	}

	/**
	 * Replace-by-delete upsert keyed by id and UNQType, like saveMeetingInvitation. It keeps the
	 * three downloaded image paths whose urls are unchanged, and always keeps the stored calendar
	 * choice and reminder.
	 */
	@SuppressLint("DefaultLocale")
	public void saveMeetingInvitationDetail(MeetingInvitationDetail detail) {
		RuntimeExceptionDao<MeetingInvitationDetail, Integer> dao = getHelper().getMeetingInvitationDetailDao();
		detail.setType(detail.getType().toLowerCase());
		MeetingInvitationDetail obj = getMeetingInvitationDetail(detail.getId(), detail.getUNQType());
		if(obj == null) {
			dao.create(detail);
		}  else {
			if(obj.getSpeakerLocalPath() != null && !obj.getSpeakerLocalPath().isEmpty()) {
				if(obj.getSpeakerImageUrl() != null && obj.getSpeakerImageUrl().equals(detail.getSpeakerImageUrl())) {
					// Means the MeetingInvitation' file hasn't been changed
					detail.setSpeakerLocalPath(obj.getSpeakerLocalPath());
				}
			}

			if(obj.getBgImgLocalPath() != null && !obj.getBgImgLocalPath().isEmpty()) {
				if(obj.getBgImgUrl() != null && obj.getBgImgUrl().equals(detail.getBgImgUrl())) {
					// Means the MeetingInvitation' file hasn't been changed
					detail.setBgImgLocalPath(obj.getBgImgLocalPath());
				}
			}
			
			if(obj.getBgImgBlurLocalPath() != null && !obj.getBgImgBlurLocalPath().isEmpty()) {
				if(obj.getBgImgBlurUrl() != null && obj.getBgImgBlurUrl().equals(detail.getBgImgBlurUrl())) {
					// Means the MeetingInvitation' file hasn't been changed
					detail.setBgImgBlurLocalPath(obj.getBgImgBlurLocalPath());
				}
			}

			// The calendar flag and reminder are set only on the device, so the stored values
			// always win over the incoming copy.
			detail.setAddToCalendar(obj.isAddToCalendar());
			detail.setReminder(obj.getReminder());
			
			// Unlike saveMeetingInvitation, a failed delete is only logged and the create below
			// still runs.
			try {
				deleteMeetingInvitationDetail(detail.getId(), detail.getUNQType());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			dao.create(detail);
		}
	}
	
	public boolean deleteMeetingInvitationDetail(int id, String UNQType) throws SQLException {
		boolean result = false;
		RuntimeExceptionDao<MeetingInvitationDetail, Integer> dao = getHelper().getMeetingInvitationDetailDao();
		DeleteBuilder<MeetingInvitationDetail, Integer> deleteBuilder = dao.deleteBuilder();
		Where<MeetingInvitationDetail, Integer> where = deleteBuilder.where();
		where.eq("id", id).and().eq("UNQType", UNQType);
		int rslt = deleteBuilder.delete();
		if(rslt >=0 )
			result = true;
		return result;
	}

	/**********************************************************************************************/
	/***************************Meeting Agendas****************************************************/
	public List<MeetingAgendas> getMeetingAgendas(int meetingID, String UNQType) throws SQLException {
		// Agenda items of one meeting and UNQType, sorted by date and then start time. Returns
		// null when empty.
		List<MeetingAgendas> result = null;
		RuntimeExceptionDao<MeetingAgendas, Integer> dao = getHelper().getMeetingAgendasDao();
		QueryBuilder<MeetingAgendas, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("date", true).orderBy("startTime", true);
		Where<MeetingAgendas, Integer> where = queryBuilder.where();
		where.eq("meetingId", meetingID).and().eq("UNQType", UNQType);
		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public void saveMeetingAgenda(MeetingAgendas agendas) {
		RuntimeExceptionDao<MeetingAgendas, Integer> dao = getHelper().getMeetingAgendasDao();
		dao.createOrUpdate(agendas);

	}

	public boolean deleteMeetingAgenda(MeetingAgendas agendas) {
		RuntimeExceptionDao<MeetingAgendas, Integer> dao = getHelper().getMeetingAgendasDao();
		int rslt = dao.delete(agendas);
		if(rslt >= 0)
			return true;

		return false;
	}
	/********************** Meeting Survey ***********************************/
	public void saveSurvey(Survey survey) {
		RuntimeExceptionDao<Survey, Integer> dao = getHelper().getSurveyDao();
		dao.createOrUpdate(survey);
	}

	/**
	 * Empties the survey table. Returns true when the delete finishes and false when it throws.
	 */
	public boolean deleteSurveys() {
		boolean result = false;
		RuntimeExceptionDao<Survey, Integer> dao = getHelper().getSurveyDao();
		DeleteBuilder<Survey, Integer> deleteBuilder = dao.deleteBuilder();
		try {
			int rslt = deleteBuilder.delete();
			if(rslt >=0 )
				result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;

	}

	public List<Survey> getSurveys() {
		RuntimeExceptionDao<Survey, Integer> dao = getHelper().getSurveyDao();
		return dao.queryForAll();
	}

	/**
	 * An empty query returns every survey, newest conference first and then by id. Otherwise
	 * surveys are filtered by the query as a whole ta entry and, when given, by conditionValue as
	 * a whole brand entry. A query failure gives null.
	 */
	public List<Survey> searchSurveys(String query, String conditionValue) {
		List<Survey> result = null;
		RuntimeExceptionDao<Survey, Integer> dao = getHelper().getSurveyDao();
		QueryBuilder<Survey, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("conferenceDateTime", false).orderBy("id", true);

		// query must not be null, because equalsIgnoreCase is called on it directly.
		if (query.equalsIgnoreCase("")) {
			try {
				result = queryBuilder.query();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} else {
			Where<Survey, Integer> where = queryBuilder.where();
			try {
				if (!StringUtils.isEmpty(query)) {
					// The comma-wrapped pattern matches ta only as a whole list entry, as in the
					// meeting searches.
					SelectArg arg = new SelectArg("%," + query + ",%");
					where.like("ta", arg);
				}

				if (!StringUtils.isEmpty(conditionValue)) {
					SelectArg arg1 = new SelectArg("%," + conditionValue + ",%");
					where.and()
					.like("brand", arg1);
				}
				result = dao.query(queryBuilder.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/********************** Medical Letters **********************************/
	public List<MedicalLetter> getMedicalLetters() throws SQLException {
		// Non-deleted letters whose status is not Archived, most recently modified first. Returns
		// null when empty.
		List<MedicalLetter> result = null;
		RuntimeExceptionDao<MedicalLetter, Integer> dao = getHelper().getMedicalLetterDao();
		QueryBuilder<MedicalLetter, Integer> queryBuilder = dao.queryBuilder().orderBy("modifiedUtc", false);
		Where<MedicalLetter, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().ne("status", "Archived");
		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public MedicalLetter getMedicalLetter(int id) {
		RuntimeExceptionDao<MedicalLetter, Integer> dao = getHelper().getMedicalLetterDao();
		MedicalLetter MedicalLetter = dao.queryForId(id);
		return MedicalLetter;
	}

	/**
	 * Upsert by id that keeps the downloaded file path when the url is unchanged and always keeps
	 * the stored read flag.
	 */
	public void saveMedicalLetter(MedicalLetter MedicalLetter) {
		RuntimeExceptionDao<MedicalLetter, Integer> dao = getHelper().getMedicalLetterDao();
		MedicalLetter mlObj = dao.queryForId(MedicalLetter.getId());
		if(mlObj == null) {
			dao.create(MedicalLetter);
		}  else {
			if(mlObj.getLocalPath() != null && !mlObj.getLocalPath().isEmpty()) {
				if(mlObj.getUrl() != null && mlObj.getUrl().equals(MedicalLetter.getUrl())) {
					// Means the MedicalLetter's file hasn't been changed
					MedicalLetter.setLocalPath(mlObj.getLocalPath());
				}
			}
			// Keep the stored read state
			MedicalLetter.setRead(mlObj.isRead());
			dao.update(MedicalLetter);
		}
	}

	public boolean updateMedicalLetter(MedicalLetter MedicalLetter) {
		RuntimeExceptionDao<MedicalLetter, Integer> dao = getHelper().getMedicalLetterDao();
		int result = dao.update(MedicalLetter);
		if(result > 0)
			return true;
		else
			return false;
	}

	/********************** Guidelines **********************************/
	public List<Guidelines> searchGuidelines(String TA, String brand) throws SQLException {
		// Unlike the other content searches, this requires the status to equal "Published"
		// exactly, so rows with any other status are left out. Optional therapy-area and brand
		// filters match whole comma-separated entries.
		List<Guidelines> result = null;
		RuntimeExceptionDao<Guidelines, Integer> dao = getHelper().getGuidelinesDao();
		QueryBuilder<Guidelines, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("displayorder", true).orderBy("createdUtc", false).orderBy("modifiedUtc", false);
		Where<Guidelines, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().eq("status", "Published");

		if(!StringUtils.isEmpty(TA)) {
			SelectArg arg = new SelectArg("%," + TA + ",%");
			where.and()
			.like("ta", arg);
		} 

		if(!StringUtils.isEmpty(brand)) {
			SelectArg arg = new SelectArg("%," + brand + ",%");
			where.and()
			.like("brand", arg);
		} 

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public Guidelines getGuideline(int id) {
		RuntimeExceptionDao<Guidelines, Integer> dao = getHelper().getGuidelinesDao();
		Guidelines Guidelines = dao.queryForId(id);
		return Guidelines;
	}

	/**
	 * Same keep-local-path and keep-read-flag upsert as saveMedicalLetter.
	 */
	public void saveGuideline(Guidelines Guidelines) {
		RuntimeExceptionDao<Guidelines, Integer> dao = getHelper().getGuidelinesDao();
		Guidelines mlObj = dao.queryForId(Guidelines.getId());
		if(mlObj == null) {
			dao.create(Guidelines);
		}  else {
			if(mlObj.getLocalPath() != null && !mlObj.getLocalPath().isEmpty()) {
				if(mlObj.getUrl() != null && mlObj.getUrl().equals(Guidelines.getUrl())) {
					// Means the Guideline's file hasn't been changed
					Guidelines.setLocalPath(mlObj.getLocalPath());
				}
			}
			// Keep the stored read state
			Guidelines.setRead(mlObj.isRead());
			dao.update(Guidelines);
		}
	}

	public boolean updateGuideline(Guidelines Guidelines) {
		RuntimeExceptionDao<Guidelines, Integer> dao = getHelper().getGuidelinesDao();
		int result = dao.update(Guidelines);
		if(result > 0)
			return true;
		else
			return false;
	}

	/********************** TA *********************************/
	public void saveTA(TA ta) {
		RuntimeExceptionDao<TA, Integer> dao = getHelper().getTaDao();
		dao.createOrUpdate(ta);
	}

	/**
	 * Clears the therapy-area table, usually before a fresh list is saved. Returns false only when
	 * the delete throws.
	 */
	public boolean deleteTAs() {
		boolean result = false;
		RuntimeExceptionDao<TA, Integer> dao = getHelper().getTaDao();
		DeleteBuilder<TA, Integer> deleteBuilder = dao.deleteBuilder();
		try {
			int rslt = deleteBuilder.delete();
			if(rslt >=0 )
				result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;

	}

	public List<TA> getTAs() {
		RuntimeExceptionDao<TA, Integer> dao = getHelper().getTaDao();
		return dao.queryForAll();
	}

	/********************** Multiple Speaker *********************************/
	public List<MultipleSpeaker> getMultipleSpeakers(String type) throws SQLException {
		// Speakers of one reference type in id order. Returns null when none are stored.
		List<MultipleSpeaker> result = null;
		RuntimeExceptionDao<MultipleSpeaker, Integer> dao = getHelper().getMultipleSpeakerDao();
		QueryBuilder<MultipleSpeaker, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("id", true);
		Where<MultipleSpeaker, Integer> where = queryBuilder.where();
		where.eq("referenceType", type);

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	
	/**
	 * First speaker with the given pkid by id order, or null.
	 */
	public MultipleSpeaker getMultipleSpeaker(String pkid) throws SQLException {
		List<MultipleSpeaker> result = null;
		RuntimeExceptionDao<MultipleSpeaker, Integer> dao = getHelper().getMultipleSpeakerDao();
		QueryBuilder<MultipleSpeaker, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("id", true);
		Where<MultipleSpeaker, Integer> where = queryBuilder.where();
		where.eq("pkid", pkid);

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			return null;
		return result.get(0);
	}
	
	public void saveMultipleSpeaker(MultipleSpeaker speaker) {
		RuntimeExceptionDao<MultipleSpeaker, Integer> dao = getHelper().getMultipleSpeakerDao();
		dao.createOrUpdate(speaker);
	}

	/**
	 * Removes every speaker under the pkid. Returns true whenever the delete finishes.
	 */
	public boolean deleteMultipleSpeakers(String pkid) throws SQLException {
		boolean result = false;
		RuntimeExceptionDao<MultipleSpeaker, Integer> dao = getHelper().getMultipleSpeakerDao();
		DeleteBuilder<MultipleSpeaker, Integer> deleteBuilder = dao.deleteBuilder();
		Where<MultipleSpeaker, Integer> where = deleteBuilder.where();
		where.eq("pkid", pkid);
		
		int rslt = deleteBuilder.delete();
		if(rslt >=0 )
			result = true;
		return result;
	}
	
	/********************** Slides **********************************/
	public List<Slides> searchSlides(String TA, String brand) throws SQLException {
		// Published, non-deleted slides, optionally narrowed by whole-entry therapy-area and brand
		// matches, sorted by display order, then newest created, then newest modified.
		List<Slides> result = null;
		RuntimeExceptionDao<Slides, Integer> dao = getHelper().getSlidesDao();
		QueryBuilder<Slides, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("displayorder", true).orderBy("createdUtc", false).orderBy("modifiedUtc", false);
		Where<Slides, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().eq("status", "Published");

		if(!StringUtils.isEmpty(TA)) {
			SelectArg arg = new SelectArg("%," + TA + ",%");
			where.and()
			.like("ta", arg);
		} 

		if(!StringUtils.isEmpty(brand)) {
			SelectArg arg = new SelectArg("%," + brand + ",%");
			where.and()
			.like("brand", arg);
		} 

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public Slides getSlides(int id) {
		RuntimeExceptionDao<Slides, Integer> dao = getHelper().getSlidesDao();
		Slides Slides = dao.queryForId(id);
		return Slides;
	}

	/**
	 * Same keep-local-path and keep-read-flag upsert as the other document types.
	 */
	public void saveSlides(Slides Slides) {
		RuntimeExceptionDao<Slides, Integer> dao = getHelper().getSlidesDao();
		Slides mlObj = dao.queryForId(Slides.getId());
		if(mlObj == null) {
			dao.create(Slides);
		}  else {
			if(mlObj.getLocalPath() != null && !mlObj.getLocalPath().isEmpty()) {
				if(mlObj.getUrl() != null && mlObj.getUrl().equals(Slides.getUrl())) {
					// Means the Slides's file hasn't been changed
					Slides.setLocalPath(mlObj.getLocalPath());
				}
			}
			// Keep the stored read state
			Slides.setRead(mlObj.isRead());
			dao.update(Slides);
		}
	}

	public boolean updateSlides(Slides Slides) {
		RuntimeExceptionDao<Slides, Integer> dao = getHelper().getSlidesDao();
		int result = dao.update(Slides);
		if(result > 0)
			return true;
		else
			return false;
	}
	
	/********************** Articles **********************************/
	public List<Articles> searchArticles(String TA, String brand) throws SQLException {
		// Same filters and ordering as searchSlides, applied to articles.
		List<Articles> result = null;
		RuntimeExceptionDao<Articles, Integer> dao = getHelper().getArticlesDao();
		QueryBuilder<Articles, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("displayorder", true).orderBy("createdUtc", false).orderBy("modifiedUtc", false);
		Where<Articles, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().eq("status", "Published");

		if(!StringUtils.isEmpty(TA)) {
			SelectArg arg = new SelectArg("%," + TA + ",%");
			where.and()
			.like("ta", arg);
		} 

		if(!StringUtils.isEmpty(brand)) {
			SelectArg arg = new SelectArg("%," + brand + ",%");
			where.and()
			.like("brand", arg);
		} 

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	
	public Articles getArticle(int id) {
		RuntimeExceptionDao<Articles, Integer> dao = getHelper().getArticlesDao();
		Articles Slides = dao.queryForId(id);
		return Slides;
	}

	/**
	 * Keeps the stored file path when the url is unchanged, and the stored read flag, before the
	 * update.
	 */
	public void saveArticle(Articles articles) {
		RuntimeExceptionDao<Articles, Integer> dao = getHelper().getArticlesDao();
		Articles mlObj = dao.queryForId(articles.getId());
		if(mlObj == null) {
			dao.create(articles);
		}  else {
			if(mlObj.getLocalPath() != null && !mlObj.getLocalPath().isEmpty()) {
				if(mlObj.getUrl() != null && mlObj.getUrl().equals(articles.getUrl())) {
					// Means the article's file hasn't been changed
					articles.setLocalPath(mlObj.getLocalPath());
				}
			}
			// Keep the stored read state
			articles.setRead(mlObj.isRead());
			dao.update(articles);
		}
	}

	public boolean updateArticle(Articles articles) {
		RuntimeExceptionDao<Articles, Integer> dao = getHelper().getArticlesDao();
		int result = dao.update(articles);
		if(result > 0)
			return true;
		else
			return false;
	}
	/********************** Faqs **********************************/
	public List<Faqs> searchFaqs(String TA, String brand) throws SQLException {
		// Same filters and ordering as searchSlides, applied to FAQs.
		List<Faqs> result = null;
		RuntimeExceptionDao<Faqs, Integer> dao = getHelper().getFaqsDao();
		QueryBuilder<Faqs, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("displayorder", true).orderBy("createdUtc", false).orderBy("modifiedUtc", false);
		Where<Faqs, Integer> where = queryBuilder.where();
		where.eq("isDeleted", false).and().eq("status", "Published");

		if(!StringUtils.isEmpty(TA)) {
			SelectArg arg = new SelectArg("%," + TA + ",%");
			where.and()
			.like("ta", arg);
		} 

		if(!StringUtils.isEmpty(brand)) {
			SelectArg arg = new SelectArg("%," + brand + ",%");
			where.and()
			.like("brand", arg);
		} 

		result = dao.query(queryBuilder.prepare());
		if(result == null || result.size() == 0)
			result = null;
		return result;
	}

	public Faqs getFaq(int id) {
		RuntimeExceptionDao<Faqs, Integer> dao = getHelper().getFaqsDao();
		Faqs Faq = dao.queryForId(id);
		return Faq;
	}

	/**
	 * Keeps the stored file path when the url is unchanged, and the stored read flag, before the
	 * update.
	 */
	public void saveFaq(Faqs Faq) {
		RuntimeExceptionDao<Faqs, Integer> dao = getHelper().getFaqsDao();
		Faqs mlObj = dao.queryForId(Faq.getId());
		if(mlObj == null) {
			dao.create(Faq);
		}  else {
			if(mlObj.getLocalPath() != null && !mlObj.getLocalPath().isEmpty()) {
				if(mlObj.getUrl() != null && mlObj.getUrl().equals(Faq.getUrl())) {
					// Means the Faq's file hasn't been changed
					Faq.setLocalPath(mlObj.getLocalPath());
				}
			}
			// Keep the stored read state
			Faq.setRead(mlObj.isRead());
			dao.update(Faq);
		}
	}

	public boolean updateFaq(Faqs Faq) {
		RuntimeExceptionDao<Faqs, Integer> dao = getHelper().getFaqsDao();
		int result = dao.update(Faq);
		if(result > 0)
			return true;
		else
			return false;
	}
	
	/********************** Lilly Products **********************************/
	public void clearLillyProducts() {
		// Products are cleared before their categories because each product refers to a category.
		// A failure is logged and may leave the categories in place.
		RuntimeExceptionDao<LillyProductCategory, Integer> daoParent = getHelper().getLillyProductCategoryDao();
		RuntimeExceptionDao<LillyProduct, Integer> daoModule = getHelper().getLillyProductDao();
		try {
			daoModule.deleteBuilder().delete();
			daoParent.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Upserts each category, then every product in it linked back to that category.
	 * getLillyProduct must not return null here, since isEmpty is called on it directly.
	 */
	public void saveLillyProductCategories(List<LillyProductCategory> categories) {
		RuntimeExceptionDao<LillyProductCategory, Integer> daoParent = getHelper().getLillyProductCategoryDao();
		RuntimeExceptionDao<LillyProduct, Integer> daoModule = getHelper().getLillyProductDao();
		
		for(LillyProductCategory category : categories) {
			daoParent.createOrUpdate(category);
			// The back-reference sets the product row's foreign key. searchLillyProductCategories
			// filters products by that key.
			if(!category.getLillyProduct().isEmpty()) {
				List<LillyProduct> products = category.getLillyProduct();
				for(LillyProduct product : products) {
					product.setLillyProductCategory(category);
					daoModule.createOrUpdate(product);
				}
			}
		}
	}
	
	/**
	 * Returns all categories in display order, ties broken by higher id first, when the query is
	 * empty. Otherwise it returns new category objects that hold only the products whose title
	 * contains the whole escaped query, and drops categories with no match. A query failure gives
	 * null.
	 */
	public List<LillyProductCategory> searchLillyProductCategories(String query) {
		List<LillyProductCategory> categories;
		
		RuntimeExceptionDao<LillyProductCategory, Integer> dao = getHelper().getLillyProductCategoryDao();
		query = query.replace("[", "[[]");   // Encode [ first
		query = query.replace("_", "[_]");   // Then encode _ 
		query = query.replace("%", "[%]");   // Then encode %
		
		RuntimeExceptionDao<LillyProduct, Integer> daoProducts = getHelper().getLillyProductDao();
		
		
		try {
			// The full category list is loaded first, since the empty-query case returns it
			// directly.
			categories = dao.query(dao.queryBuilder().orderBy("displayOrder", true).orderBy("id", false).prepare());
			
			// Unlike the other searches the query isn't split into words, so "a b" must appear as
			// one run of text in the title.
			if(!StringUtils.isEmpty(query)) {
				SelectArg arg = new SelectArg("%" + query + "%");
				
				List<LillyProductCategory> newCategories = new ArrayList<LillyProductCategory>();
				for(LillyProductCategory category : categories) {
					
					// Check to see whether any associated products contain query string
					if(category.getLillyProduct() == null || category.getLillyProduct().size() == 0)
						continue;
					
					// Products are fetched again per category with the title filter, using the
					// category id as foreign key, so the order matches the category order: display
					// order, then higher id first.
					List<LillyProduct> filteredProducts = daoProducts.query(daoProducts.queryBuilder().orderBy("displayOrder", true).orderBy("id", false)
							.where().eq("lillyProductCategory_id", category.getId()).and().like("title", arg).prepare());
					
					if(filteredProducts == null || filteredProducts.size() == 0)
						continue;
					
					// A new detached category is built with a copy of the fields, so assigning the
					// filtered products doesn't touch the objects loaded from the database.
					LillyProductCategory newCategory = new LillyProductCategory();
					newCategory.setId(category.getId());
					newCategory.setTitle(category.getTitle());
					newCategory.setDisplayOrder(category.getDisplayOrder());
					newCategory.setDeleted(category.isDeleted());
					newCategory.setModifiedUtc(category.getModifiedUtc());
					newCategory.setStatus(category.getStatus());
					newCategory.setLillyProduct(filteredProducts);
					newCategories.add(newCategory);
				}
				// An empty list, not null, is returned when the query matches no product in any
				// category.
				return newCategories;
			}
		} catch (SQLException e) {
			// A failed query is reported as null, so callers can't tell it apart from an unusable
			// result by size alone.
			categories = null;
			e.printStackTrace();
		}
		return categories;
	}
}
