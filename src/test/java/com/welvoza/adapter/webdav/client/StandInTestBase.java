package com.welvoza.adapter.webdav.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.promind.adapter.facade.model.ApplicationContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import standin.Host;
import standin.NextcloudStandIn;

/**
 * Starts the Nextcloud stand-in on a free loopback port over a temporary data folder, and the
 * host's Spring context with its settings pointed at them; each test starts from an empty server
 * and the initial object store.
 */
public abstract class StandInTestBase {

    protected static Path root;
    protected static Path data;
    protected static int port;
    protected static AnnotationConfigApplicationContext spring;
    private static Tomcat nextcloud;

    @BeforeAll
    static void startStandIns() throws Exception {
        root = Files.createTempDirectory("webdav-test");
        data = root.resolve("data");
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        nextcloud = NextcloudStandIn.start(port, data.toFile(), "admin", "secret");
        System.setProperty("datastore.port", String.valueOf(port));
        System.setProperty("client.domainDataPath", root.resolve("host") + "/");
        System.setProperty("host.objectStore", root.resolve("objects.json").toString());
        spring = Host.start();
    }

    @AfterAll
    static void stopStandIns() throws Exception {
        spring.close();
        nextcloud.stop();
        nextcloud.destroy();
        FileUtils.deleteDirectory(root.toFile());
    }

    @BeforeEach
    void emptyServerAndStore() throws IOException {
        FileUtils.cleanDirectory(data.toFile());
        Files.deleteIfExists(root.resolve("objects.json"));
        Files.deleteIfExists(root.resolve("shares.json"));
    }

    /** Calls a bean as the host does and gives back the result as JSON. */
    protected static JsonElement call(String bean, String method, String... args) throws Exception {
        return JsonParser.parseString(Host.call(spring, bean, method, args).split("\n")[0]);
    }

    /** The application context of a caller that connects to the stand-in with this password. */
    protected static String context(String password) {
        return "{\"username\":\"admin\",\"password\":\"" + password + "\",\"protocol\":\"http\",\"host\":\"localhost\",\"port\":" + port
                + ",\"contextPath\":\"/remote.php/dav/files/admin\"}";
    }

    /** A context JSON as the Java object a caller holds. */
    protected static ApplicationContext applicationContext(String contextJson) {
        return new Gson().fromJson(contextJson, ApplicationContext.class);
    }

    /** A context whose port nothing listens on, so that any contact with a server fails. */
    protected static String contextAtClosedPort() {
        return contextAtPort(1);
    }

    /** The stand-in's context, pointed at another port on this machine. */
    protected static String contextAtPort(int otherPort) {
        return context("secret").replace("\"port\":" + port, "\"port\":" + otherPort);
    }

    protected static Path write(String path, String content) throws IOException {
        Path file = data.resolve(path);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content);
    }

    protected static JsonObject storedObject(String id) throws IOException {
        return JsonParser.parseString(Files.readString(root.resolve("objects.json"))).getAsJsonObject()
                .getAsJsonObject("workflowObjects").getAsJsonObject(id);
    }

    /** Links object 1001 to the folder /cases/folder1 and puts a.txt and sub/b.txt into it. */
    protected static void linkWithFiles() throws Exception {
        call("webdav_PublicService", "linkObjectToShare", "case", "1001", "/cases", "folder1");
        write("cases/folder1/a.txt", "A");
        write("cases/folder1/sub/b.txt", "B");
    }
}
