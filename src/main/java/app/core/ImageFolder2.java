/*
 * Plain holder for one image folder: its name, its ImageItem list and a picture count. count is
 * stored separately and is not taken from images.size().
 */
package app.core;

import com.quavivik.imageselector.ImageItem;

import java.util.List;

/**
 * 一个图片文件夹
 */
public class ImageFolder2 {
    public String folderName; //当前文件夹的名字
    public List<ImageItem> images; //当前文件夹下所有图片的集合
    public int count = 0; //当前文件夹下图片的数量

    public ImageFolder2() {
    }

    public ImageFolder2(String folderName, List<ImageItem> images, int count) {
        this.count = count;
        this.folderName = folderName;
        this.images = images;
    }
}
