package app.core;

import java.util.List;

/**
 * The message box as a page reads it (MessageCenter's JSON): a result code and message over a group of message
 * types, each with its icon, name and messages.
 */
public class MessageBundle {

    private int code;
    private String message;
    private MessageTypeGroup data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(MessageTypeGroup data) {
        this.data = data;
    }

    public static class MessageTypeGroup {
        private long id;
        private List<MessageType> types;

        public void setId(long id) {
            this.id = id;
        }

        public void setTypes(List<MessageType> types) {
            this.types = types;
        }
    }

    public static class MessageType {
        private long id;
        private String name;
        private String iconUrl;
        private List<Message2> messages;

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setMessages(List<Message2> messages) {
            this.messages = messages;
        }
    }

    public static class Message2 {
        private int id;
        private String title;
        private String imageUrl;
        private String url;

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
