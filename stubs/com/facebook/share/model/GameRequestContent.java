// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

import java.util.List;

public class GameRequestContent {
    public enum Filters {
        APP_NON_USERS
    }

    /**
     * Getters read this builder live, so setters called after build still change the content,
     * while the real SDK copies the fields when build runs.
     */
    private final Builder builder;

    private GameRequestContent(Builder builder) {
        this.builder = builder;
    }

    public String getTitle() {
        return builder.title;
    }

    public String getMessage() {
        return builder.message;
    }

    public String getData() {
        return builder.data;
    }

    public List<String> getRecipients() {
        return builder.recipients;
    }

    public Filters getFilters() {
        return builder.filters;
    }

    public static class Builder {
        private String title;
        private String message;
        private String data;
        private List<String> recipients;
        private Filters filters;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
