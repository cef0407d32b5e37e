package app.core;

import android.graphics.Point;
import android.util.SparseArray;

import com.quavivik.ralnotor.lib.quiz.model.OperationVO;

import java.util.LinkedList;

/**
 * What is drawn over the courseware: the marks of each page, and the queue of laser pointer
 * points still to be shown.
 */
public class ClasswareManager {
    private static final ClasswareManager INSTANCE = new ClasswareManager();

    private final SparseArray<LinkedList<OperationVO>> operations = new SparseArray<>();
    private final LinkedList<Point> points = new LinkedList<>();

    private ClasswareManager() {
    }

    public static ClasswareManager getInstance() {
        return INSTANCE;
    }

    /**
     * The marks of the page, oldest first, or null when the page has none.
     */
    public LinkedList<OperationVO> getOperations(int pageId) {
        return operations.get(pageId);
    }

    public LinkedList<Point> getPoints() {
        return points;
    }
}
