/*
 * LitePal row for a document. Title, body and dbId are set through setters, and id is the row key
 * that LitePal fills on save, separate from dbId.
 */
package com.veldenix.mxrbapw.com.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One document written in DocEditorActivity; dbId is its creation time (epoch ms).
 */
public class DocumentEntityVo extends LitePalSupport {
    private long id;
    private String title;
    private String content;
    private long dbId;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }
}
