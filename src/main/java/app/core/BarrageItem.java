/*
 * A DanmakuItem that carries the Barrage it displays, set and read by callers.
 */
package app.core;

public abstract class BarrageItem extends DanmakuItem{
    private Barrage barrage;

    public Barrage getBarrage() {
        return barrage;
    }

    public void setBarrage(Barrage barrage) {
        this.barrage = barrage;
    }
}
