/*
 * Defines three protobuf-lite enums that number the body types of request, response and notify
 * packets, with each constant carrying the integer written on the wire. Callers turn a constant
 * into its number with getNumber and back with forNumber, which yields null for any number not
 * listed; the protobuf runtime reaches the same lookup through internalGetValueMap. Every response
 * number is one more than the request number of the same name, for example 10 and 11 for TGROUP.
 * The notify numbers continue that run only for TGROUP, USERINFO, BUDDY, LEGALITY and WIDGET. The
 * outer class only groups the enums and cannot be instantiated.
 */
package com.quavivik.pb;

public final class PacketBodyType {

    private PacketBodyType(){
    }


    /**
     * The body is empty because no extensions are declared for these types, so calling it leaves
     * the registry unchanged.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Numbers carried in a request packet's body type; PUBLICACCOUNT (25) is declared last, so
     * ordinal() does not follow the numbers and getNumber is the value to send or store.
     */
    public enum REQUESTTYPE
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * REQUESTTYPE_TGROUP = 10;
         *
         *
         * TGroup类型的数据
         */
        REQUESTTYPE_TGROUP(10),
        /**
         * REQUESTTYPE_USERINFO = 13;
         *
         *
         * 数据组类型的定义
         * 个人信息申请类型数据
         */
        REQUESTTYPE_USERINFO(13),
        /**
         * REQUESTTYPE_BUDDY = 16;
         *
         *
         * 会员类型的数据
         */
        REQUESTTYPE_BUDDY(16),
        /**
         * REQUESTTYPE_MISC = 27;
         *
         *
         * 辅助类型的数据
         */
        REQUESTTYPE_MISC(27),
        /**
         * REQUESTTYPE_LEGALITY = 35;
         *
         *
         * 客户端合法性验证
         */
        REQUESTTYPE_LEGALITY(35),
        /**
         * REQUESTTYPE_WIDGET = 38;
         */
        REQUESTTYPE_WIDGET(38),
        /**
         * REQUESTTYPE_NOTICE = 45
         */
        REQUESTTYPE_NOTICE(45),
        /**
         * REQUESTTYPE_PUBLICACCOUNT = 25;
         *
         *
         * 公众号类型消息
         */
        REQUESTTYPE_PUBLICACCOUNT(25),;

        /**
         * REQUESTTYPE_TGROUP = 10;
         *
         *
         * TGroup类型的数据
         */
        public static final int REQUESTTYPE_TGROUP_VALUE = 10;
        /**
         * REQUESTTYPE_USERINFO = 13;
         *
         *
         * 数据组类型的定义
         * 个人信息申请类型数据
         */
        public static final int REQUESTTYPE_USERINFO_VALUE = 13;
        /**
         * REQUESTTYPE_BUDDY = 16;
         *
         *
         * 会员类型的数据
         */
        public static final int REQUESTTYPE_BUDDY_VALUE = 16;
        /**
         * REQUESTTYPE_MISC = 27;
         *
         *
         * 辅助类型的数据
         */
        public static final int REQUESTTYPE_MISC_VALUE = 27;
        /**
         * REQUESTTYPE_LEGALITY = 35;
         *
         *
         * 客户端合法性验证
         */
        public static final int REQUESTTYPE_LEGALITY_VALUE = 35;
        /**
         * REQUESTTYPE_WIDGET = 38;
         */
        public static final int REQUESTTYPE_WIDGET_VALUE = 38;
        /**
         * REQUESTTYPE_NOTICE = 45
         */
        public static final int REQUESTTYPE_NOTICE_VALUE = 45;
        /**
         * REQUESTTYPE_PUBLICACCOUNT = 25;
         *
         *
         * 公众号类型消息
         */
        public static final int REQUESTTYPE_PUBLICACCOUNT_VALUE = 25;


        /**
         * Returns the wire number fixed at construction, for example 13 for REQUESTTYPE_USERINFO,
         * and it stays the same however the constants are ordered.
         */
        public final int getNumber() {
            return this.value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static REQUESTTYPE valueOf(int value) {
            // A plain delegate, so it too returns null for unknown numbers rather than throwing as
            // Enum.valueOf(String) does for unknown names.
            return forNumber(value);
        }

        /**
         * Switches on the wire number with the cases sorted by number, which is why 25 sits
         * between 16 and 27 here even though its constant is declared last.
         */
        public static REQUESTTYPE forNumber(int value) {
            switch (value) {
                case 10: return REQUESTTYPE_TGROUP;
                case 13: return REQUESTTYPE_USERINFO;
                case 16: return REQUESTTYPE_BUDDY;
                case 25: return REQUESTTYPE_PUBLICACCOUNT;
                case 27: return REQUESTTYPE_MISC;
                case 35: return REQUESTTYPE_LEGALITY;
                case 38: return REQUESTTYPE_WIDGET;
                case 45: return REQUESTTYPE_NOTICE;
                // Any unlisted number, including a response number such as 11 passed here by
                // mistake, gives null, so callers must check the result instead of expecting an
                // exception.
                default: return null;
            }
        }

        /**
         * Exposes the number-to-constant lookup to the protobuf runtime, which uses it when
         * turning a parsed number into a constant.
         */
        public static com.google.protobuf.Internal.EnumLiteMap<REQUESTTYPE>
        internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * One instance created when the enum is initialised; it holds no state and only forwards
         * to forNumber, so it returns the same null for unknown numbers.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                REQUESTTYPE> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<REQUESTTYPE>() {
                    public REQUESTTYPE findValueByNumber(int number) {
                        return REQUESTTYPE.forNumber(number);
                    }
                };



        /**
         * The wire number; it is final and set only by the constructor, so a constant's number
         * cannot change at run time.
         */
        private final int value;

        REQUESTTYPE(int value) {
            this.value = value;
        }
    }

    /**
     * Numbers for response bodies; each is the matching request number plus one, for example
     * USERINFO 13 becomes 14 and PUBLICACCOUNT 25 becomes 26, and PUBLICACCOUNT is again declared
     * last although 26 is not the largest.
     */
    public enum RESPONSETYPE
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * RESPONSETYPE_TGROUP = 11;
         *
         *
         * TGroup类型的数据
         */
        RESPONSETYPE_TGROUP(11),
        /**
         * RESPONSETYPE_USERINFO = 14;
         *
         *
         * 数据组类型的定义
         * 个人信息结果返回类型数据
         */
        RESPONSETYPE_USERINFO(14),
        /**
         * RESPONSETYPE_BUDDY = 17;
         *
         *
         * 会员类型的数据
         */
        RESPONSETYPE_BUDDY(17),
        /**
         * RESPONSETYPE_MISC = 28;
         *
         *
         * 辅助类型的数据
         */
        RESPONSETYPE_MISC(28),
        /**
         * RESPONSETYPE_LEGALITY = 36;
         *
         *
         * 客户端合法性验证
         */
        RESPONSETYPE_LEGALITY(36),
        /**
         * RESPONSETYPE_WIDGET = 39;
         */
        RESPONSETYPE_WIDGET(39),
        /**
         * RESPONSETYPE_NOTICE = 46;
         */
        RESPONSETYPE_NOTICE(46),
        /**
         * RESPONSETYPE_PUBLICACCOUNT = 26;
         *
         *
         * 公众号类型消息
         */
        RESPONSETYPE_PUBLICACCOUNT(26),;

        /**
         * RESPONSETYPE_TGROUP = 11;
         *
         *
         * TGroup类型的数据
         */
        public static final int RESPONSETYPE_TGROUP_VALUE = 11;
        /**
         * RESPONSETYPE_USERINFO = 14;
         *
         *
         * 数据组类型的定义
         * 个人信息结果返回类型数据
         */
        public static final int RESPONSETYPE_USERINFO_VALUE = 14;
        /**
         * RESPONSETYPE_BUDDY = 17;
         *
         *
         * 会员类型的数据
         */
        public static final int RESPONSETYPE_BUDDY_VALUE = 17;
        /**
         * RESPONSETYPE_MISC = 28;
         *
         *
         * 辅助类型的数据
         */
        public static final int RESPONSETYPE_MISC_VALUE = 28;
        /**
         * RESPONSETYPE_LEGALITY = 36;
         *
         *
         * 客户端合法性验证
         */
        public static final int RESPONSETYPE_LEGALITY_VALUE = 36;
        /**
         * RESPONSETYPE_WIDGET = 39;
         */
        public static final int RESPONSETYPE_WIDGET_VALUE = 39;
        /**
         * RESPONSETYPE_NOTICE = 46;
         */
        public static final int RESPONSETYPE_NOTICE_VALUE = 46;
        /**
         * RESPONSETYPE_PUBLICACCOUNT = 26;
         *
         *
         * 公众号类型消息
         */
        public static final int RESPONSETYPE_PUBLICACCOUNT_VALUE = 26;


        /**
         * Returns the number stored at construction, for example 46 for RESPONSETYPE_NOTICE.
         */
        public final int getNumber() {
            return this.value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static RESPONSETYPE valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Cases are sorted by number; a request number such as 10 is not a response number and
         * maps to null.
         */
        public static RESPONSETYPE forNumber(int value) {
            switch (value) {
                case 11: return RESPONSETYPE_TGROUP;
                case 14: return RESPONSETYPE_USERINFO;
                case 17: return RESPONSETYPE_BUDDY;
                case 26: return RESPONSETYPE_PUBLICACCOUNT;
                case 28: return RESPONSETYPE_MISC;
                case 36: return RESPONSETYPE_LEGALITY;
                case 39: return RESPONSETYPE_WIDGET;
                case 46: return RESPONSETYPE_NOTICE;
                default: return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<RESPONSETYPE>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final com.google.protobuf.Internal.EnumLiteMap<
                RESPONSETYPE> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<RESPONSETYPE>() {
                    // Forwards to forNumber, so the runtime sees null for any unlisted response
                    // number.
                    public RESPONSETYPE findValueByNumber(int number) {
                        return RESPONSETYPE.forNumber(number);
                    }
                };




        /**
         * Set once by the constructor from the number given in the constant's declaration.
         */
        private final int value;

        RESPONSETYPE(int value) {
            this.value = value;
        }
    }

    /**
     * Numbers for notify bodies; this enum has no MISC constant but adds LOGIN (42), and only
     * TGROUP, USERINFO, BUDDY, LEGALITY and WIDGET sit one above their response number, for
     * example 11 to 12.
     */
    public enum NOTIFYTYPE
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * NOTIFYTYPE_TGROUP = 12;
         *
         *
         * TGroup类型的数据
         */
        NOTIFYTYPE_TGROUP(12),
        /**
         * NOTIFYTYPE_USERINFO = 15;
         *
         *
         * 数据组类型的定义
         * 个人信息结果返回类型数据
         */
        NOTIFYTYPE_USERINFO(15),
        /**
         * NOTIFYTYPE_BUDDY = 18;
         *
         *
         * 会员类型的数据
         */
        NOTIFYTYPE_BUDDY(18),
        /**
         * NOTIFYTYPE_LEGALITY = 37;
         *
         *
         * 客户端合法性验证
         */
        NOTIFYTYPE_LEGALITY(37),
        /**
         * NOTIFYTYPE_WIDGET = 40;
         */
        NOTIFYTYPE_WIDGET(40),
        /**
         * NOTIFYTYPE_NOTICE = 41;
         */
        NOTIFYTYPE_NOTICE(41),
        /**
         * NOTIFYTYPE_LOGIN = 42;
         */
        NOTIFYTYPE_LOGIN(42),
        /**
         * NOTIFYTYPE_PUBLICACCOUNT = 47;
         *
         *
         * 公众号类型消息
         */
        NOTIFYTYPE_PUBLICACCOUNT(47),;

        /**
         * NOTIFYTYPE_TGROUP = 12;
         *
         *
         * TGroup类型的数据
         */
        public static final int NOTIFYTYPE_TGROUP_VALUE = 12;
        /**
         * NOTIFYTYPE_USERINFO = 15;
         *
         *
         * 数据组类型的定义
         * 个人信息结果返回类型数据
         */
        public static final int NOTIFYTYPE_USERINFO_VALUE = 15;
        /**
         * NOTIFYTYPE_BUDDY = 18;
         *
         *
         * 会员类型的数据
         */
        public static final int NOTIFYTYPE_BUDDY_VALUE = 18;
        /**
         * NOTIFYTYPE_LEGALITY = 37;
         *
         *
         * 客户端合法性验证
         */
        public static final int NOTIFYTYPE_LEGALITY_VALUE = 37;
        /**
         * NOTIFYTYPE_WIDGET = 40;
         */
        public static final int NOTIFYTYPE_WIDGET_VALUE = 40;
        /**
         * NOTIFYTYPE_NOTICE = 41;
         */
        public static final int NOTIFYTYPE_NOTICE_VALUE = 41;
        /**
         * NOTIFYTYPE_LOGIN = 42;
         */
        public static final int NOTIFYTYPE_LOGIN_VALUE = 42;
        /**
         * NOTIFYTYPE_PUBLICACCOUNT = 47;
         *
         *
         * 公众号类型消息
         */
        public static final int NOTIFYTYPE_PUBLICACCOUNT_VALUE = 47;


        /**
         * Returns the stored number; here the declaration order matches numeric order, but
         * ordinal() still counts from 0 and never equals any of these numbers.
         */
        public final int getNumber() {
            return this.value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static NOTIFYTYPE valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps 12 through 47 back to constants, with 41 for NOTICE and 42 for LOGIN; any other
         * number, including NOTICE's response number 46, gives null.
         */
        public static NOTIFYTYPE forNumber(int value) {
            switch (value) {
                case 12: return NOTIFYTYPE_TGROUP;
                case 15: return NOTIFYTYPE_USERINFO;
                case 18: return NOTIFYTYPE_BUDDY;
                case 37: return NOTIFYTYPE_LEGALITY;
                case 40: return NOTIFYTYPE_WIDGET;
                case 41: return NOTIFYTYPE_NOTICE;
                case 42: return NOTIFYTYPE_LOGIN;
                case 47: return NOTIFYTYPE_PUBLICACCOUNT;
                default: return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<NOTIFYTYPE>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final com.google.protobuf.Internal.EnumLiteMap<
                NOTIFYTYPE> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<NOTIFYTYPE>() {
                    // Forwards to forNumber, so parsing an unlisted notify number also yields null
                    // through this map.
                    public NOTIFYTYPE findValueByNumber(int number) {
                        return NOTIFYTYPE.forNumber(number);
                    }
                };




        /**
         * Holds the number passed to the constructor and returned by getNumber.
         */
        private final int value;

        NOTIFYTYPE(int value) {
            this.value = value;
        }
    }
}
