package app.core;

public class CharTypes {

    /**
     * Returns true only when the whole string is one or more ASCII letters or digits. An empty
     * string gives false, and a null string throws NullPointerException.
     */
    public static Boolean isAlphanumeric(String ip) {
        //判断是否只包含字母和数字
        Boolean isChar = false;
        if (ip.matches("^[A-Za-z0-9]+$")) {
            isChar = true;
        }
        return isChar;
    }

    /**
     * Accepts symbols, spaces and fullwidth symbols, but not letters or digits. The ranges leave
     * U+2018 to U+201F to isPunctuation. U+FF65 is accepted here and in isPunctuation.
     */
    public static boolean isSafeChar(char c) {
        if (isCjkSymbol(c)) {
            return true;
        }
        if (isAsciiSymbol(c)) {
            return true;
        }
        // Stops at U+2017; U+2018 to U+201F (quote marks) are handled by isPunctuation.
        if ('\u2010' <= c && c <= '\u2017') {  // C: ‐ to ‗
            return true;
        }
        if ('\u2020' <= c && c <= '\u2027') { // C: †, C: ‡
            return true;
        }
        if ('\u2b00' <= c && c <= '\u2bff') { // C: arrows
            return true;
        }
        // The fullwidth ranges mirror isAsciiSymbol at an offset of 0xFEE0. For example, '#' is
        // 0x23 and 0x23 + 0xFEE0 = 0xFF03.
        if ('\uff03' <= c && c <= '\uff06') {
            return true; // C: # to &
        }
        if ('\uff08' <= c && c <= '\uff0b') {
            return true; // C: ( to +
        }
        if (c == '\uff0d' || c == '\uff0f') {
            return true; // C: － and ／
        }
        if ('\uff1c' <= c && c <= '\uff1e') {
            return true; // C: < to >
        }
        if (c == '\uff20' || c == '\uff65') {
            return true; // C: @ and half-witdh ･
        }
        if ('\uff3b' <= c && c <= '\uff40') {
            return true; // C: [ to `
        }
        if ('\uff5b' <= c && c <= '\uff60') {
            return true; // C: ｛ to ｠
        }
        if (c == '\uff62' || c == '\uff63') {
            return true; // C: 「 and 」
        }
        // Accepts the ASCII space and the ideographic space U+3000.
        return (c == ' ' || c == '\u3000');
    }

    /**
     * Leaves U+3001 to U+3003 and U+301D to U+301F to isCjkPunctuation, and U+3000 to the space
     * check.
     */
    private static boolean isCjkSymbol(char c) {
        if ('\u3004' <= c && c <= '\u301c') {
            return true;// C: 〄 to 〜
        }
        return '\u3020' <= c && c <= '\u303f'; // C: 〠 to 〿
    }

    /**
     * Together with isBasicPunctuation, covers all printable ASCII except letters, digits and
     * space.
     */
    private static boolean isAsciiSymbol(char c) {
        if (c == '@') {
            return true;
        }
        if (c == '-' || c == '/') {
            return true;
        }
        if ('#' <= c && c <= '&') {
            return true; // C: # to &
        }
        if ('(' <= c && c <= '+') {
            return true; // C: ( to +
        }
        if ('<' <= c && c <= '>') {
            return true; // C: < = >
        }
        if ('[' <= c && c <= '`') {
            return true; // C: [ to `
        }
        // Covers 0x7B to 0x7E: { | } ~
        return '{' <= c && c <= '~';
    }


    /**
     * Determine whether a character is punctuation
     */
    public static boolean isPunctuation(char c) {
        if (isCjkPunctuation(c)) {
            return true;
        }
        if (isBasicPunctuation(c)) {
            return true;
        }

        if ('\u2018' <= c && c <= '\u201f') {
            return true; // C: ‘, C: ’, C: C: ‛, C: “, C: ”, C: ‟
        }
        if (c == '\uff01' || c == '\uff02') {
            return true; // C: ！ and ＂
        }
        if (c == '\uff07' || c == '\uff0c') {
            return true; // C: ＇ and ，
        }
        if (c == '\uff1a' || c == '\uff1b') {
            return true; // C: ： and ；
        }
        if (c == '\uff1f' || c == '\uff61') {
            return true; // C: ？ and ｡
        }
        if (c == '\uff0e') {
            return true; // C: ．
        }
        return (c == '\uff65'); // C: ･
    }

    private static boolean isBasicPunctuation(char c) {
        if ('!' <= c && c <= '"') {
            return true;
        } // C: ! and "
        if (c == '\'' || c == ',') {
            return true;
        } // C: ' and ,
        if (c == '.' || c == ':') {
            return true;
        } // C: . and :
        return (c == ';' || c == '?');
    } // C: ; and ?

    private static boolean isCjkPunctuation(char c) {
        if ('\u3001' <= c && c <= '\u3003') {
            return true;
        } // C: 「、」- C: 〃
        return '\u301d' <= c && c <= '\u301f'; // C: 〝 to 〟
    }
}
