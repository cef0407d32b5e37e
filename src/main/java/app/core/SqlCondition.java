package app.core;

/**
 * Each subclass's toString() is the SQL fragment placed right after the column name. Keyword
 * operators carry a leading space and symbol ones carry none, e.g. "age>?" but "name LIKE ?".
 */
public abstract class SqlCondition {
    public static class InCondition extends SqlCondition {

        private int count;

        public InCondition(int count) {
            this.count = count;
        }


        @Override
        public String toString() {
            // A count of zero or less yields an empty fragment, leaving the bare column name in
            // the selection.
            if (this.count <= 0) {
                return "";
            }

            // One placeholder per value: count 3 gives " IN (?,?,?)".
            StringBuilder sb = new StringBuilder(" IN (");
            for (int i = 0; i < count - 1; i++) {
                sb.append("?,");
            }
            sb.append("?)");
            return sb.toString();
        }
    }

    public static class NotInCondition extends SqlCondition {

        private int count;

        public NotInCondition(int count) {
            this.count = count;
        }


        @Override
        public String toString() {
            if (this.count <= 0) {
                return "";
            }

            // Same layout as InCondition: count 2 gives " NOT IN (?,?)".
            StringBuilder sb = new StringBuilder(" NOT IN (");
            for (int i = 0; i < count - 1; i++) {
                sb.append("?,");
            }
            sb.append("?)");
            return sb.toString();
        }
    }

    public static class IsNotNullCondition extends SqlCondition {

        public IsNotNullCondition() {
        }

        @Override
        public String toString() {
            return " IS NOT NULL";
        }
    }

    public static class IsNullCondition extends SqlCondition {

        public IsNullCondition() {
        }


        @Override
        public String toString() {
            return " IS NULL";
        }
    }

    public static class LessCondition extends SqlCondition {


        @Override
        public String toString() {
            return "<?";
        }
    }

    public static class LessOrEqualCondition extends SqlCondition {

        @Override
        public String toString() {
            return "<=?";
        }
    }

    public static class GreaterCondition extends SqlCondition {

        @Override
        public String toString() {
            return ">?";
        }
    }

    public static class GreaterOrEqualCondition extends SqlCondition {

        @Override
        public String toString() {
            return ">=?";
        }
    }

    public static class BetweenCondition extends SqlCondition {

        @Override
        public String toString() {
            // Takes two args, so pass both bounds as a two-element array or list.
            return " BETWEEN ? AND ?";
        }
    }

    public static class LikeCondition extends SqlCondition {


        @Override
        public String toString() {
            return " LIKE ?";
        }
    }

    public static class NotEqualCondition extends SqlCondition {

        @Override
        public String toString() {
            return "<>?";
        }
    }

    public static class EqualCondition extends SqlCondition {


        @Override
        public String toString() {
            return "=?";
        }
    }

    @Override
    public String toString() {
        // Falls back to Object's default text, so every concrete condition overrides it.
        return super.toString();
    }
}
