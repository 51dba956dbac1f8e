package com.welvoza.adapter.webdav.client.query;

/**
 * The query of a folder listing, read and written as JSON: the folder below a base path, the
 * folder that is really listed (toolFolder), a file name, and the object the listing is for.
 */
public class WebDavQuery {

    private String basePath;
    private String folder;
    private String toolFolder;
    private String filename;
    private String entity;
    private String forCockpitId;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getToolFolder() {
        return toolFolder;
    }

    public void setToolFolder(String toolFolder) {
        this.toolFolder = toolFolder;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getForCockpitId() {
        return forCockpitId;
    }

    public void setForCockpitId(String forCockpitId) {
        this.forCockpitId = forCockpitId;
    }
}
