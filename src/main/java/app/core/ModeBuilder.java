/*
 * Holds one int mode, MODE_SINGLE by default, set through chained withMode calls.
 */
package app.core;

public class ModeBuilder {

    /**
     * DEFAULT is one shared instance, so calling withMode on it changes it for every user.
     */
    public static ModeBuilder DEFAULT = ModeBuilder.create();

    public static ModeBuilder create(){
        return new ModeBuilder();
    }

    public ModeBuilder withMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getMode() {
        return mode;
    }

    private int mode = MODE_SINGLE;
    public static final int MODE_SINGLE = 0x1;
    public static final int MODE_MULTI = 0x2;
}
