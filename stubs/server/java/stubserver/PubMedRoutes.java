// Stand-in for NCBI's E-utilities (eutils.ncbi.nlm.nih.gov), which the PubMed search calls: esearch (the
// PMIDs of the records whose title, abstract or authors hold every word of the term, newest first, paged by retstart/retmax, with their
// count), esummary (those records' DocSums) and efetch (a record's abstract), over data/pubmed.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The three handlers answer E-utilities requests from the records Store.list("pubmed") gives.
 * esearch filters and pages those records itself. esummary and efetch share records() to pick
 * records by the id parameter. Values from the data go into element text through escape(), and
 * every reply leaves through send(), which adds the XML declaration.
 */
public class PubMedRoutes {

    static void register() {
        StubServer.route("/entrez/eutils/esearch.fcgi", PubMedRoutes::esearch);
        StubServer.route("/entrez/eutils/esummary.fcgi", PubMedRoutes::esummary);
        StubServer.route("/entrez/eutils/efetch.fcgi", PubMedRoutes::efetch);
    }

    static void esearch(Call call) throws IOException {
        // A request whose db is not exactly "pubmed", or that has no term, gets error 400 and
        // nothing else.
        if (!"pubmed".equals(call.param("db")) || call.param("term") == null) {
            call.error(400);
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Store.list("pubmed")) {
            JsonObject r = e.getAsJsonObject();
            // Only the title is read as text; Abstract and Authors are added in their JSON form,
            // brackets and quotes included, and a missing one adds the word "null".
            if (MedInfoRoutes.hasEveryWord(Store.text(r, "Title") + r.get("Abstract") + r.get("Authors"), call.param("term"))) {
                found.add(r);
            }
        }
        // PMIDs are compared as strings, largest first, so ids of equal length come out newest
        // first: "31000002" before "31000001".
        found.sort((a, b) -> Store.text(b, "PMID").compareTo(Store.text(a, "PMID")));
        // A missing retstart or retmax falls back to 0 or 20; a value that is not a number makes
        // Integer.parseInt throw.
        int start = number(call.param("retstart"), 0);
        int max = number(call.param("retmax"), 20);
        StringBuilder xml = new StringBuilder("<eSearchResult><Count>").append(found.size()).append("</Count>")
                .append("<RetMax>").append(max).append("</RetMax><RetStart>").append(start).append("</RetStart><IdList>");
        // Only the requested window is listed. With 45 hits, retstart 40 and retmax 20, ids 40 to
        // 44 are written; with retstart 50 the IdList is empty while Count still says 45.
        for (int i = start; i < Math.min(found.size(), start + max); i++) {
            xml.append("<Id>").append(Store.text(found.get(i), "PMID")).append("</Id>");
        }
        xml.append("</IdList><TranslationStack><TermSet><Count>").append(found.size())
                .append("</Count></TermSet></TranslationStack></eSearchResult>");
        send(call, xml);
    }

    static void esummary(Call call) throws IOException {
        StringBuilder xml = new StringBuilder("<eSummaryResult>");
        // Records come back in the order of the id list; an unknown id adds nothing and an id
        // given twice is written twice.
        for (JsonObject r : records(call)) {
            xml.append("<DocSum><Id>").append(Store.text(r, "PMID")).append("</Id>");
            item(xml, "PubDate", "Date", r);
            item(xml, "EPubDate", "Date", r);
            item(xml, "Source", "String", r);
            xml.append("<Item Name=\"AuthorList\" Type=\"List\">");
            // Each record needs an Authors array, or getAsJsonArray gives null and the loop fails.
            for (JsonElement a : r.getAsJsonArray("Authors")) {
                xml.append("<Item Name=\"Author\" Type=\"String\">").append(escape(a.getAsString())).append("</Item>");
            }
            xml.append("</Item>");
            // These items always follow the author list in this order; a field the record lacks
            // becomes an empty Item.
            for (String name : new String[]{"Title", "Volume", "Issue", "Pages", "FullJournalName", "ELocationID"}) {
                item(xml, name, "String", r);
            }
            xml.append("</DocSum>");
        }
        send(call, xml.append("</eSummaryResult>"));
    }

    static void efetch(Call call) throws IOException {
        StringBuilder xml = new StringBuilder("<PubmedArticleSet>");
        for (JsonObject r : records(call)) {
            xml.append("<PubmedArticle><MedlineCitation><PMID>").append(Store.text(r, "PMID")).append("</PMID><Article>")
                    .append("<ArticleTitle>").append(escape(Store.text(r, "Title"))).append("</ArticleTitle><Abstract>");
            // Each entry of the Abstract array becomes its own AbstractText element.
            for (JsonElement part : r.getAsJsonArray("Abstract")) {
                xml.append("<AbstractText>").append(escape(part.getAsString())).append("</AbstractText>");
            }
            xml.append("</Abstract></Article></MedlineCitation></PubmedArticle>");
        }
        send(call, xml.append("</PubmedArticleSet>"));
    }

    // the records of the request's comma-separated ids, in their order
    private static List<JsonObject> records(Call call) {
        List<JsonObject> out = new ArrayList<>();
        // String.valueOf turns a missing id parameter into "null", which is looked up like any
        // other id. Each id is trimmed, so "1, 2" matches "2", and the whole store is scanned
        // again for each id.
        for (String id : String.valueOf(call.param("id")).split(",")) {
            for (JsonElement e : Store.list("pubmed")) {
                if (id.trim().equals(Store.text(e.getAsJsonObject(), "PMID"))) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static void item(StringBuilder xml, String name, String type, JsonObject record) {
        String value = Store.text(record, name);
        // A null value is written as an empty element rather than the text "null".
        xml.append("<Item Name=\"").append(name).append("\" Type=\"").append(type).append("\">")
                .append(value == null ? "" : escape(value)).append("</Item>");
    }

    private static int number(String value, int otherwise) {
        return value == null ? otherwise : Integer.parseInt(value);
    }

    private static String escape(String text) {
        // "&" is replaced first so that the ampersands of "&lt;" and "&gt;" are not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(Call call, StringBuilder xml) throws IOException {
        // The body is encoded as UTF-8 to match the encoding in the declaration and the charset in
        // the content type.
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        call.send(200, "text/xml; charset=UTF-8", body);
    }
}
