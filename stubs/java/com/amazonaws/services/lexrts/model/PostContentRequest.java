/*
 * Chained setters fill the request; only the input stream is read back, unlike the SDK class,
 * which exposes each field.
 */
package com.amazonaws.services.lexrts.model;

import java.io.InputStream;

/**
 * Stand-in for the Amazon Lex runtime (aws-android-sdk-lex), which no registry here serves: speech for a bot, with its content type.
 */
public class PostContentRequest {
    private String botName;
    private String botAlias;
    private String userId;
    private String contentType;
    private String accept;
    private InputStream inputStream;

    public PostContentRequest withBotName(String botName) {
        this.botName = botName;
        return this;
    }

    public PostContentRequest withBotAlias(String botAlias) {
        this.botAlias = botAlias;
        return this;
    }

    public PostContentRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public PostContentRequest withContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public PostContentRequest withAccept(String accept) {
        this.accept = accept;
        return this;
    }

    public PostContentRequest withInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
