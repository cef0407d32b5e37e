/*
 * Connects the group quiz (answer card) feature to the network layer and to the task repository.
 * Query methods build a protobuf request and send it through the search API from ApiFactory, then
 * turn the response extension into a ResultCallback success or an error code. Inbound notify
 * packets and JSON notifications are converted by private helpers into ACInfo, ACOptionInfo or
 * parsed VO objects. Those objects go to the task repository from ServiceLocator, keyed by group
 * id. The class is a lazily created singleton whose fields are all static, so each method works
 * only from its arguments.
 */
package app.core;

import android.text.TextUtils;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACOptionInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACOptionItem;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACQuestionItem;
import com.quavivik.ralnotor.business.tgroup.quiz.object.TGroupQuizBaseVo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.TGroupQuizInfosVo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.TGroupQuizOtherAnswersVo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.TGroupQuizPublishAnswersVo;
import com.quavivik.ralnotor.model.business.UserInfoItem;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * TGroup答题卡协议处理
 */

public class TGroupQuizProtocolHandler implements QuizRequestCallbacks{
    private static final String TAG = TGroupQuizProtocolHandler.class.getSimpleName();

    /**
     * Private so the only way to get an instance is getInstance, which keeps a single shared
     * handler.
     */
    private TGroupQuizProtocolHandler() {
    }
    /**
     * Zero-length array used only as the monitor object for the synchronized block in getInstance.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Volatile so a thread that reads a non-null reference outside the lock also sees a fully
     * constructed handler. The declared type is the callback interface, so callers see only its
     * methods.
     */
    private static volatile QuizRequestCallbacks instance = null;

    /**
     * Double-checked locking. The outer null check skips locking once the instance exists. The
     * inner check stops two threads that both saw null from each creating a handler.
     */
    public static QuizRequestCallbacks getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TGroupQuizProtocolHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 获取答题卡状态
     */
    @Override
    public void queryQuizState(int tGroupId, final ResultCallback<Integer> resultCallback) {
        // The state request carries no fields of its own. The group id is passed to
        // sendNativeRequest separately.
        final QuizProtos.StateRequest.Builder builder = QuizProtos.StateRequest.newBuilder();
        // Declared raw, so onSuccess receives Object and casts it to TGroupMessage. A payload of
        // any other type would throw ClassCastException here.
        ErrorResultCallback callback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object data) {
                CCNativeTGroupBase.TGroupMessage responsePackage = (CCNativeTGroupBase.TGroupMessage) data;

                handleStateResponse(responsePackage);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                resultCallback.onFailure(errorCode, errorMessage);
            }

            /** 状态返回解析 */
            public void handleStateResponse(CCNativeTGroupBase.TGroupMessage responsePackage) {
                // Reads the CardStatus extension from the native message. The null branch below is
                // the only failure path that does not come from the transport itself.
                QuizProtos.CardStatus response = responsePackage.getExtension(QuizProtos.CARD_STATUS_EXT);
                if (response == null) {
                    // extension解析出错
                    Logger.log("subCmd = " + CCNativeTGroupBase.TGroupSubCmd.SCMD_TGRP_ANSWER_CARD_STATUS_RES + ",TGroupAnwserCardStatusResponse extension error");
                    // The error code handed on is the numeric value of the SCMD_TGRP_OPEN
                    // sub-command, not a value read from the response.
                    resultCallback.onFailure(CCNativeTGroupBase.TGroupSubCmd.SCMD_TGRP_OPEN.getNumber(), "TGroupAnwserCardStatusResponse extension error");
                    return;
                }

                // On success the caller receives only the status integer from the CardStatus
                // extension.
                resultCallback.onSuccess(response.getStatus());
            }
        };

        ApiFactory.getInstance().getSearchApi().sendNativeRequest(tGroupId, builder.build(), callback);
    }

    /** 类型为0时解析答题卡基础数据 */
    @Override
    public void sendQuizCon(int tGroupId, QuizProtos.QuizBaseNotify quizCon) {
        // A null notification or an empty JSON payload is dropped, and nothing reaches the
        // repository.
        if(quizCon == null || TextUtils.isEmpty(quizCon.getData())){
            return;
        }
        // Only code 0 is parsed and stored. Any other code ignores the payload entirely.
        if (quizCon.getCode() == 0) {
            TGroupQuizBaseVo base = parseQuizBaseVo(quizCon.getData());
            ServiceLocator.getInstance().getTaskRepository().onQuizBase(tGroupId, base);
        }
    }

    /**
     * 请求答题卡
     */
    @Override
    public void queryQuizText(int tGroupId, final String time, final ResultCallback<String> callback) {
        final QuizProtos.CardRequest.Builder builder = QuizProtos.CardRequest.newBuilder();
        // The quiz id field is filled from the time string, and the command is fixed at 1 for this
        // request.
        builder.setQuizId(time);
        builder.setCommand(1);

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> requestCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {
            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                QuizProtos.CardResponse cardResponse = response.getExtension(QuizProtos.CARD_RES_EXT);
                // A missing CardResponse extension is logged and reported to the caller, using the
                // SCMD_TGRP_OPEN number as the error code, as in queryQuizState.
                if (cardResponse == null) {
                    // extension解析出错
                    Logger.log("subCmd = " + CCNativeTGroupBase.TGroupSubCmd.SCMD_TGRP_ANSWER_CARD_RES + ",TGroupAnwserCardResponse extension error");
                    callback.onFailure(CCNativeTGroupBase.TGroupSubCmd.SCMD_TGRP_OPEN.getNumber(), "TGroupAnwserCardResponse extension error");
                    return;
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        };

        // Sent with sendNativeRequestAlt, whereas queryQuizState uses sendNativeRequest. Both take
        // the group id and the built request.
        ApiFactory.getInstance().getSearchApi().sendNativeRequestAlt(tGroupId, builder.build(), requestCallback);
    }

    /** 按类型解析答题卡数据 */
    @Override
    public void sendQuizAux(int tGroupId, QuizProtos.QuizInfoNotify quizAux) {
        // Same guard as sendQuizCon: a null notification or empty data means no parse and no
        // repository call.
        if(quizAux == null || TextUtils.isEmpty(quizAux.getData())){
            return;
        }

        // The type selects the JSON shape. 0 is quiz infos, 1 is other users' answers, and 2 is
        // published answers. Any other type is ignored. In each branch the operator id is taken
        // from the notification envelope and set after parsing, so it replaces whatever the JSON
        // supplied.
        if (quizAux.getType() == 0) {
            TGroupQuizInfosVo infos = parseQuizInfosVo(quizAux.getData());
            infos.setOperatorId(quizAux.getOperatorId());
            ServiceLocator.getInstance().getTaskRepository().saveQuizInfos(tGroupId, infos);

        } else if(quizAux.getType() == 1){
            TGroupQuizOtherAnswersVo ansVo = parseOtherAnswersVo(quizAux.getData());
            ansVo.setOperatorId(quizAux.getOperatorId());
            ServiceLocator.getInstance().getTaskRepository().saveOtherAnswers(tGroupId, ansVo);

        } else if(quizAux.getType() == 2){
            TGroupQuizPublishAnswersVo ansVo = parsePublishAnswersVo(quizAux.getData());
            ansVo.setOperatorId(quizAux.getOperatorId());
            ServiceLocator.getInstance().getTaskRepository().savePublishAnswers(tGroupId, ansVo);
        }
    }

    /**
     * The four parse helpers share one pattern. JsonUtils.fromJson receives the reflected Type
     * from an anonymous Gson TypeToken, and the result is cast to the target VO.
     */
    private TGroupQuizBaseVo parseQuizBaseVo(String jsonData){
        return (TGroupQuizBaseVo) JsonUtils.fromJson(jsonData, new TypeToken<TGroupQuizBaseVo>(){}.getType());
    }

    private TGroupQuizInfosVo parseQuizInfosVo(String jsonData){
        return (TGroupQuizInfosVo) JsonUtils.fromJson(jsonData, new TypeToken<TGroupQuizInfosVo>(){}.getType());
    }

    private TGroupQuizPublishAnswersVo parsePublishAnswersVo(String jsonData){
        return (TGroupQuizPublishAnswersVo) JsonUtils.fromJson(jsonData, new TypeToken<TGroupQuizPublishAnswersVo>(){}.getType());
    }

    private TGroupQuizOtherAnswersVo parseOtherAnswersVo(String jsonData) {
        return (TGroupQuizOtherAnswersVo) JsonUtils.fromJson(jsonData, new TypeToken<TGroupQuizOtherAnswersVo>(){}.getType());
    }

    /**
     * Copies user id, account, nick, group nick and identity into a new UserInfoItem for each
     * source entry, keeping source order. An empty source yields an empty list. Every caller in
     * this class only invokes it when the user count is positive.
     */
    private List<UserInfoItem> convertUserInfos(List<PacketTGroup.UserInfo> source){
        int size = source.size();
        List<UserInfoItem> dest = new ArrayList<>();
        for (int i = 0; i < size; i++){
            UserInfoItem item = new UserInfoItem();
            item.setUserId(source.get(i).getUserId());
            item.setAccount(source.get(i).getAccount());
            item.setNick(source.get(i).getNick());
            item.setGNick(source.get(i).getGNick());
            item.setIdentity(source.get(i).getIdentity());
            dest.add(item);
        }
        return dest;
    }

    /**
     * Maps an AnswerCardInfoResponse to ACInfo. It carries over the response code, selected option
     * and operator id, plus the question's id, title, option and publish flag. When the response
     * has no options or no users, the matching setList call is skipped, so those lists keep
     * ACQuestionItem's or ACInfo's own default.
     */
    private ACInfo convertQuizInfo(PacketTGroup.AnswerCardInfoResponse source){
        ACInfo result = new ACInfo();
        result.setCode(source.getCode());
        result.setOption(source.getOption());
        result.setOperatorId(source.getOperatorId());

        ACQuestionItem questionItem = new ACQuestionItem();
        PacketTGroup.AnswerCardInfoResponse.Question data = source.getQuestion();
        if(data != null){
            questionItem.setId(data.getId());
            questionItem.setTitle(data.getTitle());
            questionItem.setOption(data.getOption());
            questionItem.setPublish(data.getPublish());

            // Each option copies id, count and content. For example, two options produce a
            // two-element list in the same order as getOptionsList.
            int option_size = data.getOptionsCount();
            if(option_size > 0){
                List<ACOptionItem> list = new ArrayList<>();
                List<PacketTGroup.AnswerCardInfoResponse.Question.Option> tempOptions = data.getOptionsList();
                for(int i = 0; i < option_size; i++){
                    ACOptionItem item = new ACOptionItem();
                    item.setId(tempOptions.get(i).getId());
                    item.setCount(tempOptions.get(i).getCount());
                    item.setContent(tempOptions.get(i).getContent());
                    list.add(item);
                }
                questionItem.setList(list);
            }

            result.setQuestionItem(questionItem);
        }

        int size = source.getUserCount();
        if(size > 0){
            result.setList(convertUserInfos(source.getUserList()));
        }

        return result;
    }

    /**
     * 获取答题卡信息*/
    @Override
    public void queryQuizInfo(int tGroupId, final ResultCallback<ACInfo> callback) {
        // The info request has no fields. wrapWithId attaches the group id and registers the
        // request under the answerCardInfoRequest extension.
        final PacketTGroup.AnswerCardInfoRequest.Builder builder = PacketTGroup.AnswerCardInfoRequest.newBuilder();
        PacketBase.IdPacket formalPacket = PacketBuilders.wrapWithId(tGroupId, PacketTGroup.answerCardInfoRequest, builder.build());

        ErrorResultCallback<PacketBase.ResponsePacket> requestCallback = new ErrorResultCallback<PacketBase.ResponsePacket>() {
            @Override
            public void onSuccess(PacketBase.ResponsePacket responsePacket) {
                // Outcome mapping: a missing extension fails with 101, and a null extension fails
                // with 100. A nonzero response code is passed through as the failure code with an
                // empty message. Only code 0 produces success with the converted ACInfo.
                if(responsePacket.hasExtension(PacketTGroup.answerCardInfoResponse)){
                    PacketTGroup.AnswerCardInfoResponse response = responsePacket.getExtension(PacketTGroup.answerCardInfoResponse);
                    if(response == null){
                        callback.onFailure(100, "");
                    } else if(response.getCode() == 0){
                        callback.onSuccess(convertQuizInfo(response));
                    } else{
                        callback.onFailure(response.getCode(), "");
                    }
                } else{
                    Logger.log("No Extension Data");
                    callback.onFailure(101, "");
                }
            }

            @Override
            public void onFailure(Integer reason, String message) {
                callback.onFailure(reason, message);
            }
        };

        // Uses sendPacket for the wrapped IdPacket, unlike the native-message path used by
        // queryQuizState and queryQuizText.
        ApiFactory.getInstance().getSearchApi().sendPacket(formalPacket, requestCallback);
    }

    /**
     * Same mapping as convertQuizInfo but from the info notify. There is no response code and no
     * publish flag to copy, so the result carries neither.
     */
    private ACInfo convertQuizInfoPacket(PacketTGroup.AnswerCardInfoNotify source){
        ACInfo result = new ACInfo();
        result.setOption(source.getOption());
        result.setOperatorId(source.getOperatorId());

        ACQuestionItem questionItem = new ACQuestionItem();
        PacketTGroup.AnswerCardInfoNotify.Question data = source.getQuestion();

        if(data != null){
            questionItem.setId(data.getId());
            questionItem.setTitle(data.getTitle());
            questionItem.setOption(data.getOption());

            int option_size = data.getOptionsCount();
            if(option_size > 0){
                List<ACOptionItem> list = new ArrayList<>();
                List<PacketTGroup.AnswerCardInfoNotify.Question.Option> tempOptions = data.getOptionsList();
                for(int i = 0; i < option_size; i++){
                    ACOptionItem item = new ACOptionItem();
                    item.setId(tempOptions.get(i).getId());
                    item.setCount(tempOptions.get(i).getCount());
                    item.setContent(tempOptions.get(i).getContent());
                    list.add(item);
                }
                questionItem.setList(list);
            }

            result.setQuestionItem(questionItem);
        }

        int size = source.getUserCount();
        if(size > 0){
            result.setList(convertUserInfos(source.getUserList()));
        }

        return result;
    }

    @Override
    public void onRetry(PacketBase.NotifyPacket packet) {
        // Handles the answer card status notify. Packets without that extension are logged and
        // ignored. Otherwise the status is saved with saveQuizResult under the packet's group id.
        if(!packet.hasExtension(PacketTGroup.answerCardStatusNotify)){
            Logger.log("No Extension Data");
            return;
        }

        PacketTGroup.AnswerCardStatusNotify data = packet.getExtension(PacketTGroup.answerCardStatusNotify);
        if(data != null){
            ServiceLocator.getInstance().getTaskRepository().saveQuizResult(packet.getGroupId(), data.getStatus());
        }
    }

    /**
     * 解析的结果不做处理*/
    @Override
    public void onTimeout(PacketBase.NotifyPacket packet) {
        // Only packets carrying answerCardInfoNotify are converted. Others are logged and dropped
        // before conversion.
        if(!packet.hasExtension(PacketTGroup.answerCardInfoNotify)){
            Logger.log("No Extension Data");
            return;
        }

        convertQuizInfoPacket(packet.getExtension(PacketTGroup.answerCardInfoNotify));
    }

    /**
     * Converts the question notify, which is the sparsest form. Only the operator id, question id
     * and title, and each option's id and content are copied. Option counts, the selected option
     * and any code stay unset.
     */
    private ACInfo convertQuizPacket(PacketTGroup.AnswerCardQuestionNotify source){
        ACInfo result = new ACInfo();
        result.setOperatorId(source.getOperatorId());

        ACQuestionItem questionItem = new ACQuestionItem();
        PacketTGroup.AnswerCardQuestionNotify.Question data = source.getQuestion();
        if(data != null){
            questionItem.setId(data.getId());
            questionItem.setTitle(data.getTitle());

            int option_size = data.getOptionsCount();
            if(option_size > 0){
                List<ACOptionItem> list = new ArrayList<>();
                List<PacketTGroup.AnswerCardQuestionNotify.Question.Option> tempOptions = data.getOptionsList();
                for(int i = 0; i < option_size; i++){
                    ACOptionItem item = new ACOptionItem();
                    item.setId(tempOptions.get(i).getId());
                    item.setContent(tempOptions.get(i).getContent());
                    list.add(item);
                }
                questionItem.setList(list);
            }

            result.setQuestionItem(questionItem);
        }

        int size = source.getUserCount();
        if(size > 0){
            result.setList(convertUserInfos(source.getUserList()));
        }

        return result;
    }

    @Override
    public void onFailure(PacketBase.NotifyPacket packet) {
        // Handles the question notify. Packets without answerCardQuestionNotify are logged and
        // skipped. Converted results go to onQuizInfo under the packet's group id.
        if(!packet.hasExtension(PacketTGroup.answerCardQuestionNotify)){
            Logger.log("No Extension Data");
            return;
        }

        ACInfo result = convertQuizPacket(packet.getExtension(PacketTGroup.answerCardQuestionNotify));
        if(result != null){
            ServiceLocator.getInstance().getTaskRepository().onQuizInfo(packet.getGroupId(), result);
        }
    }

    @Override
    public void queryQuizCount(int tGroupId, int exercises, final ResultCallback<Integer> callback) {
        final PacketTGroup.AnswerCountRequest.Builder builder = PacketTGroup.AnswerCountRequest.newBuilder();
        // The int exercises argument becomes the quiz id of the count request. Elsewhere,
        // queryQuizText sets its quiz id from a string.
        builder.setQuizId(exercises);
        PacketBase.IdPacket formalPacket = PacketBuilders.wrapWithId(tGroupId, PacketTGroup.answerCountRequest, builder.build());

        // Raw callback again, so the response arrives as Object and is cast to ResponsePacket.
        ErrorResultCallback requestCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object data) {
                PacketBase.ResponsePacket responsePacket = (PacketBase.ResponsePacket) data;
                // Outcome mapping: a missing extension fails with 103, and a null extension fails
                // with 102. A nonzero code is passed through as the failure code. On the success
                // branch the callback receives the response code itself, which there is always 0.
                if(responsePacket.hasExtension(PacketTGroup.answerCountResponse)){
                    PacketTGroup.AnswerCountResponse response = responsePacket.getExtension(PacketTGroup.answerCountResponse);
                    if(response == null){
                        callback.onFailure(102, "");
                    } else if(response.getCode() == 0){
                        callback.onSuccess(response.getCode());
                    } else{
                        callback.onFailure(response.getCode(), "");
                    }
                } else{
                    Logger.log("No Extension Data");
                    callback.onFailure(103, "");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        };

        // Sent with sendPacketAsync, whereas queryQuizInfo uses sendPacket for the same kind of
        // wrapped IdPacket.
        ApiFactory.getInstance().getSearchApi().sendPacketAsync(formalPacket, requestCallback);
    }

    /**
     * Builds the option tally from a submit notify. It sets the operator id and the chosen option,
     * and each option copies only its id and count. Options and users are set only when their
     * counts are positive.
     */
    private ACOptionInfo convertOptionInfo(PacketTGroup.AnswerSubmitNotify source){
        ACOptionInfo result = new ACOptionInfo();
        result.setOperatorId(source.getOperatorId());
        result.setOption(source.getOption());

        int size = source.getOptionsCount();
        if(size > 0){
            List<ACOptionItem> list = new ArrayList<>();
            List<PacketTGroup.AnswerSubmitNotify.Option> tempOptions = source.getOptionsList();
            for(int i = 0; i < size; i++){
                ACOptionItem item = new ACOptionItem();
                item.setId(tempOptions.get(i).getId());
                item.setCount(tempOptions.get(i).getCount());
                list.add(item);
            }
            result.setOptions(list);
        }

        size = source.getUserCount();
        if(size > 0){
            result.setUsers(convertUserInfos(source.getUserList()));
        }
        return result;
    }

    @Override
    public void onCancel(PacketBase.NotifyPacket packet) {
        // Packets without answerSubmitNotify return silently, with no log line, unlike the other
        // notify handlers.
        if(!packet.hasExtension(PacketTGroup.answerSubmitNotify)){
            return;
        }

        ACOptionInfo result = convertOptionInfo(packet.getExtension(PacketTGroup.answerSubmitNotify));
        if(result != null){
            //当前用户自己的操作要略过
            if(AccountLoginManager.getInstance().getUserId() != result.getOperatorId()){
                ServiceLocator.getInstance().getTaskRepository().onQuizOptionAnswer(packet.getGroupId(), result);
            }
        }
    }

    /**
     * Builds the tally from a publish notify. It sets the right option instead of a chosen option,
     * and otherwise copies option ids, counts and users the same way as convertOptionInfo.
     */
    private ACOptionInfo convertOptionStats(PacketTGroup.AnswerPublishNotify source){
        ACOptionInfo result = new ACOptionInfo();
        result.setOperatorId(source.getOperatorId());
        result.setRightOption(source.getRightOption());

        int size = source.getOptionsCount();
        if(size > 0){
            List<ACOptionItem> list = new ArrayList<>();
            List<PacketTGroup.AnswerPublishNotify.Option> tempOptions = source.getOptionsList();
            for(int i = 0; i < size; i++){
                ACOptionItem item = new ACOptionItem();
                item.setId(tempOptions.get(i).getId());
                item.setCount(tempOptions.get(i).getCount());
                list.add(item);
            }
            result.setOptions(list);
        }

        size = source.getUserCount();
        if(size > 0){
            result.setUsers(convertUserInfos(source.getUserList()));
        }
        return result;
    }

    @Override
    public void onError(PacketBase.NotifyPacket packet) {
        // Handles the publish notify. Packets without answerPublishNotify are logged and skipped.
        // Converted results go to onQuizOption for the packet's group id, with no check of who the
        // operator is, unlike the submit path.
        if(!packet.hasExtension(PacketTGroup.answerPublishNotify)){
            Logger.log("No Extension Data");
            return;
        }

        ACOptionInfo result = convertOptionStats(packet.getExtension(PacketTGroup.answerPublishNotify));
        if(result != null){
            ServiceLocator.getInstance().getTaskRepository().onQuizOption(packet.getGroupId(), result);
        }
    }
}
