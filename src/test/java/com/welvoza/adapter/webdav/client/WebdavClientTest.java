/*
 * Checks the rules that the WebdavClient bean keeps. Search builds its folder from the query's
 * basePath and folder plus the defaultDownloadPath adapter parameter, and skips the listed folder
 * itself. A failed search gives FAILURE_CANCELLED with no result. create picks its action from the
 * type or the instance, update moves only with a full set of keys, and blank ids are refused.
 * getAbout answers even when the connection check fails. Clients are cached, so tests that change
 * the protocol or the password reset the caches around their calls.
 */
package com.welvoza.adapter.webdav.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.CONTENTFolderImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.ICONTENTFolder;
import io.promind.adapter.facade.model.ApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The rules that WebdavClient's jobs rest on. */
class WebdavClientTest extends StandInTestBase {

    /**
     * A tail for a context JSON that sets defaultDownloadPath to "sub". It ends with the closing
     * brace of the context object it completes.
     */
    private static final String DOWNLOAD_PATH_SUB = "\"dxparams\":[{\"customField\":{\"itemIdentifier\":\"defaultDownloadPath\"},\"valueString\":\"sub\"}]}";

    /**
     * Collects each result entry's German subject, in the order the search returns them.
     */
    private static List<String> names(JsonObject response) {
        List<String> names = new ArrayList<>();
        response.getAsJsonArray("result").forEach(entry -> names.add(entry.getAsJsonObject().get("subjectMLString_de").getAsString()));
        return names;
    }

    @Test
    void searchJoinsBasePathFolderAndDefaultDownloadPath() throws Exception {
        linkWithFiles();
        // Replaces the context's final brace with the parameter tail, so dxparams becomes a field
        // of the same object.
        String withDownloadPath = context("secret").replaceFirst("}$", "," + DOWNLOAD_PATH_SUB);

        // a bare fragment without braces, and a base path that ends in a slash
        assertTrue(names(call("webdavClient", "search", context("secret"), "\"basePath\":\"/cases/\",\"folder\":\"folder1\"", "null", "10")
                .getAsJsonObject()).containsAll(List.of("sub", "a.txt")));
        // The path is built as /cases + folder1 + the download path sub, so the listing is of
        // /cases/folder1/sub, with sub first and then b.txt.
        assertEquals(List.of("sub", "b.txt"), names(call("webdavClient", "search", withDownloadPath, "{\"basePath\":\"/cases\",\"folder\":\"folder1\"}", "null", "10")
                .getAsJsonObject()));
    }

    @Test
    void searchSkipsTheBaseFolderAndNamesFoldersByTheirEntry() throws Exception {
        linkWithFiles();

        // The base path has no leading slash and the folder is empty. The listed folder1 is left
        // out, and only its two children remain.
        JsonObject response = call("webdavClient", "search", context("secret"), "{\"basePath\":\"cases/folder1\",\"folder\":\"\"}", "null", "10").getAsJsonObject();

        assertEquals(2, names(response).size());
        assertTrue(names(response).containsAll(List.of("sub", "a.txt")));
        // a sub folder named like the base path is listed
        Files.createDirectories(data.resolve("cases/folder1/cases"));
        // The listed folder is not recognised by its name, because a child named like the base
        // path's first level still shows up.
        assertTrue(names(call("webdavClient", "search", context("secret"), "{\"basePath\":\"/cases\",\"folder\":\"folder1\"}", "null", "10")
                .getAsJsonObject()).contains("cases"));
        // Folder entries give their name and a location relative to the listed folder, with
        // slashes on both sides.
        response.getAsJsonArray("result").forEach(entry -> {
            if (entry.getAsJsonObject().has("foldername")) {
                assertEquals("sub", entry.getAsJsonObject().get("foldername").getAsString());
                assertEquals("/sub/", entry.getAsJsonObject().get("absolutelocation").getAsString());
            }
        });
    }

    @Test
    void searchThatFailsGivesFailureCancelledAndNoContent() throws Exception {
        JsonObject response = call("webdavClient", "search", context("secret"), "{\"basePath\":\"/missing\"}", "null", "10").getAsJsonObject();

        assertEquals("FAILURE_CANCELLED", response.get("statusText").getAsString());
        assertFalse(response.has("result"));
        // https is asked for by the protocol, so the plain stand-in can't be listed
        linkWithFiles();
        // The https context has the same user, host and port as the http one, so the cache is
        // cleared first. Otherwise the cached http client would answer the request. It is cleared
        // again afterwards so that later tests don't get the https client.
        spring.getBean(WebdavClient.class).resetCaches();
        try {
            assertEquals("FAILURE_CANCELLED", call("webdavClient", "search", context("secret").replace("\"http\"", "\"https\""), "{\"basePath\":\"/cases\",\"folder\":\"\"}", "null", "10")
                    .getAsJsonObject().get("statusText").getAsString());
        } finally {
            spring.getBean(WebdavClient.class).resetCaches();
        }
    }

    @Test
    void createTakesTheTypeFromTheInstanceAndRefusesAWrongOne() throws Exception {
        WebdavClient client = spring.getBean(WebdavClient.class);
        ApplicationContext context = applicationContext(context("secret"));
        ICONTENTFolder folder = new CONTENTFolderImpl();
        folder.setAbsolutelocation("/docs");
        folder.setFoldername("new");
        ICONTENTDocument document = new CONTENTDocumentImpl();
        document.setDocumentFolder(folder);
        document.setFileName("x.txt");
        document.setRelFileLocation(Files.writeString(root.resolve("x.txt"), "X").toString());

        // With no type given, the folder instance decides, and the folder is made under /docs. The
        // type "folder" given with a document is refused with status 0, and nothing is sent.
        assertEquals(201, client.create(context, null, folder, null).getStatusCode());
        assertTrue(Files.isDirectory(data.resolve("docs/new")));
        assertEquals(0, client.create(context, "folder", document, null).getStatusCode());
        // a folder given by its name alone, the last level included
        folder.setAbsolutelocation(null);
        folder.setFoldername("/docs/new");
        // With no absolutelocation, the foldername holds the whole path, and an empty type lets
        // the document decide, so x.txt is uploaded into /docs/new.
        assertEquals(201, client.create(context, "", document, null).getStatusCode());
        assertEquals("X", Files.readString(data.resolve("docs/new/x.txt")));
        // a document without a local file uploads nothing and is no success
        document.setRelFileLocation(null);
        assertFalse(client.create(context, "file", document, null).isSuccess());
    }

    @Test
    void updateMovesOnlyWithAllFourKeys() throws Exception {
        linkWithFiles();
        WebdavClient client = spring.getBean(WebdavClient.class);
        ApplicationContext context = applicationContext(context("secret"));

        // sourceParent, sourceFolder and targetParent are given without a fourth key, so the
        // status is 0 and the folder stays where it is.
        assertEquals(0, client.update(context, null, null, Map.of("sourceParent", "/cases", "sourceFolder", "folder1", "targetParent", "/archive"), null)
                .getStatusCode());
        assertTrue(Files.isDirectory(data.resolve("cases/folder1")));
    }

    @Test
    void blankIdsContactNoServer() throws Exception {
        String closedPort = contextAtClosedPort();

        // A blank id gives status 0 even though the context's port has no listener.
        assertEquals(0, call("webdavClient", "delete", closedPort, " ").getAsJsonObject().get("statusCode").getAsInt());
        assertEquals(0, call("webdavClient", "getById", closedPort, "", "true").getAsJsonObject().get("statusCode").getAsInt());
    }

    @Test
    void getAboutWithWrongCredentialsLogsTheErrorAndStillAnswers() throws Exception {
        // clients are kept by user, host and port, so the one with the right password goes first
        spring.getBean(WebdavClient.class).resetCaches();
        // System.err is swapped so that the error log can be read. It is restored in finally so
        // that later output still goes to the console.
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        JsonObject response;
        try {
            response = call("webdavClient", "getAbout", context("wrong")).getAsJsonObject();
        } finally {
            System.setErr(stderr);
        }

        // The log holds the configuration code, the host and status 500, and the whole log is the
        // assertion's message. The about data is still returned.
        assertTrue(log.toString().contains("ERROR com.welvoza.logging.CockpitLogging - CONFIGOWNCLOUD0000002 localhost, Status code: 500"), log.toString());
        assertEquals("0.1", response.getAsJsonObject("result").get("dxappinfoversion").getAsString());
    }
}
