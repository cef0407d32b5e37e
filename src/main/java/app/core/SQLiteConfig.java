package app.core;

/**
 * Where an SQLite store keeps its data: the database file's name and the helper that makes its tables.
 */
public final class SQLiteConfig {

    private final String databaseName;
    private final EmoticonDatabaseHelper databaseHelper;

    private SQLiteConfig(Builder builder) {
        this.databaseName = builder.databaseName;
        this.databaseHelper = builder.databaseHelper;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public EmoticonDatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public static final class Builder {
        private String databaseName;
        private EmoticonDatabaseHelper databaseHelper;

        public Builder databaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder databaseHelper(EmoticonDatabaseHelper databaseHelper) {
            this.databaseHelper = databaseHelper;
            return this;
        }

        public SQLiteConfig build() {
            return new SQLiteConfig(this);
        }
    }
}
