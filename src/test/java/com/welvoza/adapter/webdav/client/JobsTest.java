/*
 * Starts each job the way the host does, through call with the bean name, the method and string
 * arguments, and then checks the effect in three places. These are the server's data folder, the
 * object store file read by storedObject, and shares.json. Most tests begin with linkWithFiles,
 * which leaves object 1001 linked to /cases/folder1 holding a.txt and sub/b.txt. Each test starts
 * from an empty server and store.
 */
package com.welvoza.adapter.webdav.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvoza.adapter.webdav.client.impl.JackrabbitWebDavImpl;
import com.welvoza.adapter.webdav.client.impl.NextCloudAdapter;
import com.welvoza.adapter.webdav.client.impl.NextCloudClientImpl;
import com.welvoza.adapter.webdav.client.service.WEBDAV_PublicService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.result.MapResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.aarboard.nextcloud.api.NextcloudConnector;
import org.junit.jupiter.api.Test;

/** One test for each job, started the way its user starts it. */
class JobsTest extends StandInTestBase {

    @Test
    void linkObjectToShareCreatesTheFolderAndPersistsTheObject() throws Exception {
        // The arguments are the object's class, its id, the parent folder and the folder name.
        // Status 201 goes with the folder being made, and the object keeps the name in
        // dtx_FolderName and the parent in dtx_ownCloudCurrentFolder.
        JsonObject response = call("webdav_PublicService", "linkObjectToShare", "case", "1001", "/cases", "folder1").getAsJsonObject();

        assertEquals(201, response.get("statusCode").getAsInt());
        assertTrue(Files.isDirectory(data.resolve("cases/folder1")));
        assertEquals("folder1", storedObject("1001").get("dtx_FolderName").getAsString());
        assertEquals("/cases", storedObject("1001").get("dtx_ownCloudCurrentFolder").getAsString());
        // a folder that exists already counts as created
        call("webdav_PublicService", "linkObjectToShare", "case", "1002", "/cases", "folder1");
        // Object 1002 now records the same folder as 1001.
        assertEquals("folder1", storedObject("1002").get("dtx_FolderName").getAsString());
    }

    @Test
    void connectionCreationIsAllowedUntilTheObjectIsConnected() throws Exception {
        // Creation is allowed only while the object has no link, which makes it the opposite of
        // hasDataStoreConnection in the next test.
        assertTrue(call("webdav_PublicService", "isConnectionCreationAllowed", "case", "1001").getAsBoolean());
        call("webdav_PublicService", "linkObjectToShare", "case", "1001", "/cases", "folder1");
        assertFalse(call("webdav_PublicService", "isConnectionCreationAllowed", "case", "1001").getAsBoolean());
    }

    @Test
    void hasDataStoreConnectionOnceLinked() throws Exception {
        assertFalse(call("webdav_PublicService", "hasDataStoreConnection", "case", "1001").getAsBoolean());
        call("webdav_PublicService", "linkObjectToShare", "case", "1001", "/cases", "folder1");
        assertTrue(call("webdav_PublicService", "hasDataStoreConnection", "case", "1001").getAsBoolean());
    }

    @Test
    void forObjectQueryListsWhatTheServerHolds() throws Exception {
        linkWithFiles();

        // The search names the object by forObjId and gives an empty relPath, which means the
        // object's own folder. The entries sit in the data array of the first result group.
        JsonArray entries = call("dms_SearchResultProvider", "runQuery", "forObject", "{\"any\":{\"forObjId\":\"1001\",\"relPath\":\"\"}}", "{}",
                "LIST", "TREELIST", "0", "10").getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("data");

        Map<String, JsonObject> byName = new TreeMap<>();
        // The entries are keyed by their German subject. The listing holds the linked folder
        // itself and its direct children, but not sub/b.txt. relFileLocation is relative to the
        // object's folder, as in "/a.txt".
        entries.forEach(entry -> byName.put(entry.getAsJsonObject().get("subjectMLString_de").getAsString(), entry.getAsJsonObject()));
        assertEquals(Set.of("folder1", "sub", "a.txt"), byName.keySet());
        assertEquals("sub", byName.get("sub").get("foldername").getAsString());
        assertEquals("txt", byName.get("a.txt").get("fileExtension").getAsString());
        assertEquals("/a.txt", byName.get("a.txt").get("relFileLocation").getAsString());
        // an object without a folder gets one made
        call("dms_SearchResultProvider", "runQuery", "forObject", "{\"any\":{\"forObjId\":\"1002\"}}", "{}", "LIST", "TREELIST", "0", "10");
        // The folder made for an object with no link ends in the object's class and id, here
        // case/1002.
        assertTrue(Files.isDirectory(data.resolve("app1/acme/case/1002")));
    }

    @Test
    void folderContentQueryGivesEntriesAndTheUploadAction() throws Exception {
        linkWithFiles();
        String search = "{\"any\":{\"selfClass\":\"case\",\"cockpitId\":\"1001\"},\"params\":{\"dir\":\"sub\"}}";

        String[] output = standin.Host.call(spring, "dms_SearchResultProvider", "runQuery", "dms.folderContent", search, "{}", "LIST", "TREELIST", "0", "10").split("\n");

        JsonArray entries = JsonParser.parseString(output[0]).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("data");
        // In sub, the first entry is "..", and its action sets dir to "", which is the object's
        // folder one level up. The file's download URL carries its path from the object folder.
        JsonObject up = entries.get(0).getAsJsonObject();
        assertEquals("..", up.get("title").getAsString());
        assertEquals("", up.getAsJsonArray("formActions").get(0).getAsJsonObject().getAsJsonObject("overrideParams")
                .getAsJsonObject("query").getAsJsonObject("params").get("dir").getAsString());
        JsonObject file = entries.get(1).getAsJsonObject();
        assertEquals("b.txt", file.get("title").getAsString());
        assertEquals("/contentapp/case/1001/vFiles/download?dir=%2Fsub%2Fb.txt", file.getAsJsonArray("formActions").get(0).getAsJsonObject().get("url").getAsString());
        // The upload action targets the listed folder, given as "sub/" with a trailing slash.
        assertEquals("/contentapp/case/1001/vFiles/upload?dir=sub%2F", JsonParser.parseString(output[2]).getAsJsonObject()
                .getAsJsonArray("actions").get(0).getAsJsonObject().get("url").getAsString());
        // names with characters of their own in a URL stay whole in the query value
        write("cases/folder1/a b&c/d #1.txt", "D");
        // Form encoding turns the path "/a b&c/d #1.txt" into %2Fa+b%26c%2Fd+%231.txt, with a
        // space as "+", "&" as %26, "#" as %23 and "/" as %2F, so the value can't split the query
        // string.
        output = standin.Host.call(spring, "dms_SearchResultProvider", "runQuery", "dms.folderContent", search.replace("sub", "a b&c"), "{}", "LIST", "TREELIST", "0", "10").split("\n");
        assertEquals("/contentapp/case/1001/vFiles/download?dir=%2Fa+b%26c%2Fd+%231.txt", JsonParser.parseString(output[0]).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonArray("formActions").get(0).getAsJsonObject().get("url").getAsString());
    }

    @Test
    void uploadContentPutsTheFileIntoTheObjectsFolder() throws Exception {
        linkWithFiles();
        Path local = Files.writeString(root.resolve("upload.txt"), "uploaded bytes");

        // The local path is passed twice, followed by the MIME type, the target name, the object's
        // class and id, and a JSON whose params.dir picks the sub folder inside the object's
        // folder.
        call("webdav_Service", "uploadContent", local.toString(), local.toString(), "text/plain", "up.txt", "case", "1001", "{\"params\":{\"dir\":\"sub\"}}");

        assertEquals("uploaded bytes", Files.readString(data.resolve("cases/folder1/sub/up.txt")));
    }

    @Test
    void downloadContentFileWritesTheLocalFile() throws Exception {
        linkWithFiles();

        // params.dir is the server path relative to the object's folder. The result's
        // relFileLocation is a local path that can be read straight away.
        JsonObject result = call("webdav_Service", "downloadContentFile", "case", "1001", "1001", "{\"params\":{\"dir\":\"/sub/b.txt\"}}")
                .getAsJsonObject().getAsJsonObject("result");

        assertEquals("b.txt", result.get("fileName").getAsString());
        assertEquals("txt", result.get("fileExtension").getAsString());
        assertEquals("B", Files.readString(Path.of(result.get("relFileLocation").getAsString())));
        // a file the server doesn't hold is no success
        assertEquals("FAILURE_CANCELLED", call("webdav_Service", "downloadContentFile", "case", "1001", "1001", "{\"params\":{\"dir\":\"/missing.txt\"}}")
                .getAsJsonObject().get("statusText").getAsString());
    }

    @Test
    void moveFolderForObjectToNewBaseFolderMovesItWithItsContent() throws Exception {
        linkWithFiles();

        // The folder is moved to /archive and renamed to old, taking its content with it. The
        // object's two stored fields follow the move, so later jobs find the folder at its new
        // place.
        call("webdav_Service", "moveFolderForObjectToNewBaseFolder", "case", "1001", "/archive", "old");

        assertEquals("B", Files.readString(data.resolve("archive/old/sub/b.txt")));
        assertFalse(Files.exists(data.resolve("cases/folder1")));
        assertEquals("old", storedObject("1001").get("dtx_FolderName").getAsString());
        assertEquals("/archive", storedObject("1001").get("dtx_ownCloudCurrentFolder").getAsString());
    }

    @Test
    void copyFileAndPublicShareCopiesAndShares() throws Exception {
        linkWithFiles();

        // The call goes to the bean itself so that the typed response can be checked. Its
        // arguments are the source folder, the file name, the target folder, the share password
        // and the expiry text.
        CockpitHttpResponse<Map<String, Object>> response = spring.getBean("webdav_PublicService", WEBDAV_PublicService.class)
                .copyFileAndPublicShare("/cases/folder1", "a.txt", "/public", "pw", "2027-01-31");

        assertEquals("A", Files.readString(data.resolve("public/a.txt")));
        assertTrue(response.getResult().containsKey("item"));
        assertTrue(response.getResult().containsKey("share"));
        // The share is recorded for the target folder, not for the file, together with the given
        // password and expiry.
        JsonObject share = JsonParser.parseString(Files.readString(root.resolve("shares.json"))).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("/public", share.get("path").getAsString());
        assertEquals("3", share.get("share_type").getAsString());
        assertEquals("pw", share.get("password").getAsString());
        assertEquals("2027-01-31", share.get("expireDate").getAsString());
        // a file that can't be copied is neither shared nor done
        response = spring.getBean("webdav_PublicService", WEBDAV_PublicService.class).copyFileAndPublicShare("/cases/folder1", "missing.txt", "/public2", "pw", null);
        assertFalse(response.isSuccess());
        assertTrue(response.getResult().isEmpty());
    }

    @Test
    void theAdapterDescribesItself() throws Exception {
        JsonObject about = call("webdavClient", "getAbout", context("secret")).getAsJsonObject().getAsJsonObject("result");
        assertEquals("0.1", about.get("dxappinfoversion").getAsString());
        assertEquals("WebDAV Client", about.get("subjectMLString_de").getAsString());

        JsonArray parameters = call("webdavClient", "getAdapterParameterDefinitions", context("secret")).getAsJsonArray();
        // The two path parameters come last, with the download path before the upload path, and
        // the test reads them by that position.
        assertEquals("defaultDownloadPath", parameters.get(parameters.size() - 2).getAsJsonObject().getAsJsonObject("customField").get("itemIdentifier").getAsString());
        assertEquals("defaultUploadPath", parameters.get(parameters.size() - 1).getAsJsonObject().getAsJsonObject("customField").get("itemIdentifier").getAsString());

        JsonArray itemTypes = call("webdavClient", "getAllItemTypes", context("secret")).getAsJsonObject().getAsJsonArray("result");
        assertEquals(1, itemTypes.size());
        assertEquals("WEBDAV", itemTypes.get(0).getAsJsonObject().get("objexternalcontentproviderrecordid").getAsString());
    }

    @Test
    void searchListsAFolderByQuery() throws Exception {
        linkWithFiles();

        // The query JSON uses WebDavQuery's field names. basePath and folder are joined, so the
        // listing is of /cases/folder1/sub.
        JsonArray result = call("webdavClient", "search", context("secret"), "{\"basePath\":\"/cases\",\"folder\":\"folder1/sub\"}", "name", "null", "10")
                .getAsJsonObject().getAsJsonArray("result");

        assertEquals(2, result.size());
        assertEquals("b.txt", result.get(1).getAsJsonObject().get("fileName").getAsString());
    }

    @Test
    void deleteRemovesTheItem() throws Exception {
        linkWithFiles();

        // The path is given without a leading slash. Only the file goes, and the sibling folder
        // sub stays.
        call("webdavClient", "delete", context("secret"), "cases/folder1/a.txt");

        assertFalse(Files.exists(data.resolve("cases/folder1/a.txt")));
        assertTrue(Files.exists(data.resolve("cases/folder1/sub/b.txt")));
    }

    @Test
    void jackrabbitClientWorksAtTheContextPath() throws Exception {
        ApplicationContext context = applicationContext(context("secret"));
        JackrabbitWebDavImpl client = new JackrabbitWebDavImpl();
        Path local = Files.writeString(root.resolve("local.txt"), "jackrabbit");

        // Both levels of "a b/c" are made under docs, with the space kept in the name.
        client.createFolder(context, "docs", "a b/c", new MapResult());
        client.uploadFile(context, "docs", "a b", "x 1.txt", local.toString(), "text/plain", new MapResult());
        assertEquals("jackrabbit", Files.readString(data.resolve("docs/a b/x 1.txt")));
        assertEquals(2, client.listFolder(context, "docs/a b", 1, new MapResult()).getResult().size());

        String downloads = root.resolve("downloads") + "/";
        // The remote path is percent-encoded, but the local file keeps the plain name with its
        // space.
        client.downloadFile(context, "/docs/a%20b/x%201.txt", downloads, "x 1.txt", new MapResult());
        assertEquals("jackrabbit", Files.readString(Path.of(downloads, "x 1.txt")));

        // The folder moves from docs/ to /moved under a new name, and its sub folder c goes with
        // it.
        assertTrue(client.moveItem(context, "docs/", "a b", "/moved", "renamed", new MapResult()).isSuccess());
        assertTrue(Files.exists(data.resolve("moved/renamed/c")));
        assertFalse(Files.exists(data.resolve("docs/a b")));

        client.deleteItem(context, "/moved/", "renamed", new MapResult());
        assertFalse(Files.exists(data.resolve("moved/renamed")));
    }

    @Test
    void fileExistsTellsWhetherAPathIsThere() throws Exception {
        write("docs/a.txt", "A");
        // Uses the Nextcloud connector without TLS on the test server's port with the admin
        // credentials. fileExists is called with a null first argument.
        NextCloudAdapter adapter = new NextCloudAdapter(new NextCloudClientImpl(new NextcloudConnector("localhost", false, port, "admin", "secret")));

        assertTrue(adapter.fileExists(null, "docs/a.txt").getResult());
        assertFalse(adapter.fileExists(null, "docs/b.txt").getResult());
    }
}
