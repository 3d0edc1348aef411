/*
 * Defines the app's local SQLite schema through OrmLite and hands out one cached data-access
 * object per entity to the rest of the program. On a fresh install, SQLiteOpenHelper calls
 * onCreate, which builds a table for each listed model class. When the stored schema version is
 * older than DATABASE_VERSION, onUpgrade calls rebuildTables, which drops and recreates those same
 * tables, so local rows do not survive an upgrade. The getters create their DAO on first use and
 * keep it in a field. close clears those fields so that later calls fetch fresh DAOs.
 */
package com.priveren.zensalio.medinfoportal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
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
import com.priveren.zensalio.medinfoportal.modules.login.models.User;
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
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCart;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.priveren.zensalio.medinfoportal.modules.slides.models.Slides;

import java.io.File;
import java.sql.SQLException;

/**
 * OrmLite open helper for the "idoctor.db" file. The inherited connectionSource field is what
 * rebuildTables and the DAO getters work against. To add an entity, a maintainer must add its
 * class to onCreate and to both lists in rebuildTables. If callers need a cached DAO, it also
 * needs a field, a getter and a reset in close.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. If the
     * stored value is lower, onUpgrade runs. For example, a device holding version 12 that
     * installs a build with 13 gets every table dropped and rebuilt. Raising this number therefore
     * discards all local data on every upgraded device.
     */
    private static final int DATABASE_VERSION = 13;
    /**
     * File name inside the app's private databases directory. deleteDatabase resolves the path
     * from this same constant, so both always refer to one file.
     */
    private static final String DATABASE_NAME = "idoctor.db";

    // the DAO objects
    private RuntimeExceptionDao<HomeSection, Integer> homeSectionDao = null;
    /**
     * Each DAO field starts null and is filled on the first call to its getter. The field then
     * holds that DAO until close resets it, so repeated getter calls skip the OrmLite lookup.
     */
    private RuntimeExceptionDao<HomeModule, Integer> homeModuleDao = null;
    private RuntimeExceptionDao<HomeSlide, Integer> homeSlideDao = null;

    private RuntimeExceptionDao<SalesRep, Integer> salesRepDao = null;
    private RuntimeExceptionDao<News, Integer> newsDao = null;
    private RuntimeExceptionDao<Greeting, Integer> greetingDao = null;
    private RuntimeExceptionDao<Education, Integer> educationDao = null;
    private RuntimeExceptionDao<CrashReport, Integer> crashReportDao = null;
    private RuntimeExceptionDao<DigitalTool, Integer> digitalToolDao = null;
    private RuntimeExceptionDao<DigitalToolCategory, Integer> digitalToolCategoryDao = null;
    private RuntimeExceptionDao<ShoppingCart, Integer> shoppingCartDao = null;
    private RuntimeExceptionDao<ShoppingCartItem, Integer> shoppingCartItemDao = null;
    private RuntimeExceptionDao<ProductCategory, Integer> productCategoryDao = null;
    private RuntimeExceptionDao<Product, Integer> productDao = null;
    private RuntimeExceptionDao<ProductMaterial, Integer> productMaterialDao = null;

    private RuntimeExceptionDao<PrivacyDisclaimer, Integer> privacyDisclaimerDao = null;
    private RuntimeExceptionDao<MedInfo, Integer> medInfoDao = null;
    private RuntimeExceptionDao<PubMed, Integer> pubMedDao = null;
    private RuntimeExceptionDao<EducationCategory, Integer> educationCategoryDao = null;
    private RuntimeExceptionDao<ModelType, Integer> modelTypeDao = null;
    private RuntimeExceptionDao<ModelTypeSettings, Integer> modelTypeSettingsDao = null;
    private RuntimeExceptionDao<MeetingPlayback, Integer> meetingPlaybackDao = null;
    private RuntimeExceptionDao<MeetingPlaybackSubVideos, Integer> meetingPlaybackSubVideosDao = null;
    private RuntimeExceptionDao<MeetingMaterial, Integer> meetingMaterialDao = null;

    private RuntimeExceptionDao<MeetingInvitation, Integer> meetingInvitationDao = null;
    private RuntimeExceptionDao<MeetingInvitationDetail, Integer> meetingInvitationDetailDao = null;
    private RuntimeExceptionDao<MeetingAgendas, Integer> meetingAgendasDao = null;
    private RuntimeExceptionDao<Survey, Integer> surveyDao = null;
    private RuntimeExceptionDao<MedicalLetter, Integer> medicalLetterDao = null;
    private RuntimeExceptionDao<Guidelines, Integer> guidelinesDao = null;
    private RuntimeExceptionDao<Faqs, Integer> faqsDao = null;
    private RuntimeExceptionDao<Slides, Integer> slidesDao = null;
    private RuntimeExceptionDao<Articles, Integer> articlesDao = null;
    private RuntimeExceptionDao<TA, Integer> taDao = null;
    private RuntimeExceptionDao<MultipleSpeaker, Integer> multipleSpeakerDao = null;

    private RuntimeExceptionDao<LillyProductCategory, Integer> lillyProductCategoryDao = null;
    private RuntimeExceptionDao<LillyProduct, Integer> lillyProductDao = null;

    /**
     * Passing null as the cursor factory makes SQLite use its default cursors. The file is not
     * opened here; it is created or upgraded only when a connection is first requested.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the database file has no schema yet. It runs inside the
     * helper's transaction, so an exception rolls back every table created so far instead of
     * leaving a partial schema with a version number set.
     */
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase,
                         ConnectionSource connectionSource) {
        try {
            // Logs under the fully qualified class name, so creation shows up in logcat with that
            // tag.
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            // Creates one table per model class, using the annotations on each class for the
            // column layout. The set of classes here must match the create list in rebuildTables,
            // or upgraded and fresh installs end up with different schemas.
            TableUtils.createTable(connectionSource, HomeSection.class);
            TableUtils.createTable(connectionSource, HomeModule.class);
            TableUtils.createTable(connectionSource, HomeSlide.class);
            TableUtils.createTable(connectionSource, SalesRep.class);
            TableUtils.createTable(connectionSource, News.class);
            TableUtils.createTable(connectionSource, Greeting.class);
            TableUtils.createTable(connectionSource, Education.class);
            TableUtils.createTable(connectionSource, CrashReport.class);
            TableUtils.createTable(connectionSource, DigitalTool.class);
            TableUtils.createTable(connectionSource, DigitalToolCategory.class);
            TableUtils.createTable(connectionSource, ShoppingCart.class);
            TableUtils.createTable(connectionSource, ShoppingCartItem.class);
            TableUtils.createTable(connectionSource, ProductCategory.class);
            TableUtils.createTable(connectionSource, Product.class);
            TableUtils.createTable(connectionSource, ProductMaterial.class);
            TableUtils.createTable(connectionSource, PrivacyDisclaimer.class);
            // The User table is created and dropped with the rest of the schema, even though this
            // class keeps no cached DAO field for it.
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, MedInfo.class);
            TableUtils.createTable(connectionSource, PubMed.class);
            TableUtils.createTable(connectionSource, EducationCategory.class);
            TableUtils.createTable(connectionSource, ModelType.class);
            TableUtils.createTable(connectionSource, ModelTypeSettings.class);
            TableUtils.createTable(connectionSource, MeetingPlayback.class);
            TableUtils.createTable(connectionSource, MeetingPlaybackSubVideos.class);
            TableUtils.createTable(connectionSource, MeetingMaterial.class);
            TableUtils.createTable(connectionSource, MeetingInvitation.class);
            TableUtils.createTable(connectionSource, MeetingInvitationDetail.class);
            TableUtils.createTable(connectionSource, MeetingAgendas.class);
            TableUtils.createTable(connectionSource, Survey.class);
            TableUtils.createTable(connectionSource, MedicalLetter.class);
            TableUtils.createTable(connectionSource, Guidelines.class);
            TableUtils.createTable(connectionSource, Faqs.class);
            TableUtils.createTable(connectionSource, Articles.class);
            TableUtils.createTable(connectionSource, Slides.class);
            TableUtils.createTable(connectionSource, TA.class);
            TableUtils.createTable(connectionSource, MultipleSpeaker.class);
            TableUtils.createTable(connectionSource, LillyProductCategory.class);
            TableUtils.createTable(connectionSource, LillyProduct.class);
        } catch (SQLException e) {
            // Logs the failure, then rethrows it unchecked, because onCreate cannot declare
            // SQLException. The rethrow makes the database open fail and roll back rather than
            // continue with missing tables.
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Ignores oldVer and newVer entirely. Any upgrade, whether from 1 or from 12 to 13, takes the
     * same drop-and-recreate path, so no data migration happens. Rows that are not fetched again
     * from elsewhere, such as cart contents, are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase,
                          ConnectionSource connectionSource, int oldVer, int newVer) {
        this.rebuildTables();
    }

    /**
     * Drops every table, then creates each one again from the current model classes. It uses the
     * inherited connectionSource rather than the one passed to onUpgrade. Because it runs during
     * onUpgrade, it shares that call's transaction, so a thrown exception rolls the whole rebuild
     * back.
     */
    private void rebuildTables() {
        try {
            // The true argument tells OrmLite to ignore errors while dropping. A table that never
            // existed on this device, such as one for a model added after the device's stored
            // version, does not abort the rebuild.
            TableUtils.dropTable(connectionSource, HomeSection.class, true);
            TableUtils.dropTable(connectionSource, HomeModule.class, true);
            TableUtils.dropTable(connectionSource, HomeSlide.class, true);
            TableUtils.dropTable(connectionSource, SalesRep.class, true);
            TableUtils.dropTable(connectionSource, News.class, true);
            TableUtils.dropTable(connectionSource, Greeting.class, true);
            TableUtils.dropTable(connectionSource, Education.class, true);
            TableUtils.dropTable(connectionSource, CrashReport.class, true);
            TableUtils.dropTable(connectionSource, DigitalTool.class, true);
            TableUtils.dropTable(connectionSource, DigitalToolCategory.class, true);
            TableUtils.dropTable(connectionSource, ShoppingCart.class, true);
            TableUtils.dropTable(connectionSource, ShoppingCartItem.class, true);
            TableUtils.dropTable(connectionSource, ProductCategory.class, true);
            TableUtils.dropTable(connectionSource, Product.class, true);
            TableUtils.dropTable(connectionSource, ProductMaterial.class, true);
            // All drops finish before any create begins. A table that appears in both lists is
            // therefore always empty and built from the current class definition by the end.
            TableUtils.dropTable(connectionSource, PrivacyDisclaimer.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, MedInfo.class, true);
            TableUtils.dropTable(connectionSource, PubMed.class, true);
            TableUtils.dropTable(connectionSource, EducationCategory.class, true);
            TableUtils.dropTable(connectionSource, ModelType.class, true);
            TableUtils.dropTable(connectionSource, ModelTypeSettings.class, true);
            TableUtils.dropTable(connectionSource, MeetingPlayback.class, true);
            TableUtils.dropTable(connectionSource, MeetingPlaybackSubVideos.class, true);
            TableUtils.dropTable(connectionSource, MeetingMaterial.class, true);
            TableUtils.dropTable(connectionSource, MeetingInvitation.class, true);
            TableUtils.dropTable(connectionSource, MeetingInvitationDetail.class, true);
            TableUtils.dropTable(connectionSource, MeetingAgendas.class, true);
            TableUtils.dropTable(connectionSource, Survey.class, true);
            TableUtils.dropTable(connectionSource, MedicalLetter.class, true);
            TableUtils.dropTable(connectionSource, Guidelines.class, true);
            TableUtils.dropTable(connectionSource, Faqs.class, true);
            TableUtils.dropTable(connectionSource, Articles.class, true);
            TableUtils.dropTable(connectionSource, Slides.class, true);
            TableUtils.dropTable(connectionSource, TA.class, true);
            TableUtils.dropTable(connectionSource, MultipleSpeaker.class, true);
            TableUtils.dropTable(connectionSource, LillyProductCategory.class, true);
            TableUtils.dropTable(connectionSource, LillyProduct.class, true);

            // Same create sequence as onCreate. If a class sits in the drop list but not here, its
            // table vanishes after an upgrade. If it is created here but not dropped first,
            // createTable fails on the existing table.
            TableUtils.createTable(connectionSource, HomeSection.class);
            TableUtils.createTable(connectionSource, HomeModule.class);
            TableUtils.createTable(connectionSource, HomeSlide.class);
            TableUtils.createTable(connectionSource, SalesRep.class);
            TableUtils.createTable(connectionSource, News.class);
            TableUtils.createTable(connectionSource, Greeting.class);
            TableUtils.createTable(connectionSource, Education.class);
            TableUtils.createTable(connectionSource, CrashReport.class);
            TableUtils.createTable(connectionSource, DigitalTool.class);
            TableUtils.createTable(connectionSource, DigitalToolCategory.class);
            TableUtils.createTable(connectionSource, ShoppingCart.class);
            TableUtils.createTable(connectionSource, ShoppingCartItem.class);
            TableUtils.createTable(connectionSource, ProductCategory.class);
            TableUtils.createTable(connectionSource, Product.class);
            TableUtils.createTable(connectionSource, ProductMaterial.class);
            TableUtils.createTable(connectionSource, PrivacyDisclaimer.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, MedInfo.class);
            TableUtils.createTable(connectionSource, PubMed.class);
            TableUtils.createTable(connectionSource, EducationCategory.class);
            TableUtils.createTable(connectionSource, ModelType.class);
            TableUtils.createTable(connectionSource, ModelTypeSettings.class);
            TableUtils.createTable(connectionSource, MeetingPlayback.class);
            TableUtils.createTable(connectionSource, MeetingPlaybackSubVideos.class);
            TableUtils.createTable(connectionSource, MeetingMaterial.class);
            TableUtils.createTable(connectionSource, MeetingInvitation.class);
            TableUtils.createTable(connectionSource, MeetingInvitationDetail.class);
            TableUtils.createTable(connectionSource, MeetingAgendas.class);
            TableUtils.createTable(connectionSource, Survey.class);
            TableUtils.createTable(connectionSource, MedicalLetter.class);
            TableUtils.createTable(connectionSource, Guidelines.class);
            TableUtils.createTable(connectionSource, Faqs.class);
            TableUtils.createTable(connectionSource, Articles.class);
            TableUtils.createTable(connectionSource, Slides.class);
            TableUtils.createTable(connectionSource, TA.class);
            TableUtils.createTable(connectionSource, MultipleSpeaker.class);
            TableUtils.createTable(connectionSource, LillyProductCategory.class);
            // Last create in the rebuild. If any earlier create throws, this point is never
            // reached and the catch below rethrows the error.
            TableUtils.createTable(connectionSource, LillyProduct.class);
        } catch (SQLException e) {
            // The same message is logged whether a drop or a create failed. The exception is
            // wrapped and rethrown, like in onCreate, so the upgrade aborts instead of completing
            // with a half-built schema.
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 重置数据库
     */
    public void deleteDatabase(Context context) {
        // Resolves the full path of the database file and asks the Context to remove it. Any
        // exception is caught and only printed. The boolean result of deleteDatabase is not
        // checked, so the caller gets no signal if nothing was deleted.
        try {
            File dbFile = context.getDatabasePath(DATABASE_NAME);
            context.deleteDatabase(dbFile.getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lazy getter: on the first call, OrmLite builds a RuntimeExceptionDao for the class; later
     * calls return the stored instance. The wrapper turns SQLException from queries into unchecked
     * RuntimeException, so callers need no try/catch. The other getters below follow this same
     * pattern.
     */
    public RuntimeExceptionDao<HomeSection, Integer> getHomeSectionDao() {
        if (null == this.homeSectionDao) {
            this.homeSectionDao = getRuntimeExceptionDao(HomeSection.class);
        }
        return this.homeSectionDao;
    }

    public RuntimeExceptionDao<HomeModule, Integer> getHomeModuleDao() {
        if (null == this.homeModuleDao) {
            this.homeModuleDao = getRuntimeExceptionDao(HomeModule.class);
        }
        return this.homeModuleDao;
    }

    public RuntimeExceptionDao<HomeSlide, Integer> getHomeSlideDao() {
        if (null == this.homeSlideDao) {
            this.homeSlideDao = getRuntimeExceptionDao(HomeSlide.class);
        }
        return this.homeSlideDao;
    }

    /**
     * Same lazy pattern for the ModelType table. This cached DAO lives until the helper instance
     * is discarded.
     */
    public RuntimeExceptionDao<ModelType, Integer> getModelTypeDao() {
        if (null == this.modelTypeDao) {
            this.modelTypeDao = getRuntimeExceptionDao(ModelType.class);
        }
        return this.modelTypeDao;
    }

    /**
     * Returns the DAO for ModelTypeSettings rows, built on first use and stored in
     * modelTypeSettingsDao afterwards.
     */
    public RuntimeExceptionDao<ModelTypeSettings, Integer> getModelTypeSettingsDao() {
        if (null == this.modelTypeSettingsDao) {
            this.modelTypeSettingsDao = getRuntimeExceptionDao(ModelTypeSettings.class);
        }
        return this.modelTypeSettingsDao;
    }

    public RuntimeExceptionDao<SalesRep, Integer> getSalesRepDao() {
        if (null == this.salesRepDao) {
            this.salesRepDao = getRuntimeExceptionDao(SalesRep.class);
        }
        return this.salesRepDao;
    }

    public RuntimeExceptionDao<News, Integer> getNewsDao() {
        if (null == this.newsDao) {
            this.newsDao = getRuntimeExceptionDao(News.class);
        }
        return this.newsDao;
    }

    public RuntimeExceptionDao<Greeting, Integer> getGreetingDao() {
        if (null == this.greetingDao) {
            this.greetingDao = getRuntimeExceptionDao(Greeting.class);
        }
        return this.greetingDao;
    }

    public RuntimeExceptionDao<Education, Integer> getEducationDao() {
        if (null == this.educationDao) {
            this.educationDao = getRuntimeExceptionDao(Education.class);
        }
        return this.educationDao;
    }

    public RuntimeExceptionDao<EducationCategory, Integer> getEducationCategoryDao() {
        if (null == this.educationCategoryDao) {
            this.educationCategoryDao = getRuntimeExceptionDao(EducationCategory.class);
        }
        return this.educationCategoryDao;
    }

    /**
     * The CrashReport table is dropped on schema upgrade like the others, so reports stored
     * through this DAO do not outlive a version change.
     */
    public RuntimeExceptionDao<CrashReport, Integer> getCrashReportDao() {
        if (null == this.crashReportDao) {
            this.crashReportDao = getRuntimeExceptionDao(CrashReport.class);
        }
        return this.crashReportDao;
    }

    public RuntimeExceptionDao<DigitalTool, Integer> getDigitalToolDao() {
        if (null == this.digitalToolDao) {
            this.digitalToolDao = getRuntimeExceptionDao(DigitalTool.class);
        }
        return this.digitalToolDao;
    }

    public RuntimeExceptionDao<DigitalToolCategory, Integer> getDigitalToolCategoryDao() {
        if (null == this.digitalToolCategoryDao) {
            this.digitalToolCategoryDao = getRuntimeExceptionDao(DigitalToolCategory.class);
        }
        return this.digitalToolCategoryDao;
    }

    /**
     * Returns the DAO for items in the shopping cart. The table is rebuilt with the rest during an
     * upgrade, so cart items stored before the upgrade are gone afterwards.
     */
    public RuntimeExceptionDao<ShoppingCartItem, Integer> getShoppingCartItemDao() {
        if (null == this.shoppingCartItemDao) {
            this.shoppingCartItemDao = getRuntimeExceptionDao(ShoppingCartItem.class);
        }
        return this.shoppingCartItemDao;
    }

    public RuntimeExceptionDao<ProductCategory, Integer> getProductCategoryDao() {
        if (null == this.productCategoryDao) {
            this.productCategoryDao = getRuntimeExceptionDao(ProductCategory.class);
        }
        return this.productCategoryDao;
    }

    public RuntimeExceptionDao<Product, Integer> getProductDao() {
        if (null == this.productDao) {
            this.productDao = getRuntimeExceptionDao(Product.class);
        }
        return this.productDao;
    }

    public RuntimeExceptionDao<ProductMaterial, Integer> getProductMaterialDao() {
        if (null == this.productMaterialDao) {
            this.productMaterialDao = getRuntimeExceptionDao(ProductMaterial.class);
        }
        return this.productMaterialDao;
    }

    public RuntimeExceptionDao<PrivacyDisclaimer, Integer> getPrivacyDisclaimerDao() {
        if (null == this.privacyDisclaimerDao) {
            this.privacyDisclaimerDao = getRuntimeExceptionDao(PrivacyDisclaimer.class);
        }
        return this.privacyDisclaimerDao;
    }

    public RuntimeExceptionDao<MedInfo, Integer> getMedInfoDao() {
        if (null == this.medInfoDao) {
            this.medInfoDao = getRuntimeExceptionDao(MedInfo.class);
        }
        return this.medInfoDao;
    }

    public RuntimeExceptionDao<PubMed, Integer> getPubMedDao() {
        if (null == this.pubMedDao) {
            this.pubMedDao = getRuntimeExceptionDao(PubMed.class);
        }
        return this.pubMedDao;
    }

    /**
     * Playback rows and their sub-video rows use separate DAOs and separate tables, this one and
     * getMeetingPlaybackSubVideosDao below.
     */
    public RuntimeExceptionDao<MeetingPlayback, Integer> getMeetingPlaybackDao() {
        if (null == this.meetingPlaybackDao) {
            this.meetingPlaybackDao = getRuntimeExceptionDao(MeetingPlayback.class);
        }
        return this.meetingPlaybackDao;
    }

    public RuntimeExceptionDao<MeetingPlaybackSubVideos, Integer> getMeetingPlaybackSubVideosDao() {
        if (null == this.meetingPlaybackSubVideosDao) {
            this.meetingPlaybackSubVideosDao = getRuntimeExceptionDao(MeetingPlaybackSubVideos.class);
        }
        return this.meetingPlaybackSubVideosDao;
    }

    public RuntimeExceptionDao<MeetingMaterial, Integer> getMeetingMaterialDao() {
        if (null == this.meetingMaterialDao) {
            this.meetingMaterialDao = getRuntimeExceptionDao(MeetingMaterial.class);
        }
        return this.meetingMaterialDao;
    }

    /**
     * Invitation, invitation detail and agenda rows each have their own table and DAO. Any link
     * between them is kept by the model classes, not by this helper.
     */
    public RuntimeExceptionDao<MeetingInvitation, Integer> getMeetingInvitationDao() {
        if (null == this.meetingInvitationDao) {
            this.meetingInvitationDao = getRuntimeExceptionDao(MeetingInvitation.class);
        }
        return this.meetingInvitationDao;
    }

    public RuntimeExceptionDao<MeetingInvitationDetail, Integer> getMeetingInvitationDetailDao() {
        if (null == this.meetingInvitationDetailDao) {
            this.meetingInvitationDetailDao = getRuntimeExceptionDao(MeetingInvitationDetail.class);
        }
        return this.meetingInvitationDetailDao;
    }

    public RuntimeExceptionDao<MeetingAgendas, Integer> getMeetingAgendasDao() {
        if (null == this.meetingAgendasDao) {
            this.meetingAgendasDao = getRuntimeExceptionDao(MeetingAgendas.class);
        }
        return this.meetingAgendasDao;
    }

    public RuntimeExceptionDao<Survey, Integer> getSurveyDao() {
        if (null == this.surveyDao) {
            this.surveyDao = getRuntimeExceptionDao(Survey.class);
        }
        return this.surveyDao;
    }

    public RuntimeExceptionDao<MedicalLetter, Integer> getMedicalLetterDao() {
        if (null == this.medicalLetterDao) {
            this.medicalLetterDao = getRuntimeExceptionDao(MedicalLetter.class);
        }
        return this.medicalLetterDao;
    }

    public RuntimeExceptionDao<Guidelines, Integer> getGuidelinesDao() {
        if (null == this.guidelinesDao) {
            this.guidelinesDao = getRuntimeExceptionDao(Guidelines.class);
        }
        return this.guidelinesDao;
    }

    /**
     * DAO for the TA model. The getter is named getTaDao, while the entity class keeps its
     * two-letter name.
     */
    public RuntimeExceptionDao<TA, Integer> getTaDao() {
        if (null == this.taDao) {
            this.taDao = getRuntimeExceptionDao(TA.class);
        }
        return this.taDao;
    }

    public RuntimeExceptionDao<Faqs, Integer> getFaqsDao() {
        if (null == this.faqsDao) {
            this.faqsDao = getRuntimeExceptionDao(Faqs.class);
        }
        return this.faqsDao;
    }

    public RuntimeExceptionDao<Articles, Integer> getArticlesDao() {
        if (null == this.articlesDao) {
            this.articlesDao = getRuntimeExceptionDao(Articles.class);
        }
        return this.articlesDao;
    }

    public RuntimeExceptionDao<Slides, Integer> getSlidesDao() {
        if (null == this.slidesDao) {
            this.slidesDao = getRuntimeExceptionDao(Slides.class);
        }
        return this.slidesDao;
    }

    public RuntimeExceptionDao<MultipleSpeaker, Integer> getMultipleSpeakerDao() {
        if (null == this.multipleSpeakerDao) {
            this.multipleSpeakerDao = getRuntimeExceptionDao(MultipleSpeaker.class);
        }
        return this.multipleSpeakerDao;
    }

    public RuntimeExceptionDao<LillyProductCategory, Integer> getLillyProductCategoryDao() {
        if (null == this.lillyProductCategoryDao) {
            this.lillyProductCategoryDao = getRuntimeExceptionDao(LillyProductCategory.class);
        }
        return this.lillyProductCategoryDao;
    }

    /**
     * Last lazy getter. As with the others, the first call after close builds a new DAO, because
     * close sets the field back to null.
     */
    public RuntimeExceptionDao<LillyProduct, Integer> getLillyProductDao() {
        if (null == this.lillyProductDao) {
            this.lillyProductDao = getRuntimeExceptionDao(LillyProduct.class);
        }
        return this.lillyProductDao;
    }

    /**
     * Closes the connection source first, then clears the cached DAOs, so a getter called after
     * close does not hand back a DAO tied to the closed connection.
     */
    @Override
    public void close() {
        // The superclass closes OrmLite's connection source and the underlying SQLite database.
        // After this, queries through previously returned DAO references cannot use that
        // connection.
        super.close();
        // Resetting to null makes the matching getter rebuild its DAO on the next call, against a
        // freshly opened connection.
        homeSectionDao = null;
        homeModuleDao = null;
        homeSlideDao = null;
        salesRepDao = null;
        newsDao = null;
        greetingDao = null;
        educationDao = null;
        crashReportDao = null;
        digitalToolDao = null;
        digitalToolCategoryDao = null;
        // shoppingCartDao is cleared here too, alongside the fields that have getters.
        shoppingCartDao = null;
        shoppingCartItemDao = null;
        productCategoryDao = null;
        productDao = null;
        productMaterialDao = null;
        privacyDisclaimerDao = null;
        medInfoDao = null;
        pubMedDao = null;
        educationCategoryDao = null;
        meetingPlaybackDao = null;
        meetingPlaybackSubVideosDao = null;
        meetingMaterialDao = null;
        meetingInvitationDao = null;
        meetingInvitationDetailDao = null;
        meetingAgendasDao = null;
        surveyDao = null;
        medicalLetterDao = null;
        guidelinesDao = null;
        faqsDao = null;
        articlesDao = null;
        slidesDao = null;
        taDao = null;
        multipleSpeakerDao = null;
        lillyProductCategoryDao = null;
        // Clearing stops here, after the last DAO field, so the helper is left with no DAO
        // references cached for the fields this method resets.
        lillyProductDao = null;
    }
}
