package app.core;

/**
 * One item on a group's board: its type (1 a course video, 3 to 6 the zone's posts and files, as the lists that
 * pin them give it), the group (subject) it is pinned in, the id of the pinned thing (source id, as text) and its
 * name.
 */
public class BoardItem {
    private final int type;
    private final long subjectId;
    private final String sourceId;
    private final String name;

    public BoardItem(int type, long subjectId, String sourceId, String name) {
        this.type = type;
        this.subjectId = subjectId;
        this.sourceId = sourceId;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getName() {
        return name;
    }
}
