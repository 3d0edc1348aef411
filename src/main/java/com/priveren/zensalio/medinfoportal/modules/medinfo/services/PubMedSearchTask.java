/*
 * Each call sends one GET to an E-utilities script and answers asynchronously through the context.
 * The context must implement the listener for that call (SearchIdsListener, MedInfoListener or
 * PubMedDetailListener), or the cast in the callback fails. A typical path is search for a page of
 * PMIDs, then fetchSummaries for their list entries, then requestAbstract for one article, whose
 * XML ContentReader reads. esearch and esummary replies are parsed here with XmlPullParser: parse
 * errors become error 0, and HTTP failures pass on the status code. Here the PubMed table is read
 * and written only through the three database methods.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.services;

import android.content.Context;
import android.util.Xml;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.PubMed;
import com.priveren.zensalio.medinfoportal.modules.medinfo.service.MedInfoListener;
import com.priveren.zensalio.medinfoportal.modules.medinfo.service.SearchIdsListener;
import com.zensalio.ink.net.HttpClient;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

//PubMed检索：NCBI E-utilities的esearch（本页PMID和总数）、esummary（文章列表）、efetch（摘要），结果回调给context；文章缓存在PubMed表
public class PubMedSearchTask {

    private static final String EUTILS = "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/";
    /**
     * retmax for esearch: each page holds at most 20 PMIDs.
     */
    private static final int PAGE_SIZE = 20;

    private Context context;
    private DatabaseManager database;

    public PubMedSearchTask(Context context) {
        this.context = context;
        DatabaseManager.init(context);
        database = DatabaseManager.getInstance();
    }

    //从offset起的一页PMID；没有结果时success为false
    public void search(String keyword, int offset) {
        RequestParams params = new RequestParams();
        params.add("db", "pubmed");
        params.add("term", keyword);
        // offset 40 with PAGE_SIZE 20 asks for hits 41 to 60, since retstart counts from zero.
        params.add("retstart", String.valueOf(offset));
        params.add("retmax", String.valueOf(PAGE_SIZE));
        HttpClient.get(EUTILS + "esearch.fcgi", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // pmids and count keep these empty defaults if the reply lacks them; success is
                // then false even when count is above zero, as with an offset past the last hit.
                List<String> pmids = new ArrayList<String>();
                int count = 0;
                try {
                    XmlPullParser parser = parser(body);
                    // Only start tags matter; nextText then reads the element's text and moves to
                    // its end tag.
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        if (event != XmlPullParser.START_TAG) {
                            continue;
                        }
                        //总数是根节点下的Count，检索式翻译里的Count在更深处
                        if ("Count".equals(parser.getName()) && parser.getDepth() == 2) {
                            // A Count that is not a number throws here and is reported as error 0.
                            count = Integer.parseInt(parser.nextText().trim());
                        } else if ("Id".equals(parser.getName())) {
                            // Every Id start tag adds one PMID, in document order.
                            pmids.add(parser.nextText().trim());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((SearchIdsListener) context).onSearchIdsError(0);
                    return;
                }
                ((SearchIdsListener) context).onSearchIdsResult(!pmids.isEmpty(), pmids, count);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                ((SearchIdsListener) context).onSearchIdsError(statusCode);
            }
        });
    }

    //逗号分隔的PMID的文章列表
    public void fetchSummaries(String ids) {
        RequestParams params = new RequestParams();
        params.add("db", "pubmed");
        // ids is a comma-separated PMID list, such as 123,456, sent as one parameter.
        params.add("id", ids);
        HttpClient.get(EUTILS + "esummary.fcgi", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                List<MedInfo> items = new ArrayList<MedInfo>();
                try {
                    XmlPullParser parser = parser(body);
                    // info and authors belong to the DocSum currently open; each DocSum start tag
                    // replaces them.
                    MedInfo info = null;
                    StringBuilder authors = null;
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        String tag = parser.getName();
                        // This end-tag test comes before the start-tag filter because the DocSum
                        // end tag is the only end tag that matters: it completes one article.
                        if (event == XmlPullParser.END_TAG && "DocSum".equals(tag)) {
                            info.setAuthor(authors.toString());
                            items.add(info);
                        } else if (event != XmlPullParser.START_TAG) {
                            continue;
                        } else if ("DocSum".equals(tag)) {
                            info = new MedInfo();
                            authors = new StringBuilder();
                        } else if ("Id".equals(tag)) {
                            // The DocSum's Id child holds the PMID.
                            info.setId(parser.nextText().trim());
                        } else if ("Item".equals(tag)) {
                            // An Item with an unhandled Name, such as the AuthorList container, is
                            // left unread, so the loop goes on to its nested Author items.
                            readItem(parser, info, authors);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((MedInfoListener) context).onMedInfoError(0);
                    return;
                }
                ((MedInfoListener) context).onMedInfoResult(!items.isEmpty(), items);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                ((MedInfoListener) context).onMedInfoError(statusCode);
            }
        });
    }

    //文章的XML（efetch），摘要由ContentReader读出
    public void requestAbstract(String pmid) {
        RequestParams params = new RequestParams();
        params.add("db", "pubmed");
        params.add("id", pmid);
        params.add("retmode", "xml");
        // Asks for the abstract as XML; the body is passed on unparsed.
        params.add("rettype", "abstract");
        HttpClient.get(EUTILS + "efetch.fcgi", params, new AsyncHttpResponseHandler() {
            // success is false for a null or empty body, which is still passed on.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                ((PubMedDetailListener) context).onAbstractLoaded(body != null && body.length > 0, body);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                ((PubMedDetailListener) context).onLoadError(statusCode);
            }
        });
    }

    public PubMed getPubMed(String pmid) {
        return database.getPubMed(pmid);
    }

    public void savePubMed(PubMed pubMed) {
        database.savePubMed(pubMed);
    }

    public void updateAbstract(String pmid, String text) {
        database.updatePubMedAbstract(pmid, text);
    }

    /**
     * A null body makes the stream constructor throw, and the callers' catch turns that into error
     * 0.
     */
    static XmlPullParser parser(byte[] body) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(body), "UTF-8");
        return parser;
    }

    //DocSum里的一项：<Item Name="Title">…</Item>；作者在AuthorList下
    private static void readItem(XmlPullParser parser, MedInfo info, StringBuilder authors) throws Exception {
        // Matches on the Name attribute; a name not listed here leaves the parser where it is.
        String name = parser.getAttributeValue(null, "Name");
        if ("Author".equals(name)) {
            // Authors are joined with a comma and a space, so A B and C D give A B, C D.
            authors.append(authors.length() == 0 ? "" : ", ").append(parser.nextText());
        } else if ("Title".equals(name)) {
            info.setTitle(parser.nextText());
        } else if ("PubDate".equals(name)) {
            info.setPubDate(parser.nextText());
        } else if ("EPubDate".equals(name)) {
            info.setEPubDate(parser.nextText());
        } else if ("FullJournalName".equals(name)) {
            info.setFullJournalName(parser.nextText());
        } else if ("ELocationID".equals(name)) {
            info.setElocationId(parser.nextText());
        } else if ("Volume".equals(name)) {
            info.setVolume(parser.nextText());
        } else if ("Issue".equals(name)) {
            info.setIssue(parser.nextText());
        } else if ("Pages".equals(name)) {
            info.setPages(parser.nextText());
        }
    }
}
