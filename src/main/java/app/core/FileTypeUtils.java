/*
 * Classifies files by extension into eight type ids and maps each id to an icon drawable and a
 * MIME type. Two SparseArrays filled once in a static block hold the extension lists and the MIME
 * strings under the same ids 0 to 7. getFileTypeId returns an id that callers then pass to
 * getFileTypeIcon or getMimeType; an unknown file gives -1, which yields a null icon and a null
 * MIME type.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quavivik.ralnotor.resource.R;

import java.util.ArrayList;
import java.util.List;

public class FileTypeUtils {
    private static final int TYPE_WORD_ID = 0;
    private static final int TYPE_PPT_ID = 1;
    private static final int TYPE_EXCEL_ID = 2;
    private static final int TYPE_PDF_ID = 3;
    private static final int TYPE_TEXT_ID = 4;
    private static final int TYPE_IMAGE_ID = 5;
    private static final int TYPE_ARCHIVE_ID = 6;
    private static final int TYPE_VIDEO_ID = 7;

    /**
     * Keyed by type id; holds lowercase extensions without the dot.
     */
    private static final SparseArray<List<String>> EXTENSIONS_BY_TYPE;
    /**
     * Keyed by the same type ids as the extension lists; image, archive and video map to wildcard
     * MIME types.
     */
    private static final SparseArray<String> MIME_TYPES_BY_TYPE;

    static {
        // Keys are appended in increasing order 0 to 7 with no gaps, so the index of each entry
        // equals its key; getFileTypeId and getMimeType use indices and depend on this, so a new
        // type needs the next id and an entry in both arrays.
        EXTENSIONS_BY_TYPE = new SparseArray<List<String>>();

        List<String> wordExs = new ArrayList<String>();
        wordExs.add("doc");
        wordExs.add("dot");
        wordExs.add("docx");
        EXTENSIONS_BY_TYPE.append(TYPE_WORD_ID, wordExs);

        List<String> pptExs = new ArrayList<String>();
        pptExs.add("ppt");
        pptExs.add("pot");
        pptExs.add("pps");
        pptExs.add("pptx");
        pptExs.add("ppsx");
        EXTENSIONS_BY_TYPE.append(TYPE_PPT_ID, pptExs);

        List<String> excelExs = new ArrayList<String>();
        excelExs.add("xls");
        excelExs.add("xlt");
        excelExs.add("csv");
        excelExs.add("xlsx");
        EXTENSIONS_BY_TYPE.append(TYPE_EXCEL_ID, excelExs);

        List<String> pdfExs = new ArrayList<String>();
        pdfExs.add("pdf");
        EXTENSIONS_BY_TYPE.append(TYPE_PDF_ID, pdfExs);

        List<String> textExs = new ArrayList<String>();
        textExs.add("txt");
        textExs.add("log");
        EXTENSIONS_BY_TYPE.append(TYPE_TEXT_ID, textExs);

        List<String> imageExs = new ArrayList<String>();
        imageExs.add("bmp");
        imageExs.add("jpg");
        imageExs.add("jpeg");
        imageExs.add("gif");
        imageExs.add("png");
        imageExs.add("ico");
        imageExs.add("tga");
        imageExs.add("pcx");
        imageExs.add("wbmp");
        imageExs.add("wmf");
        imageExs.add("emf");
        imageExs.add("j2k");
        imageExs.add("jp2");
        imageExs.add("jpc");
        imageExs.add("j2c");
        imageExs.add("pgx");
        EXTENSIONS_BY_TYPE.append(TYPE_IMAGE_ID, imageExs);

        List<String> archiveExs = new ArrayList<String>();
        archiveExs.add("rar");
        archiveExs.add("zip");
        archiveExs.add("7z");
        EXTENSIONS_BY_TYPE.append(TYPE_ARCHIVE_ID, archiveExs);

        List<String> mediaExs = new ArrayList<String>();
        mediaExs.add("wmv");
        mediaExs.add("rmvb");
        mediaExs.add("mkv");
        mediaExs.add("mp4");
        mediaExs.add("avi");
        mediaExs.add("flv");
        mediaExs.add("mp3");
        mediaExs.add("wma");
        mediaExs.add("aee");
        mediaExs.add("ape");
        mediaExs.add("ogg");
        mediaExs.add("wav");
        mediaExs.add("rm");
        EXTENSIONS_BY_TYPE.append(TYPE_VIDEO_ID, mediaExs);

        MIME_TYPES_BY_TYPE = new SparseArray<String>();

        MIME_TYPES_BY_TYPE.append(TYPE_WORD_ID, "application/msword");
        MIME_TYPES_BY_TYPE.append(TYPE_PPT_ID, "application/vnd.ms-powerpoint");
        MIME_TYPES_BY_TYPE.append(TYPE_EXCEL_ID, "application/vnd.ms-excel");
        MIME_TYPES_BY_TYPE.append(TYPE_PDF_ID, "application/pdf");
        MIME_TYPES_BY_TYPE.append(TYPE_TEXT_ID, "text/plain");
        MIME_TYPES_BY_TYPE.append(TYPE_IMAGE_ID, "image/*");
        MIME_TYPES_BY_TYPE.append(TYPE_ARCHIVE_ID, "application/*");
        MIME_TYPES_BY_TYPE.append(TYPE_VIDEO_ID, "video/*");
    }

    // Returns -1 when the file name has no known extension.
    public static int getFileTypeId(String fileName) {
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
            return -1;
        }

        String extensionName = "";
        int typeId = -1;
        if (fileName.contains(".")) {
            // Takes the text after the last dot: "report.final.DOCX" gives "DOCX", and a name
            // ending in a dot gives an empty string, which matches no list and returns -1.
            extensionName = fileName.substring(fileName.lastIndexOf(".") + 1);
        }

        int typesCount = EXTENSIONS_BY_TYPE.size();
        // Types are checked in id order and the first list containing the extension wins, so an
        // extension placed in two lists would resolve to the lower id.
        for (int i = 0; i < typesCount; i++) {
            List<String> extensions = EXTENSIONS_BY_TYPE.valueAt(i);

            // Lowercasing lets mixed-case names match: "DOCX" becomes "docx", found in the word
            // list, so the method returns 0.
            if (extensions.contains(extensionName.toLowerCase())
                    || extensions.contains(extensionName.toUpperCase())) {
                // Returns the loop index, which equals the type id only because the keys are
                // contiguous from 0.
                typeId = i;
                break;
            }
        }

        return typeId;
    }

    /**
     * Any id outside 0 to 7, including the -1 from an unknown extension, leaves the icon null.
     */
    public static Drawable getFileTypeIcon(Context context, int typeId) {
        Drawable icon = null;

        switch (typeId) {
            case TYPE_WORD_ID:
                icon = context.getResources().getDrawable(R.drawable.cc_pubres_file_type_word);
                break;

            case TYPE_PPT_ID:
                icon = context.getResources().getDrawable(R.drawable.cc_pubres_file_type_ppt);
                break;

            case TYPE_EXCEL_ID:
                icon = context.getResources().getDrawable(R.drawable.cc_pubres_file_type_excel);
                break;

            case TYPE_PDF_ID:
                icon = context.getResources().getDrawable(R.drawable.cc_pubres_file_type_pdf);
                break;

            case TYPE_TEXT_ID:
                icon = context.getResources().getDrawable(R.drawable.cc_pubres_file_type_txt);
                break;

            case TYPE_IMAGE_ID:
                icon = context.getResources().getDrawable(R.drawable.cc_pubres_file_type_img);
                break;

            case TYPE_ARCHIVE_ID:
                icon = context.getResources().getDrawable(R.drawable.cc_pubres_file_type_rar);
                break;

            case TYPE_VIDEO_ID:
                icon = context.getResources().getDrawable(R.drawable.cc_pubres_file_type_media);
                break;

            default:
                break;
        }

        return icon;
    }

    public static String getMimeType(int typeId) {
        if (typeId < 0 || MIME_TYPES_BY_TYPE.size() <= typeId) {
            return null;
        }

        return MIME_TYPES_BY_TYPE.valueAt(typeId);
    }
}
