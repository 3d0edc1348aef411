/*
 * Saves model objects parsed from JSON shaped like the server's rows through DatabaseManager, then
 * reads them back through its search and lookup methods to pin down filtering, ordering and what a
 * resync keeps. A new database is built before each test and the helper released after it, so no
 * rows carry over. Several tests save a row, change its local fields with an update, save the
 * server's version again and check which local fields survive. The searches give null, not an
 * empty list, when nothing matches.
 */
package com.priveren.zensalio.medinfoportal.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priveren.zensalio.medinfoportal.common.MeetingListFlag;
import com.priveren.zensalio.medinfoportal.modules.articles.models.Articles;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeModule;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSection;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitation;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.models.MeetingInvitationDetail;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;
import com.priveren.zensalio.medinfoportal.modules.news.models.News;
import com.priveren.zensalio.medinfoportal.modules.product.models.LillyProductCategory;
import com.zensalio.ink.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** The rules the screens rest on, with rows as the server's JSON gives them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private Context context;
    private DatabaseManager db;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        // Resets first, so getInstance is called once the new install's helper is in place.
        TestDatabase.reset(context);
        db = DatabaseManager.getInstance();
    }

    @After
    public void close() {
        TestDatabase.close();
    }

    private static <T> List<T> json(String json, Type type) {
        // Fixtures are written with single quotes and turned into JSON here. A backslash before a
        // single quote becomes a backslash before a double quote, an escaped quote inside a JSON
        // string, which is how Params carries JSON as a string value. Every apostrophe is
        // converted, so fixture text cannot contain one.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    private static <T> T one(String json, Class<T> type) {
        // Applies the same quote conversion as json, for a single object of the given class.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    private static List<String> ids(List<?> items) throws Exception {
        List<String> ids = new ArrayList<String>();
        if (items != null) {
            for (Object item : items) {
                // Calls getTitle by reflection so one helper serves every model type.
                // String.valueOf turns a null title into the text null, and a null list yields an
                // empty one, which is why null results are checked with assertNull instead.
                ids.add(String.valueOf(item.getClass().getMethod("getTitle").invoke(item)));
            }
        }
        return ids;
    }

    @Test
    public void homeSectionsComeBackInOrderWithModulesSlidesAndTheirParams() throws Exception {
        List<HomeSection> sections = json("["
                + "{'Id':1,'Name':'Meetings','Title':'Meetings','DisplayOrder':2,"
                + " 'Modules':[{'Id':11,'Name':'PremiumMeetingMaterial','Title':'Materials',"
                + "   'Params':'{\\'ModuleType\\':\\'Web\\',\\'Settings\\':[{\\'Value\\':\\'https://cms.example/m\\'}]}'}],"
                + " 'Slides':[{'Id':21,'Image':'/s.png','ModuleName':'News','ReferenceItemId':'101','Text1':'A','Text2':'B'}]},"
                + "{'Id':2,'Name':'Top','Title':'Top','DisplayOrder':1,'Params':'{\\'ModuleType\\':\\'Banner\\'}'}]",
                new TypeToken<List<HomeSection>>() {}.getType());
        // Clears first, as a full sync would. The sections are then saved in fixture order,
        // DisplayOrder 2 before 1.
        db.clearHomeSections();
        for (HomeSection section : sections) {
            db.saveHomeSection(section);
        }

        List<HomeSection> stored = db.getHomeSections();
        assertEquals(2, stored.size());
        // Top comes back first although it was saved second, so sections are read in DisplayOrder,
        // not insertion order.
        assertEquals("Top", stored.get(0).getName());
        HomeSection meetings = stored.get(1);
        assertEquals(1, meetings.getModules().size());
        HomeModule module = meetings.getModules().iterator().next();
        // The module's URL comes from the first Settings Value inside its Params JSON string.
        assertEquals("https://cms.example/m", module.getUrl());
        assertEquals("101", meetings.getSlides().iterator().next().getReferenceItemId());
        // Titles are looked up by module Name; an unknown name yields an empty string rather than
        // null.
        assertEquals("Materials", db.getModuleTitle("PremiumMeetingMaterial"));
        assertEquals("", db.getModuleTitle("Unknown"));
    }

    @Test
    public void squareListsOnlyPublishedLiveItemsOfTheChosenTaAndBrand() throws Exception {
        List<Articles> articles = json("["
                + "{'Id':1,'Title':'Live','Status':'Published','TA':',1,','Brand':',5,','DisplayOrder':1},"
                + "{'Id':2,'Title':'Other TA','Status':'Published','TA':',2,','Brand':',5,','DisplayOrder':2},"
                + "{'Id':3,'Title':'Draft','Status':'Draft','TA':',1,','Brand':',5,'},"
                + "{'Id':4,'Title':'Deleted','Status':'Published','IsDeleted':true,'TA':',1,','Brand':',5,'}]",
                new TypeToken<List<Articles>>() {}.getType());
        for (Articles article : articles) {
            db.saveArticle(article);
        }

        // Empty TA and brand filter nothing. Both published, live rows come back in DisplayOrder,
        // while the draft and the deleted row are left out.
        assertEquals(List.of("Live", "Other TA"), ids(db.searchArticles("", "")));
        // TA 1 with brand 5 matches only the first row, whose TA and Brand hold ,1, and ,5,.
        assertEquals(List.of("Live"), ids(db.searchArticles("1", "5")));
        // No row has TA 1 together with brand 6, and an empty result is null rather than an empty
        // list.
        assertNull(db.searchArticles("1", "6"));
    }

    @Test
    public void newsSearchMatchesEveryWordOfTheTitleNewestFirst() throws Exception {
        List<News> news = json("["
                + "{'Id':1,'Title':'Diabetes guideline update','Status':'Published','PublishedDate':'2026-11-01 09:00:00'},"
                + "{'Id':2,'Title':'Guideline for diabetes care','Status':'Published','PublishedDate':'2026-12-01 09:00:00'},"
                + "{'Id':3,'Title':'Congress highlights','Status':'Published','PublishedDate':'2026-12-02 09:00:00'},"
                + "{'Id':4,'Title':'Old diabetes guideline','Status':'Archived','PublishedDate':'2026-10-01 09:00:00'},"
                + "{'Id':5,'Title':'Diabetes guideline draft','Status':'Published','IsDeleted':true}]",
                new TypeToken<List<News>>() {}.getType());
        for (News item : news) {
            db.saveNews(item);
        }

        // Both words must occur, in any order and case. Rows 1 and 2 match, row 3 lacks the words,
        // row 4 is archived and row 5 is deleted. Row 2 comes first because its PublishedDate is
        // later.
        assertEquals(List.of("Guideline for diabetes care", "Diabetes guideline update"),
                ids(db.searchNews("diabetes guideline")));
        // An empty query returns the three published, live rows 1 to 3.
        assertEquals(3, db.searchNews("").size());
        assertNull(db.searchNews("insulin"));
    }

    @Test
    public void resyncKeepsTheDownloadedFileAndReadFlagUnlessTheFileChanged() {
        News first = one("{'Id':7,'Title':'Letter','Url':'/a.pdf','Status':'Published'}", News.class);
        db.saveNews(first);
        first.setLocalPath("/data/a.pdf");
        first.setRead(true);
        // updateNews stores the local path and read flag, which the server's JSON never carries.
        db.updateNews(first);

        // With the same Url and a new title, the title is replaced while the local path and read
        // flag survive the resave.
        db.saveNews(one("{'Id':7,'Title':'Letter v1','Url':'/a.pdf','Status':'Published'}", News.class));
        News same = db.getNews(7);
        assertEquals("Letter v1", same.getTitle());
        assertEquals("/data/a.pdf", same.getLocalPath());
        assertTrue(same.isRead());

        // A different Url empties the local path to an empty string, not null, yet the read flag
        // is still kept.
        db.saveNews(one("{'Id':7,'Title':'Letter v2','Url':'/b.pdf','Status':'Published'}", News.class));
        News changed = db.getNews(7);
        assertEquals("", changed.getLocalPath());
        assertTrue(changed.isRead());
    }

    private MeetingInvitation invitation(String json) {
        MeetingInvitation invitation = one(json, MeetingInvitation.class);
        // what MeetingInvitationLoader does before saving
        invitation.setUNQType(invitation.getType().equalsIgnoreCase("edetailing") ? "edetailing" : "meeting");
        // PkId joins Id and type: Id 1 with meeting gives 1meeting and with edetailing gives
        // 1edetailing, so one Id can be held once per type.
        invitation.setPkId(invitation.getId() + invitation.getUNQType());
        // StartDateTime must have at least eleven characters. Its first ten form the date part,
        // and from index 11 on comes the time, for example 09:00.
        invitation.setStartDate(invitation.getStartDateTime().substring(0, 10));
        invitation.setStartTime(invitation.getStartDateTime().substring(11));
        return invitation;
    }

    @Test
    public void invitationsListOnlyLiveInvitedOnesByTypeStatusTaAndBrand() throws Exception {
        Prefs.putString(context, "Country_Name", "Singapore");
        // These are the fields every listable invitation needs. The rows that lack one of them, or
        // are marked finished or deleted, each test one exclusion.
        String live = "'IsInvited':true,'IsEnabledStatus':true,'Status':'published',";
        db.saveMeetingInvitation(invitation("{'Id':1,'Type':'P2P','Title':'Late',"
                + live + "'OngoingStatus':'upcoming','AttendingStatus':'Attending','TA':',1,','Brand':',5,',"
                + "'StartDateTime':'2026-12-20 09:00','SpeakerImageUrl':'/sp.png'}"));
        db.saveMeetingInvitation(invitation("{'Id':2,'Type':'Hybrid','Title':'Early',"
                + live + "'OngoingStatus':'upcoming','AttendingStatus':'Pending','TA':',2,','Brand':',6,',"
                + "'StartDateTime':'2026-12-10 09:00'}"));
        // This row shares Id 1 with the P2P row but has type edetailing, so it gets its own PkId
        // and does not replace that row.
        db.saveMeetingInvitation(invitation("{'Id':1,'Type':'edetailing','Title':'eDetail',"
                + live + "'OngoingStatus':'ongoing','AttendingStatus':'Attending','StartDateTime':'2026-12-01 09:00'}"));
        db.saveMeetingInvitation(invitation("{'Id':3,'Type':'P2P','Title':'Not invited','IsInvited':false,"
                + "'IsEnabledStatus':true,'Status':'published','OngoingStatus':'upcoming','StartDateTime':'2026-12-01 09:00'}"));
        db.saveMeetingInvitation(invitation("{'Id':4,'Type':'P2P','Title':'Finished',"
                + live + "'OngoingStatus':'finished','StartDateTime':'2026-12-01 09:00'}"));
        db.saveMeetingInvitation(invitation("{'Id':5,'Type':'P2P','Title':'Archived','IsInvited':true,"
                + "'IsEnabledStatus':true,'Status':'archived','OngoingStatus':'upcoming','StartDateTime':'2026-12-01 09:00'}"));
        db.saveMeetingInvitation(invitation("{'Id':6,'Type':'P2P','Title':'Deleted','IsDeleted':true,"
                + live + "'OngoingStatus':'upcoming','StartDateTime':'2026-12-01 09:00'}"));

        int meetings = MeetingListFlag.Invitation.ordinal();
        int eDetails = MeetingListFlag.EDetails.ordinal();
        // Meetings come back by start time, Early before Late, and the edetailing row appears only
        // under the EDetails list. The rows that are not invited, finished, archived or deleted
        // never appear.
        assertEquals(List.of("Early", "Late"), ids(db.searchMeetingInvitations("all", "", "", meetings)));
        assertEquals(List.of("eDetail"), ids(db.searchMeetingInvitations("all", "", "", eDetails)));
        // Filtering by attending status keeps the Attending row and drops the Pending one.
        assertEquals(List.of("Late"), ids(db.searchMeetingInvitations("Attending", "", "", meetings)));
        // TA 2 with brand 6 matches only Early; TA 1 with brand 6 matches nothing and gives null.
        assertEquals(List.of("Early"), ids(db.searchMeetingInvitations("", "2", "6", meetings)));
        assertNull(db.searchMeetingInvitations("", "1", "6", meetings));
        // Only the edetailing row is ongoing, so the meetings list has no ongoing invitation and
        // yields null.
        assertEquals("eDetail", db.getOngoingMeetingInvitation(eDetails, "", "").getTitle());
        assertNull(db.getOngoingMeetingInvitation(meetings, "", ""));

        // a resync keeps the downloaded speaker image of the same meeting, apart from the eDetail of the same id
        MeetingInvitation late = db.getMeetingInvitation(1, "meeting");
        late.setSpeakerLocalPath("/data/sp.png");
        late.setRead(true);
        assertTrue(db.updateMeetingInvitation(late));
        db.saveMeetingInvitation(invitation("{'Id':1,'Type':'P2P','Title':'Late, moved',"
                + live + "'OngoingStatus':'upcoming','StartDateTime':'2026-12-21 09:00','SpeakerImageUrl':'/sp.png'}"));
        MeetingInvitation moved = db.getMeetingInvitation(1, "meeting");
        assertEquals("Late, moved", moved.getTitle());
        // The resave carries the same SpeakerImageUrl, which is what lets the local path stay
        // while title and start time are replaced.
        assertEquals("/data/sp.png", moved.getSpeakerLocalPath());
        assertEquals("eDetail", db.getMeetingInvitation(1, "edetailing").getTitle());
    }

    @Test
    public void invitationDetailResyncKeepsCalendarAndReminderChoices() {
        MeetingInvitationDetail detail = one("{'Id':9,'Type':'P2P','Title':'Detail','Notification':true}",
                MeetingInvitationDetail.class);
        // Set by hand as the invitation helper would derive them: type meeting and PkId 9meeting.
        detail.setUNQType("meeting");
        detail.setPkId("9meeting");
        db.saveMeetingInvitationDetail(detail);
        detail = db.getMeetingInvitationDetail(9, "meeting");
        detail.setAddToCalendar(true);
        detail.setReminder("1 hour");
        // The calendar and reminder choices are local only; the server's JSON for the detail has
        // neither.
        assertTrue(db.updateMeetingInvitationDetail(detail));

        MeetingInvitationDetail again = one("{'Id':9,'Type':'P2P','Title':'Detail v2','Notification':true}",
                MeetingInvitationDetail.class);
        again.setUNQType("meeting");
        again.setPkId("9meeting");
        // A new object from the server, without calendar or reminder, overwrites the stored
        // detail's server fields.
        db.saveMeetingInvitationDetail(again);

        MeetingInvitationDetail stored = db.getMeetingInvitationDetail(9, "meeting");
        assertEquals("Detail v2", stored.getTitle());
        // The local choices survive the resave, while Notification comes from the new JSON. With
        // AddToCalendar set, this detail is the one row the calendar query returns.
        assertTrue(stored.isAddToCalendar());
        assertTrue(stored.isNotification());
        assertEquals("1 hour", stored.getReminder());
        assertEquals(1, db.getCalendarMeetingInvitationDetails().size());
        // Only the meeting type was saved under Id 9, so the edetailing lookup gets null.
        assertNull(db.getMeetingInvitationDetail(9, "edetailing"));
    }

    @Test
    public void materialsListOnlyLiveInvitedOnesOfTheMeetingAndKeepTheirFile() throws Exception {
        List<MeetingMaterial> materials = json("["
                + "{'UnqNo':'M1','Title':'Slides','Type':'PDF','FileUrl':'/a.pdf','MeetingIds':',3,','TA':',1,','Brand':',5,',"
                + " 'Status':'published','IsInvited':true,'IsEnabledStatus':true,'DisplayOrder':1},"
                + "{'UnqNo':'M2','Title':'Video','Type':'VIDEO','FileUrl':'/v.mp4','MeetingIds':',4,','TA':',2,','Brand':',6,',"
                + " 'Status':'published','IsInvited':true,'IsEnabledStatus':true,'DisplayOrder':2},"
                + "{'UnqNo':'M3','Title':'Hidden','MeetingIds':',3,','Status':'published','IsInvited':true,'IsEnabledStatus':false},"
                + "{'UnqNo':'M4','Title':'Archived','MeetingIds':',3,','Status':'archived','IsInvited':true,'IsEnabledStatus':true}]",
                new TypeToken<List<MeetingMaterial>>() {}.getType());
        for (MeetingMaterial material : materials) {
            db.saveMeetingMaterial(material);
        }

        // Meeting id -1 applies no meeting filter, giving Slides and Video in DisplayOrder. M3,
        // which is not enabled, and M4, which is archived, never appear, although both name
        // meeting 3.
        assertEquals(List.of("Slides", "Video"), ids(db.getMeetingMaterials("", "", "-1")));
        // Meeting 3 matches Slides, whose MeetingIds hold ,3,.
        assertEquals(List.of("Slides"), ids(db.getMeetingMaterials("", "", "3")));
        // An empty meeting id with TA 2 and brand 6 finds Video, which names meeting 4, so an
        // empty id filters no meeting either.
        assertEquals(List.of("Video"), ids(db.getMeetingMaterials("2", "6", "")));
        // No row has TA 1 together with brand 6, so the result is null.
        assertNull(db.getMeetingMaterials("1", "6", ""));

        MeetingMaterial slides = db.getMeetingMaterialByUnqNo("M1");
        assertEquals("PDF", slides.getType());
        slides.setLocalPath("/data/a.pdf");
        // saveMeetingMaterial also serves to store the local path, keyed on UnqNo.
        db.saveMeetingMaterial(slides);
        db.saveMeetingMaterial(one("{'UnqNo':'M1','Title':'Slides v2','FileUrl':'/a.pdf',"
                + "'Status':'published','IsInvited':true,'IsEnabledStatus':true}", MeetingMaterial.class));
        // The server's version carries no local path and the same FileUrl, and the stored local
        // path is kept.
        assertEquals("/data/a.pdf", db.getMeetingMaterialByUnqNo("M1").getLocalPath());
        // Deleting by UnqNo reports true, and the row is gone afterwards.
        assertTrue(db.deleteMeetingMaterial("M1"));
        assertNull(db.getMeetingMaterialByUnqNo("M1"));
    }

    @Test
    public void productCatalogueSearchKeepsCategoriesWithMatchingProducts() throws Exception {
        List<LillyProductCategory> categories = json("["
                + "{'Id':1,'Title':'Diabetes','DisplayOrder':1,'LillyProduct':["
                + "  {'Id':10,'Title':'Insulin pen','Url':'https://a.example','DisplayOrder':1},"
                + "  {'Id':11,'Title':'Glucose meter','Url':'https://b.example','DisplayOrder':2}]},"
                + "{'Id':2,'Title':'Oncology','DisplayOrder':2,'LillyProduct':[{'Id':20,'Title':'Oncology portal','Url':'https://c.example'}]}]",
                new TypeToken<List<LillyProductCategory>>() {}.getType());
        // Clears the catalogue before saving the categories with their nested products.
        db.clearLillyProducts();
        db.saveLillyProductCategories(categories);

        List<LillyProductCategory> all = db.searchLillyProductCategories("");
        assertEquals(List.of("Diabetes", "Oncology"), ids(all));
        // The empty query keeps every category with all its products, in DisplayOrder.
        assertEquals(2, all.get(0).getLillyProduct().size());

        List<LillyProductCategory> found = db.searchLillyProductCategories("pen");
        assertEquals(List.of("Diabetes"), ids(found));
        // Matching is per product: a category keeps only the products whose title matches, here
        // Insulin pen, and a category with no match is dropped.
        assertEquals(1, found.get(0).getLillyProduct().size());
        assertEquals("https://a.example", found.get(0).getLillyProduct().get(0).getUrl());
        // A fragment inside a word, ortal of Oncology portal, also matches, so the search works by
        // substring.
        assertFalse(db.searchLillyProductCategories("ortal").isEmpty());
    }
}
