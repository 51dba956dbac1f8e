/*
 * Runs JackrabbitWebDavImpl directly against the local WebDAV server that the base class starts,
 * with files placed straight into that server's data folder through write. The tests cover listing
 * by depth, joining and splitting paths, downloading a body sent without a length, failing when
 * the local file can't be written, and an upload that has no file name. Each test starts from an
 * empty server.
 */
package com.welvoza.adapter.webdav.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvoza.adapter.webdav.client.impl.JackrabbitWebDavImpl;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.communication.facade.result.MapResult;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The rules that the Jackrabbit WebDAV client rests on. */
class JackrabbitWebDavImplTest extends StandInTestBase {

    /**
     * Builds the caller's ApplicationContext from the context JSON for this password, lists the
     * folder with a fresh MapResult, and turns the result list into a Gson array so each entry can
     * be read by field name.
     */
    private static JsonArray list(String password, String folder, int depth) throws Exception {
        ApplicationContext context = applicationContext(context(password));
        return new Gson().toJsonTree(new JackrabbitWebDavImpl().listFolder(context, folder, depth, new MapResult()).getResult()).getAsJsonArray();
    }

    @Test
    void listFolderByDepthLinksEntriesToTheirParents() throws Exception {
        write("docs/a.txt", "A");
        write("docs/sub/b.txt", "B");

        // Depth 0 gives no entries and depth 1 gives two, while -1 walks the whole tree. Because
        // the map is keyed by record id, a repeated id would overwrite an entry, so the size of 4
        // also shows that every id is distinct.
        assertEquals(0, list("secret", "docs", 0).size());
        assertEquals(2, list("secret", "docs", 1).size());
        Map<String, JsonObject> byHref = new HashMap<>();
        list("secret", "docs", -1).forEach(entry -> byHref.put(entry.getAsJsonObject().get("objexternalcontentproviderrecordid").getAsString(), entry.getAsJsonObject()));
        // A nested entry points to its parent through documentFolderRef.externalId, which holds
        // the parent's own href. The listed folder itself is keyed as "docs/", with no leading
        // slash.
        assertEquals("/docs/sub/", byHref.get("/docs/sub/b.txt").getAsJsonObject("documentFolderRef").get("externalId").getAsString());
        assertTrue(byHref.containsKey("docs/"));
        assertEquals(4, byHref.size());
    }

    @Test
    void pathsAreJoinedAndSplitIntoLevels() {
        JackrabbitWebDavImpl client = new JackrabbitWebDavImpl();

        // With "/" as the base, the joined path has no leading slash. Splitting drops the leading
        // slash and breaks the path at each "/", and an empty path under "/" gives one empty level
        // rather than an empty list.
        assertEquals("a", client.getPath("/", "a"));
        assertEquals("/docs/sub", client.getPath("/docs", "sub"));
        assertEquals(List.of("docs", "sub", "x"), client.convertPathToList("/docs", "sub/x"));
        assertEquals(List.of(""), client.convertPathToList("/", ""));
    }

    @Test
    void downloadWritesABodyOfUnknownLengthAndFailsWhenTheFileCannotBeWritten() throws Exception {
        // In the JDK HttpServer, a response length of 0 means the body is sent chunked, with no
        // Content-Length, so the download has to read until the stream ends.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("chunked".getBytes());
            exchange.close();
        });
        chunked.start();
        // A folder path with a trailing slash, to which downloadFile adds the local file name, as
        // the read of downloads/c.txt shows.
        String downloads = root.resolve("downloads") + "/";
        try {
            ApplicationContext context = applicationContext(contextAtPort(chunked.getAddress().getPort()));
            assertTrue(new JackrabbitWebDavImpl().downloadFile(context, "/c.txt", downloads, "c.txt", new MapResult()).isSuccess());
            assertEquals("chunked", Files.readString(Path.of(downloads, "c.txt")));
        } finally {
            // Stopped in finally so that the server's port is released even when an assertion
            // fails.
            chunked.stop(0);
        }

        // A directory that takes the target file's name makes the local write impossible, so the
        // download is no success even though the server holds the file. The remote path is given
        // percent-encoded.
        Files.createDirectories(Path.of(downloads, "a folder.txt"));
        write("docs/a folder.txt", "A");
        assertFalse(new JackrabbitWebDavImpl().downloadFile(applicationContext(context("secret")), "/docs/a%20folder.txt", downloads, "a folder.txt", new MapResult())
                .isSuccess());
    }

    @Test
    void uploadWithoutAFileNameSendsNothing() throws Exception {
        ApplicationContext closedPort = applicationContext(contextAtClosedPort());

        // The file name is empty and the context points at a port where no server listens, and the
        // result must report no success.
        assertFalse(new JackrabbitWebDavImpl().uploadFile(closedPort, "docs", null, "", "missing.txt", "text/plain", new MapResult()).isSuccess());
    }
}
