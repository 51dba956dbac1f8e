package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpFilter;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Wrapper;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.commons.lang3.StringUtils;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

/**
 * Stand-in for a Nextcloud server, which can't be had here: it serves one user's files on
 * 127.0.0.1 over a local data folder. WebDAV is Tomcat's WebdavServlet at
 * /remote.php/dav/files/&lt;user&gt;/; written by hand are only the Nextcloud endpoints that the
 * connector calls: the server status, the current user, and creating and editing a share. Shares
 * are recorded in shares.json beside the data folder. Every request but the status needs the
 * user's Basic credentials.
 * <p>
 * Start: {@code NextcloudStandIn <port> <data folder> <user> <password>}.
 */
public class NextcloudStandIn {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public static void main(String[] args) throws LifecycleException {
		start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]).getServer().await();
	}

	public static Tomcat start(int port, File dataFolder, String user, String password) throws LifecycleException {
		dataFolder.mkdirs();
		String davPath = "/remote.php/dav/files/" + user;
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File(dataFolder.getAbsoluteFile().getParentFile(), "tomcat").getPath());
		tomcat.setHostname("127.0.0.1");
		tomcat.setPort(port);
		tomcat.getConnector().setProperty("address", "127.0.0.1");

		Context context = tomcat.addContext("", dataFolder.getAbsolutePath());
		StandardRoot resources = new StandardRoot(context);
		// a folder just made must not read as missing
		resources.setCachingAllowed(false);
		context.setResources(resources);

		// Tomcat's servlet answers PROPFIND with the standard DAV properties only, without the oc:
		// and nc: properties, such as the file id, that Nextcloud's WebDAV adds.
		Wrapper webdav = Tomcat.addServlet(context, "webdav", new WebdavServlet());
		webdav.addInitParameter("readonly", "false");
		webdav.addInitParameter("listings", "true");
		webdav.addInitParameter("maxDepth", "100");
		context.addServletMappingDecoded(davPath + "/*", "webdav");
		Tomcat.addServlet(context, "ocs", new OcsServlet(dataFolder, user));
		context.addServletMappingDecoded("/status.php", "ocs");
		context.addServletMappingDecoded("/ocs/*", "ocs");

		FilterDef filter = new FilterDef();
		filter.setFilterName("auth");
		filter.setFilter(new AuthAndPathFilter(dataFolder, davPath, user, password));
		context.addFilterDef(filter);
		FilterMap filterMap = new FilterMap();
		filterMap.setFilterName("auth");
		filterMap.addURLPattern("/*");
		context.addFilterMap(filterMap);

		tomcat.start();
		return tomcat;
	}

	/** Checks Basic credentials, and drops the slash that the connector puts behind a file's path. */
	private static class AuthAndPathFilter extends HttpFilter {

		private final File dataFolder;
		private final String davPath;
		private final String authorization;

		AuthAndPathFilter(File dataFolder, String davPath, String user, String password) {
			this.dataFolder = dataFolder;
			this.davPath = davPath;
			this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		}

		@Override
		protected void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
			if (!request.getRequestURI().equals("/status.php") && !authorization.equals(request.getHeader("Authorization"))) {
				response.setHeader("WWW-Authenticate", "Basic realm=\"Nextcloud\"");
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			String pathInfo = request.getPathInfo();
			boolean fileWithSlash = request.getRequestURI().startsWith(davPath + "/") && pathInfo != null && pathInfo.endsWith("/")
					&& new File(dataFolder, pathInfo).isFile();
			chain.doFilter(new HttpServletRequestWrapper(request) {
				@Override
				public String getPathInfo() {
					return fileWithSlash ? StringUtils.removeEnd(pathInfo, "/") : pathInfo;
				}

				@Override
				public String getHeader(String name) {
					String value = super.getHeader(name);
					return "Destination".equalsIgnoreCase(name) ? StringUtils.removeEnd(value, "/") : value;
				}
			}, response);
		}
	}

	/** The status, the current user, and the shares. */
	private static class OcsServlet extends HttpServlet {

		private static final String SHARES = "/ocs/v1.php/apps/files_sharing/api/v1/shares";

		private final File dataFolder;
		private final File sharesFile;
		private final String user;

		OcsServlet(File dataFolder, String user) {
			this.dataFolder = dataFolder;
			this.sharesFile = new File(dataFolder.getAbsoluteFile().getParentFile(), "shares.json");
			this.user = user;
		}

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			if (request.getRequestURI().equals("/status.php")) {
				// The version is fixed and the body has only these three fields, while a real
				// Nextcloud reports its own version along with further fields such as its
				// maintenance state.
				write(response, "application/json", "{\"installed\":true,\"version\":\"28.0.0.0\",\"versionstring\":\"28.0.0\"}");
			} else if (request.getRequestURI().equals("/ocs/v1.php/cloud/user")) {
				// Always JSON with just the user id, whereas Nextcloud's OCS v1 answers in XML
				// unless JSON is asked for, and its user data holds more than the id.
				write(response, "application/json", "{\"ocs\":{\"meta\":{\"status\":\"ok\",\"statuscode\":100,\"message\":\"OK\"},\"data\":{\"id\":\"" + user + "\"}}}");
			} else {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}

		/** Creates a share of a path that exists. */
		@Override
		protected synchronized void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
			String path = request.getParameter("path");
			if (!request.getRequestURI().equals(SHARES) || path == null || !new File(dataFolder, path).exists()) {
				writeOcs(response, 404, "Wrong path, file/folder doesn't exist", null);
				return;
			}
			List<Map<String, Object>> shares = readShares();
			Map<String, Object> share = new LinkedHashMap<>();
			// Ids count up from the number of stored shares, and shareType and permissions are
			// stored unchecked, where Nextcloud assigns its own ids and rejects an unknown share
			// type.
			share.put("id", String.valueOf(shares.size() + 1));
			share.put("share_type", request.getParameter("shareType"));
			share.put("path", path);
			share.put("permissions", request.getParameter("permissions"));
			share.put("token", UUID.randomUUID().toString().replace("-", "").substring(0, 15));
			share.put("password", request.getParameter("password"));
			shares.add(share);
			writeShares(shares);
			writeOcs(response, 100, "OK", share);
		}

		/** Changes the expiry date of a share. */
		@Override
		protected synchronized void doPut(HttpServletRequest request, HttpServletResponse response) throws IOException {
			String id = StringUtils.substringAfter(request.getRequestURI(), SHARES + "/");
			List<Map<String, Object>> shares = readShares();
			for (Map<String, Object> share : shares) {
				if (id.equals(String.valueOf(share.get("id")))) {
					// Only expireDate is taken, and as given; other fields that Nextcloud lets
					// this call change, such as permissions or password, are ignored, and the
					// answer holds no share data, unlike Nextcloud, which returns the updated
					// share.
					share.put("expireDate", request.getParameter("expireDate"));
					writeShares(shares);
					writeOcs(response, 100, "OK", null);
					return;
				}
			}
			writeOcs(response, 404, "Wrong share ID, share doesn't exist", null);
		}

		private List<Map<String, Object>> readShares() throws IOException {
			if (!sharesFile.exists()) {
				return new ArrayList<>();
			}
			return GSON.fromJson(Files.readString(sharesFile.toPath()), new TypeToken<List<Map<String, Object>>>() { }.getType());
		}

		private void writeShares(List<Map<String, Object>> shares) throws IOException {
			Files.writeString(sharesFile.toPath(), GSON.toJson(shares));
		}

		/** An OCS answer in XML; the share's data goes without the password, as Nextcloud answers it. */
		private void writeOcs(HttpServletResponse response, int statusCode, String message, Map<String, Object> data) throws IOException {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<ocs><meta><status>")
					.append(statusCode == 100 ? "ok" : "failure").append("</status><statuscode>").append(statusCode)
					.append("</statuscode><message>").append(message).append("</message></meta><data>");
			if (data != null) {
				data.forEach((key, value) -> {
					if (!key.equals("password") && value != null) {
						xml.append('<').append(key).append('>').append(escape(String.valueOf(value))).append("</").append(key).append('>');
					}
				});
			}
			write(response, "text/xml", xml.append("</data></ocs>").toString());
		}

		private static String escape(String text) {
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}

		private static void write(HttpServletResponse response, String contentType, String body) throws IOException {
			response.setContentType(contentType);
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(body);
		}
	}
}
