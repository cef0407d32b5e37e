package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model;

import java.util.List;

/**
 * The category page: its groups (Categories), each with a title, an icon, the page it opens and its
 * sub-categories (CategoryEntity).
 */
public class CategoryData {

    private List<Categories> categories;

    public List<Categories> getCategories() {
        return categories;
    }

    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }

    public static class Categories {
        private String title;
        private String icon;
        private String url;
        private String schemeUrl;
        private List<CategoryEntity> categories;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getSchemeUrl() {
            return schemeUrl;
        }

        public List<CategoryEntity> getCategories() {
            return categories;
        }

        public void setCategories(List<CategoryEntity> categories) {
            this.categories = categories;
        }

        public static class CategoryEntity {
            private String title;
            private String url;
            private String schemaUrl;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public String getSchemaUrl() {
                return schemaUrl;
            }
        }
    }
}
