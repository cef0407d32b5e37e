/*
 * Joins column names into one comma-separated string for query options.
 */
package app.core;

public class ColumnList {
    private String[] columns;

    /**
     * Keeps the array it is given, so later changes to that array show up in toString.
     */
    public ColumnList(String... cols) {
        columns = cols;
    }

    @Override
    public String toString() {
        // No columns gives null rather than an empty string.
        if (columns == null || columns.length == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder("");
        // ("url", "title") gives "url,title".
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);

            if (i < columns.length - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }
}
