/*
 * One page of barrages with its id range, sort order and count.
 */
package app.core;

import java.util.List;

public class BarrageList {
    public long endId;
    public long startId;
    public String sort;
    public int count;
    public List<Barrage> barrages;
}
