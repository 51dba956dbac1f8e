/*
 * Checks the rules that the two services keep. Sub folders with "..", going up or down, are
 * refused. Folder content can be filtered by queryString. Connection creation needs an edit right
 * and a permission. Some tests need different settings, so they set a system property, start a
 * second host context in try-with-resources, and clear the property in finally so that the shared
 * context and later tests keep the defaults.
 */
package com.welvoza.adapter.webdav.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import standin.Host;

/** The rules that the services' jobs rest on. */
class WebdavServiceTest extends StandInTestBase {

    /**
     * Runs a folder content query and returns the entry titles of the first result group, in
     * order.
     */
    private static List<String> titles(String search) throws Exception {
        JsonArray entries = call("dms_SearchResultProvider", "runQuery", "dms.folderContent", search, "{}", "LIST", "TREELIST", "0", "10")
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("data");
        List<String> titles = new ArrayList<>();
        entries.forEach(entry -> titles.add(entry.getAsJsonObject().get("title").getAsString()));
        return titles;
    }

    @Test
    void subFoldersWithDotsAreRefused() throws Exception {
        linkWithFiles();
        Path local = Files.writeString(root.resolve("upload.txt"), "U");

        // The upload asks for "../escape" and the listing asks for "..", yet both stay in the
        // object's folder: the file lands in folder1 and the listing starts with folder1.
        call("webdav_Service", "uploadContent", local.toString(), local.toString(), "text/plain", "up.txt", "case", "1001", "{\"params\":{\"dir\":\"../escape\"}}");
        JsonArray listed = call("dms_SearchResultProvider", "runQuery", "forObject", "{\"any\":{\"forObjId\":\"1001\",\"relPath\":\"..\"}}", "{}",
                "LIST", "TREELIST", "0", "10").getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("data");

        assertTrue(Files.exists(data.resolve("cases/folder1/up.txt")));
        assertFalse(Files.exists(data.resolve("cases/escape")));
        assertEquals("folder1", listed.get(0).getAsJsonObject().get("foldername").getAsString());
    }

    @Test
    void resultGroupSkipsTheListedFolderAndFiltersByTheQueryString() throws Exception {
        linkWithFiles();
        // The search is left open, so each call closes it either with "}" or with a queryString
        // and then "}".
        String search = "{\"any\":{\"selfClass\":\"case\",\"cockpitId\":\"1001\"}";

        List<String> all = titles(search + "}");
        assertEquals(2, all.size());
        assertTrue(all.containsAll(List.of("sub", "a.txt")));
        // "SU" matches "sub", so the filter ignores case, and a.txt is dropped.
        assertEquals(List.of("sub"), titles(search + ",\"queryString\":\"SU\"}"));
    }

    @Test
    void connectionCreationNeedsPermissionEditAccessAndAWorkflowObject() throws Exception {
        // Object 2001 of class contact is refused. Each check after it turns off one condition
        // through a system property and clears it in finally.
        assertFalse(call("webdav_PublicService", "isConnectionCreationAllowed", "contact", "2001").getAsBoolean());
        System.setProperty("user.access.EDIT", "false");
        try {
            assertFalse(call("webdav_PublicService", "isConnectionCreationAllowed", "case", "1001").getAsBoolean());
        } finally {
            System.clearProperty("user.access.EDIT");
        }
        System.setProperty("user.permissions", "OTHER_PERMISSION");
        try {
            assertFalse(call("webdav_PublicService", "isConnectionCreationAllowed", "case", "1001").getAsBoolean());
        } finally {
            System.clearProperty("user.permissions");
        }
    }

    @Test
    void theConfiguredBaseFolderIsWhereFoldersAreMadeAndMoved() throws Exception {
        Files.createDirectories(data.resolve("share/team"));
        // The base folder has a trailing slash. Its folder is made on the server first, and a
        // second host context is started so that it reads the property.
        System.setProperty("datastore.baseFolder", "share/team/");
        try (AnnotationConfigApplicationContext withBaseFolder = Host.start()) {
            Host.call(withBaseFolder, "webdav_PublicService", "linkObjectToShare", "case", "1001", "/cases", "folder1");
            assertTrue(Files.isDirectory(data.resolve("share/team/cases/folder1")));
            // The stored current folder joins the base folder with /cases into "share/team/cases",
            // with no leading slash. The move below uses the same prefix.
            assertEquals("share/team/cases", storedObject("1001").get("dtx_ownCloudCurrentFolder").getAsString());

            Host.call(withBaseFolder, "webdav_Service", "moveFolderForObjectToNewBaseFolder", "case", "1001", "/archive", "old");
            assertTrue(Files.isDirectory(data.resolve("share/team/archive/old")));
            assertFalse(Files.exists(data.resolve("share/team/cases/folder1")));
            assertEquals("share/team/archive", storedObject("1001").get("dtx_ownCloudCurrentFolder").getAsString());
        } finally {
            System.clearProperty("datastore.baseFolder");
        }
    }

    @Test
    void withoutADatastoreNothingIsLinked() throws Exception {
        // An empty datastore host makes the link return status 0, and the object gets no folder
        // name.
        System.setProperty("datastore.host", "");
        try (AnnotationConfigApplicationContext withoutDatastore = Host.start()) {
            assertTrue(Host.call(withoutDatastore, "webdav_PublicService", "linkObjectToShare", "case", "1001", "/cases", "folder1").startsWith("{\"statusCode\":0"));
            assertFalse(storedObject("1001").has("dtx_FolderName"));
        } finally {
            System.clearProperty("datastore.host");
        }
    }
}
