/*
 * Declares the quiz contract: four queries keyed by int ids that answer through ResultCallback,
 * two senders that hand QuizProtos notify messages over with an int, and five handlers for
 * PacketBase.NotifyPacket.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo;
import com.quavivik.pb.PacketBase;

public interface QuizRequestCallbacks {
    void queryQuizCount(int categoryId, int roomId, ResultCallback<Integer> callback);

    void queryQuizState(int recvId, ResultCallback<Integer> callback);

    void queryQuizInfo(int recvId, ResultCallback<ACInfo> callback);

    void queryQuizText(int recvId, String name, ResultCallback<String> callback);

    void sendQuizCon(int request, QuizProtos.QuizBaseNotify bookId);

    void sendQuizAux(int objectId, QuizProtos.QuizInfoNotify request);

    /**
     * None of the five handlers has a default, so every implementor supplies all of them.
     */
    void onError(PacketBase.NotifyPacket response);

    void onTimeout(PacketBase.NotifyPacket response);

    void onFailure(PacketBase.NotifyPacket response);

    void onRetry(PacketBase.NotifyPacket response);

    void onCancel(PacketBase.NotifyPacket response);
}
