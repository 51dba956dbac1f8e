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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The rules that the Jackrabbit WebDAV client rests on. */
class JackrabbitWebDavImplTest extends StandInTestBase {

    private static JsonArray list(String password, String folder, int depth) throws Exception {
        ApplicationContext context = applicationContext(context(password));
        return new Gson().toJsonTree(new JackrabbitWebDavImpl().listFolder(context, folder, depth, new MapResult()).getResult()).getAsJsonArray();
    }

    @Test
    void listFolderByDepthLinksEntriesToTheirParents() throws Exception {
        write("docs/a.txt", "A");
        write("docs/sub/b.txt", "B");

        assertEquals(0, list("secret", "docs", 0).size());
        assertEquals(2, list("secret", "docs", 1).size());
        Map<String, JsonObject> byHref = new HashMap<>();
        list("secret", "docs", -1).forEach(entry -> byHref.put(entry.getAsJsonObject().get("objexternalcontentproviderrecordid").getAsString(), entry.getAsJsonObject()));
        assertEquals("/docs/sub/", byHref.get("/docs/sub/b.txt").getAsJsonObject("documentFolderRef").get("externalId").getAsString());
        assertTrue(byHref.containsKey("docs/"));
        assertEquals(4, byHref.size());
    }

    @Test
    void pathsAreJoinedAndSplitIntoLevels() {
        JackrabbitWebDavImpl client = new JackrabbitWebDavImpl();

        assertEquals("a", client.getPath("/", "a"));
        assertEquals("/docs/sub", client.getPath("/docs", "sub"));
        assertEquals(List.of("docs", "sub", "x"), client.convertPathToList("/docs", "sub/x"));
        assertEquals(List.of(""), client.convertPathToList("/", ""));
    }

    @Test
    void uploadWithoutAFileNameSendsNothing() throws Exception {
        ApplicationContext closedPort = applicationContext(contextAtClosedPort());

        assertFalse(new JackrabbitWebDavImpl().uploadFile(closedPort, "docs", null, "", "missing.txt", "text/plain", new MapResult()).isSuccess());
    }
}
