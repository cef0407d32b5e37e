package app.core;

public interface ResultCodes {

    /**
     * Each code's value is the number in its name.
     */
    int CODE_100001 = 100001;

    int CODE_100003 = 100003;

    int CODE_100002 = 100002;
}
