package com.quavivik.common.db;

/**
 * ORDER子句
 */
public class OrderBy {

    private String[] columns;

    private Order order;

    public OrderBy(Order orderType, String... columns) {
        this.columns = columns;
        this.order = orderType;
    }

    /**
     * 按照什么顺序返回结果集: ASC升，DESC降
     */
    public static enum Order {

        ASCEND("ASC"), DESCEND("DESC");

        private String mValue;

        private Order(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    @Override
    public String toString() {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder sbOrderBy = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            sbOrderBy.append(columns[i]);
            if (i < columns.length - 1) {
                sbOrderBy.append(",");
            }
        }

        if (order != null) {
            sbOrderBy.append(" ").append(order.getValue());
        }
        return sbOrderBy.toString();
    }
}
