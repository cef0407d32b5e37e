package com.quavivik.supermenu.client;

import java.util.List;

/**
 * The dictionary's answer for a word: status 0 when found, the headword and its language, and
 * its entries, each with the readings (pronunciations and their audio) and the meanings by part
 * of speech.
 */
public class TranslateInfo {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headword;
        private String fromLang;
        private List<SubEntriesBean> subEntries;

        public String getHeadword() {
            return headword;
        }

        public String getFromLang() {
            return fromLang;
        }

        public List<SubEntriesBean> getSubEntries() {
            return subEntries;
        }

        public static class SubEntriesBean {
            private String queryWord;
            private List<PronouncesBean> pronounces;
            private List<PartOfSpeechesBean> partOfSpeeches;

            public String getQueryWord() {
                return queryWord;
            }

            public List<PronouncesBean> getPronounces() {
                return pronounces;
            }

            public List<PartOfSpeechesBean> getPartOfSpeeches() {
                return partOfSpeeches;
            }

            public static class PronouncesBean {
                private int type;
                private String value;
                private String audioUrl;

                public int getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }

                public String getAudioUrl() {
                    return audioUrl;
                }
            }

            public static class PartOfSpeechesBean {
                private String typeString;
                private List<DefinitionsBean> definitions;

                public String getTypeString() {
                    return typeString;
                }

                public List<DefinitionsBean> getDefinitions() {
                    return definitions;
                }

                public static class DefinitionsBean {
                    private String value;

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
