/*
 * Contract for a barrage player: configuring the source, feeding barrages, controlling playback
 * (start, pause, resume, seek, speed, line count) and teardown.
 */
package app.core;

import java.util.List;

public interface BarrageController {
    void setMaxLine(int maxLine);

    void startBarrage();

    void setSpeed(float speed);

    void pause();

    void resume();

    void start();

    void stop();

    void configure(String userSign, String tenantId, long sourceId);

    void clear();

    void release();

    void seekTo(Long time);

    void addBarrages(List<Barrage> blist);

    void addBarrage(Barrage barrage);

    void reset();

    void refresh();
}
