package com.quavivik.ralnotor.comment.remote.model.vo;

import java.util.List;

/**
 * The short form of a post or reply as its JSON brief holds it: the text, the images shown, how
 * many images the post has in all, and its audios.
 */
public class BriefVO {
    private String text;
    private List<BriefImageItemVO> images;
    private int imageTotalCount;
    private List<BriefAudioItemVO> audios;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<BriefImageItemVO> getImages() {
        return images;
    }

    public void setImages(List<BriefImageItemVO> images) {
        this.images = images;
    }

    public int getImageTotalCount() {
        return imageTotalCount;
    }

    public void setImageTotalCount(int imageTotalCount) {
        this.imageTotalCount = imageTotalCount;
    }

    public List<BriefAudioItemVO> getAudios() {
        return audios;
    }

    public void setAudios(List<BriefAudioItemVO> audios) {
        this.audios = audios;
    }

    /**
     * The brief as one line of text: its text, then a mark for pictures and one for audios where it
     * holds them.
     */
    public String displayContent(String picReplace, String audioReplace) {
        StringBuilder content = new StringBuilder(text == null ? "" : text);
        if (images != null && !images.isEmpty()) {
            content.append(picReplace);
        }
        if (audios != null && !audios.isEmpty()) {
            content.append(audioReplace);
        }
        return content.toString();
    }
}
