/*
 * Turns server JSON text, PacketTGroup member records and local models into the value objects the
 * rest of the app uses, and converts conversations in both directions. Every method is static and
 * the class keeps no fields. Display names come from resolveDisplayName, which fills missing
 * inputs from the user lookup and the account store reached through ServiceLocator, then lets
 * pickFirstNonEmpty choose one by a fixed priority; describeUser can then mask the result with
 * maskName. The JSON parsers read keys through JsonUtils or Gson with fixed fallback values,
 * usually -1 for ids and codes, 0 for counts and "" or null for text. List parsers hand each array
 * entry to a private per-item parser, and only parseGroupVo also touches shared state, through
 * AppState.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.content.vo.ContentBaseListVo;
import com.quavivik.ralnotor.business.content.vo.ContentBaseVo;
import com.quavivik.ralnotor.business.content.vo.SubjectVo;
import com.quavivik.ralnotor.business.group.object.GroupProgramVo;
import com.quavivik.ralnotor.business.logic.object.TGroupDemonstrateInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupPptInfo;
import com.quavivik.ralnotor.business.person.object.PersonCardVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowCountVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;
import com.quavivik.ralnotor.business.tgroup.ppt.object.DemonstrateVo;
import com.quavivik.ralnotor.business.tgroup.ppt.object.PptVo;
import com.quavivik.ralnotor.model.ConversationModel;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.http.model.CommonResultVo;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupPropertyVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.UserInfoItem;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoConverter {
    /**
     * Resolves the display name first and masks it only afterwards, so the masked form keeps the
     * first two characters of whichever source won; for example, account "alice01" with
     * desensitization true gives "al***".
     */
    public static String describeUser(int uid, String name, String nickname, String userAccount, String gNick, boolean desensitization) {
        String description = resolveDisplayName(uid, name, nickname, userAccount, gNick);
        return desensitization ? maskName(description) : description;
    }

    /**
     * Keeps at most the first two characters and appends three asterisks: "Bob" gives "Bo***",
     * "Al" gives "Al***" and "A" gives "A***". Null or empty input gives "" rather than "***".
     */
    public static String maskName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.length() <= 2) {
                return name + "***";
            } else {
                return name.substring(0, 2) + "***";
            }
        } else {
            return "";
        }
    }
    /**
     * Passes empty strings for every optional input, so the name comes wholly from the user
     * lookup, the account store or, failing both, the uid as text; uid 0 with nothing found gives
     * "".
     */
    public static String getDisplayName(int uid) {
        return resolveDisplayName(uid, "", "", "", "");
    }

    /**
     * Only empty inputs trigger lookups, so a caller that already holds a value skips that lookup.
     * The user record fetched for an empty name is reused for the nickname; when that fetch
     * returned null, or the name was supplied, the nickname branch asks again. The final choice is
     * made by pickFirstNonEmpty, not by the order inputs are filled here, so an account from the
     * store outranks a supplied name. For example, uid 7 with name "Li", other inputs empty and
     * stored account "li07" returns "li07".
     */
    public static String resolveDisplayName(int uid, String name, String nickname, String userAccount, String gNick) {
        //参数为空时，按 uid 查询用户信息补全
        UserInfoVo userInfo = null;
        String fixedName = name;
        if (TextUtils.isEmpty(fixedName)) {
            userInfo = getUserInfo(uid);
            if (userInfo != null) {
                fixedName = userInfo.getUserName();
            }
        }
        String fixedNickname = nickname;
        if (TextUtils.isEmpty(fixedNickname)) {
            if (userInfo == null) {
                userInfo = getUserInfo(uid);
                if (userInfo != null) {
                    fixedNickname = userInfo.getNickName();
                }
            } else {
                fixedNickname = userInfo.getNickName();
            }
        }
        // The account lookup runs whenever userAccount is empty, whatever the name and nickname
        // steps found, since the account has the highest priority in the final pick.
        String account = userAccount;
        if (TextUtils.isEmpty(account)) {
            account = getUserAccount(uid);
        }
        return pickFirstNonEmpty(uid, fixedName, fixedNickname, gNick, account);
    }
    /**
     * Returns whatever the UserInfoManager held by ServiceLocator gives for the uid; the callers
     * here treat null as not found and fall back to other sources.
     */
    public static UserInfoVo getUserInfo(int nUid) {
        UserInfoManager helper = ServiceLocator.getInstance().getVideoRepository();
        return helper.getUser(nUid);
    }


    /**
     * Reads the stored account text for the uid from the KeyValueStore obtained through
     * ServiceLocator; resolveDisplayName calls it only when no account was passed in.
     */
    private static String getUserAccount(int nUid) {
        KeyValueStore storageRepository = ServiceLocator.getInstance().getStorageRepository();
        return storageRepository.get(nUid);

    }


    /**
     * Priority is account, then group nickname, then nickname, then name, then the uid in decimal.
     * Each test uses TextUtils.isEmpty, so null and "" are both skipped. For example, account "",
     * gNick null, nickName "Ann", name "Ann Lee" and uid 12 give "Ann". Uid 0 with all text empty
     * gives "", never "0".
     */
    private static String pickFirstNonEmpty(int uid, String name, String nickName, String gNick, String userAccount) {
        String result = "";
        if (!TextUtils.isEmpty(userAccount)) {
            result = userAccount;
        } else if (!TextUtils.isEmpty(gNick)) {
            result = gNick;
        } else if (!TextUtils.isEmpty(nickName)) {
            result = nickName;
        } else if (!TextUtils.isEmpty(name)) {
            result = name;
        } else if (uid != 0) {
            result = String.valueOf(uid);
        }

        return result;
    }

    /**
     * Deserialises the whole payload with Gson, then copies only the PPT part into the view model.
     * Empty content, a parse exception (logged through Logger and swallowed), a null parse result
     * or a missing PPT section all give null, so a caller needs only a null check instead of
     * catching exceptions.
     */
    public static DemonstrateVo parseDemonstrateVo(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        TGroupDemonstrateInfo tGroupDemonstrateInfo = null;
        try {
            // The anonymous TypeToken subclass gives Gson the target type; malformed text throws
            // here and ends in the null return below.
            tGroupDemonstrateInfo = new Gson().fromJson(content, new TypeToken<TGroupDemonstrateInfo>() {}.getType());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        if (tGroupDemonstrateInfo == null) {
            return null;
        }
        TGroupPptInfo tGroupPptInfo = tGroupDemonstrateInfo.getPptInfo();
        if (tGroupPptInfo == null) {
            return null;
        }
        DemonstrateVo vo = new DemonstrateVo();
        PptVo pptVo = new PptVo();
        pptVo.setPageCount(tGroupPptInfo.getPageCount());
        pptVo.setModifyTime(tGroupPptInfo.getModifyTime());
        pptVo.setTitle(tGroupPptInfo.getTitle());
        pptVo.setImageUrlList(tGroupPptInfo.getImageUrlList());
        // The dynamic item is optional: toH5PptVo returns null for it, which leaves the PPT view
        // object without an H5 part rather than failing the whole conversion.
        pptVo.setH5PPTVo(toH5PptVo(tGroupPptInfo.getDynamicItem()));
        vo.setPptVo(pptVo);
        vo.setPptType(tGroupDemonstrateInfo.getPptType());
        return vo;
    }

    /**
     * Copies host into title, id into name, rootUrl into avatar and url into url, so a change to
     * the fields of either class has to be mirrored in this table.
     */
    private static ProfileInfo toH5PptVo(ServerConfig h5Ppt) {
        if (h5Ppt == null) {
            return null;
        }
        ProfileInfo h5PptVo = new ProfileInfo();
        h5PptVo.setTitle(h5Ppt.getHost());
        h5PptVo.setName(h5Ppt.getId());
        h5PptVo.setAvatar(h5Ppt.getRootUrl());
        h5PptVo.setUrl(h5Ppt.getUrl());
        return h5PptVo;
    }

    /**
     * Empty content gives null, but content without an "items" array gives an empty list, so a
     * caller can tell missing input from an empty program list. A null result from
     * parseGroupProgram is skipped. An exception while reading any entry discards the whole list
     * and returns null instead of a partial one.
     */
    public static List<GroupProgramVo> parseGroupProgramList(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        List<GroupProgramVo> groupProgramList = new ArrayList<>();
        JSONArray array = JsonUtils.readJsonArray(content, "items", (JSONArray) null);
        if (array != null) {
            try {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    GroupProgramVo programVo = parseGroupProgram(array.getJSONObject(i));
                    if (programVo != null) {
                        groupProgramList.add(programVo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return groupProgramList;
    }

    /**
     * Reads PascalCase keys, unlike the camelCase keys of the other parsers here, with -1 as the
     * fallback for numeric fields and "" for text.
     */
    private static GroupProgramVo parseGroupProgram(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GroupProgramVo vo = new GroupProgramVo();
        vo.setId(JsonUtils.getInt(jsonObject, "Id", -1));
        vo.setProgramName(JsonUtils.getString(jsonObject,  "ProgramName", ""));
        vo.setDescription(JsonUtils.getString(jsonObject, "Description", ""));
        vo.setScreenShotUrl(JsonUtils.getString(jsonObject, "ScreenShot", ""));
        vo.setStatus(JsonUtils.getInt(jsonObject, "Status", -1));
        vo.setSecretType(JsonUtils.getInt(jsonObject, "SecretType", -1));
        vo.setGroupId(JsonUtils.getInt(jsonObject, "GroupId", -1));
        vo.setBeginTime(JsonUtils.getString(jsonObject, "BeginTime", ""));
        vo.setCnmBeginDate(JsonUtils.getString(jsonObject, "CnBeginDate", ""));
        vo.setCnmBeginTime(JsonUtils.getString(jsonObject, "CnBeginTime", ""));
        vo.setProgramType(JsonUtils.getInt(jsonObject, "ProgramType", -1));
        vo.setProgramUrl(JsonUtils.getString(jsonObject, "ProgramUrl", ""));
        vo.setTotalPlayCount(JsonUtils.getInt(jsonObject, "TotalPlayCount", -1));
        return vo;
    }

    /**
     * Builds the result envelope with its code taken from the "code" key;
     * parseCommonResultByStatus fills the same type from "status" instead. The -1 code and the
     * null text values are the fallbacks passed to JsonUtils, so -1 should not be read as a code
     * the server sent.
     */
    public static CommonResultVo parseCommonResult(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        CommonResultVo resultVo = new CommonResultVo();
        resultVo.setCode(JsonUtils.readInt(content, "code", -1));
        resultVo.setMessage(JsonUtils.readString(content, "message", null));
        resultVo.setData(JsonUtils.readString(content, "data", null));
        resultVo.setTime(JsonUtils.readString(content, "time", null));
        return resultVo;
    }

    /**
     * A field-by-field copy in which null input gives null.
     */
    public static ConversationVo toConversationVo(ConversationModel conversationModel) {
        ConversationVo conversationVo = null;
        if (conversationModel != null) {
            conversationVo = new ConversationVo();
            conversationVo.setId(conversationModel.getId());
            conversationVo.setCategory(conversationModel.getCategory());
            conversationVo.setSubjectId(conversationModel.getSubjectId());
            conversationVo.setSubjectDomain(conversationModel.getSubjectDomain());
            conversationVo.setUpdateTime(conversationModel.getUpdateTime());
            conversationVo.setLastLocalIdIndex(conversationModel.getLastLocalIdIndex());
            conversationVo.setLastMsgIdIndex(conversationModel.getLastMsgIdIndex());
            conversationVo.setReadMsgIdIndex(conversationModel.getReadMsgIdIndex());
            conversationVo.setUnreadMessageCount(conversationModel.getUnreadMessageCount());
            conversationVo.setLastServerMsgId(conversationModel.getLastServerMsgId());
            conversationVo.setAtMsgType(conversationModel.getAtMsgType());
            conversationVo.setTopMessageFlag(conversationModel.getTopMessageFlag());
            conversationVo.setOperateTime(conversationModel.getOperateTime());
            conversationVo.setNeedUpdateTopMessageFlag(conversationModel.needUpdateTopMessageFlag());
            // The model keeps isNew as an int; only exactly 1 becomes true, so 2 or -1 read as
            // false.
            conversationVo.setNew(conversationModel.isNew() == 1);
            conversationVo.setConversationStatus(conversationModel.getConversationStatus());
            conversationVo.setMessageVo(conversationModel.getMessageVo());
        }
        return conversationVo;
    }

    /**
     * Inverse of toConversationVo, and null input again gives null. It also copies needUpdateNew,
     * a flag that only this direction carries.
     */
    public static ConversationModel toConversationModel(ConversationVo conversationVo) {
        ConversationModel conversation = null;
        if (conversationVo != null) {
            conversation = new ConversationModel();
            conversation.setId(conversationVo.getId());
            conversation.setCategory(conversationVo.getCategory());
            conversation.setSubjectId(conversationVo.getSubjectId());
            conversation.setSubjectDomain(conversationVo.getSubjectDomain());
            conversation.setUpdateTime(conversationVo.getUpdateTime());
            conversation.setLastLocalIdIndex(conversationVo.getLastLocalIdIndex());
            conversation.setLastMsgIdIndex(conversationVo.getLastMsgIdIndex());
            conversation.setReadMsgIdIndex(conversationVo.getReadMsgIdIndex());
            conversation.setUnreadMessageCount(conversationVo.getUnreadMessageCount());
            conversation.setLastServerMsgId(conversationVo.getLastServerMsgId());
            conversation.setAtMsgType(conversationVo.getAtMsgType());
            conversation.setTopMessageFlag(conversationVo.getTopMessageFlag());
            conversation.setOperateTime(conversationVo.getOperateTime());
            conversation.setNeedUpdateTopMessageFlag(conversationVo.needUpdateTopMessageFlag());
            conversation.setNeedUpdateNew(conversationVo.needUpdateNew());
            // Written back as 1 or 0, so an int other than 1 that came in through toConversationVo
            // returns as 0.
            conversation.setNew(conversationVo.isNew() ? 1 : 0);
            conversation.setConversationStatus(conversationVo.getConversationStatus());
            conversation.setMessageVo(conversationVo.getMessageVo());
        }
        return conversation;
    }

    /**
     * Null input gives null. Otherwise the result has the same length and order, and a null
     * element becomes a null element because toConversationVo returns null for it.
     */
    public static List<ConversationVo> toConversationVoList(List<ConversationModel> conversationList) {
        if (conversationList == null) {
            return null;
        }
        List<ConversationVo> conversationVoList = new ArrayList<>();
        for (ConversationModel conversation : conversationList) {
            conversationVoList.add(toConversationVo(conversation));
        }
        return conversationVoList;
    }

    /**
     * Same contract as toConversationVoList in the other direction: null stays null, order and
     * length are kept, and null elements stay null.
     */
    public static List<ConversationModel> toConversationModelList(List<ConversationVo> conversationVoList) {
        if (conversationVoList == null) {
            return null;
        }
        List<ConversationModel> conversationList = new ArrayList<>();
        for (ConversationVo conversationVo : conversationVoList) {
            conversationList.add(toConversationModel(conversationVo));
        }
        return conversationList;
    }

    /**
     * Empty content returns null before any shared state is touched. Group id and create time are
     * read as longs, while the owner is read as an int into createId.
     */
    public static GroupVo parseGroupVo(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        GroupVo groupVo = new GroupVo();
        groupVo.setCategory(JsonUtils.readInt(content, "category", -1));
        groupVo.setOpenType(JsonUtils.readInt(content, "openType", -1));
        groupVo.setGroupAvatar(JsonUtils.readString(content, "avatar", ""));
        groupVo.setGroupIntro(JsonUtils.readString(content, "intro", ""));
        groupVo.setFull(JsonUtils.readBoolean(content, "isFull", false));
        groupVo.setUserIdentity(JsonUtils.readInt(content, "userIdentity", -1));
        groupVo.setCreateId(JsonUtils.readInt(content, "owner", -1));
        groupVo.setGroupTags(JsonUtils.readString(content, "tags", ""));
        groupVo.setCreateTime(JsonUtils.readLong(content, "createTime", -1));
        groupVo.setGroupComment(JsonUtils.readString(content, "groupComment", ""));
        groupVo.setUserLimit(JsonUtils.readInt(content, "userLimit", -1));
        groupVo.setGroupId(JsonUtils.readLong(content, "groupId", -1));
        groupVo.setGroupName(JsonUtils.readString(content, "groupName", ""));
        groupVo.setPrice(JsonUtils.readDouble(content, "price", -1));
        groupVo.setVerifyType(JsonUtils.readInt(content, "verifyType", -1));
        groupVo.setCharge(JsonUtils.readInt(content, "isCharge", -1));
        // Runs on every successful parse, even when the group id and identity both fell back to
        // -1, so calling this parser only for display still updates AppState.
        AppState.getInstance().putCount(groupVo.getGroupId(), groupVo.getUserIdentity());
        return groupVo;
    }

    /**
     * Reads only the pricing and access settings of a group. Prices fall back to -1.0 and flags to
     * -1, so a negative value here is the fallback passed in, not a real price.
     */
    public static GroupPropertyVo parseGroupPropertyVo(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        GroupPropertyVo groupPropertyVo = new GroupPropertyVo();
        groupPropertyVo.setGroupId(JsonUtils.readLong(content, "groupId", -1));
        groupPropertyVo.setGroupName(JsonUtils.readString(content, "groupName", ""));
        groupPropertyVo.setPrice(JsonUtils.readDouble(content, "price", -1));
        groupPropertyVo.setMaxPrice(JsonUtils.readDouble(content, "maxPrice", -1));
        groupPropertyVo.setVerifyType(JsonUtils.readInt(content, "verifyType", -1));
        groupPropertyVo.setPublic(JsonUtils.readInt(content, "isPublic", -1));
        groupPropertyVo.setIsCharge(JsonUtils.readInt(content, "isCharge", -1));
        return groupPropertyVo;
    }

    /**
     * Same envelope as parseCommonResultByStatus but built as a BaseResponseVo, with the code kept
     * under the name status; the text fields fall back to null, not "".
     */
    public static BaseResponseVo parseBaseResponse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        BaseResponseVo responseVo = new BaseResponseVo();
        responseVo.setData(JsonUtils.readString(content, "data", null));
        responseVo.setStatus(JsonUtils.readInt(content, "status", -1));
        responseVo.setMessage(JsonUtils.readString(content, "message", null));
        responseVo.setTime(JsonUtils.readString(content, "time", null));
        return responseVo;
    }

    /**
     * Ids fall back to -1, while counts and relation status fall back to 0, so a missing count
     * reads as zero followers rather than as unknown.
     */
    public static PersonCardVo parsePersonCard(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        PersonCardVo personCardVo = new PersonCardVo();
        personCardVo.setUserId(JsonUtils.readInt(content, "userId", -1));
        personCardVo.setUserName(JsonUtils.readString(content, "userName", ""));
        personCardVo.setNickName(JsonUtils.readString(content, "nickName", ""));
        personCardVo.setAvatar(JsonUtils.readString(content, "avatar", ""));
        personCardVo.setMeFollowedCount(JsonUtils.readInt(content, "meFollowedCount", 0));
        personCardVo.setFollowedMeCount(JsonUtils.readInt(content, "followedMeCount", 0));
        personCardVo.setRelationStatus(JsonUtils.readInt(content, "relationStatus", 0));
        personCardVo.setIsOpenLiveAlert(JsonUtils.readBoolean(content, "isOpenLiveAlert", false));
        personCardVo.setFeedVideoCount(JsonUtils.readInt(content, "feedVideoCount", 0));
        personCardVo.setVideoCount(JsonUtils.readInt(content, "videoCount", 0));
        return personCardVo;
    }

    /**
     * The fallbacks are false for success and 0 for the relation state, which is read from the
     * "relationStatus" key into setRelationState.
     */
    public static PersonFollowResVo parsePersonFollowRes(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        PersonFollowResVo personFollowResVo = new PersonFollowResVo();
        personFollowResVo.setSuccess(JsonUtils.readBoolean(content, "isSuccess", false));
        personFollowResVo.setRelationState(JsonUtils.readInt(content, "relationStatus", 0));
        return personFollowResVo;
    }

    /**
     * Reads only the user id and the two follow counts, with the same keys and fallbacks as
     * parsePersonCard.
     */
    public static PersonFollowCountVo parsePersonFollowCount(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        PersonFollowCountVo countVo = new PersonFollowCountVo();
        countVo.setUserId(JsonUtils.readInt(content, "userId", -1));
        countVo.setMeFollowedCount(JsonUtils.readInt(content, "meFollowedCount", 0));
        countVo.setFollowedMeCount(JsonUtils.readInt(content, "followedMeCount", 0));
        return countVo;
    }

    /**
     * Identical to parseCommonResult except that the code comes from the "status" key.
     */
    public static CommonResultVo parseCommonResultByStatus(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        CommonResultVo resultVo = new CommonResultVo();
        resultVo.setCode(JsonUtils.readInt(content, "status", -1));
        resultVo.setMessage(JsonUtils.readString(content, "message", null));
        resultVo.setData(JsonUtils.readString(content, "data", null));
        resultVo.setTime(JsonUtils.readString(content, "time", null));
        return resultVo;
    }

    /**
     * Null or empty input gives null, not an empty list. For example, [3, 70] gives ["3", "70"]. A
     * null element becomes the text "null" because String.valueOf receives an Integer object.
     */
    public static List<String> toStringList(List<Integer> intList) {
        if (intList == null || intList.size() == 0) {
            return null;
        }
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < intList.size(); i++) {
            stringList.add(String.valueOf(intList.get(i)));
        }
        return stringList;
    }

    /**
     * Builds one stroke object with fixed colour 255, pen width 1.6, type 1 and the given points,
     * stored as one string value rather than an array. A null points value leaves that key out,
     * since org.json put removes a key given null. put throws only for non-finite numbers, which
     * these constants are not, so the result is always the compact JSON text.
     */
    public static String buildStrokeJson(String points) {
        JSONObject innerJson = new JSONObject();
        try {
            innerJson.put("color", 255);
            innerJson.put("pen", 1.6f);
            innerJson.put("points", points);
            innerJson.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return innerJson.toString();
    }

    /**
     * Has no empty-content guard, unlike most parsers here, and always returns an object. The
     * timeline and remaining count fall back to 0, and the list is empty when "userMessageList" is
     * absent. A JSONException partway through keeps the entries parsed before it, so the list can
     * be shorter than the array.
     */
    public static ContentBaseListVo parseContentBaseList(String content) {
        ContentBaseListVo contentBaseListVo = new ContentBaseListVo();
        contentBaseListVo.setLastTimeline(JsonUtils.readLong(content, "lastTimeline", 0));
        contentBaseListVo.setRemainCount(JsonUtils.readInt(content, "remainCount", 0));
        JSONArray contentArray = JsonUtils.readJsonArray(content, "userMessageList", (JSONArray) null);
        List<ContentBaseVo> baseVoList = new ArrayList<>();
        if (contentArray != null) {
            try {
                if (contentArray.length() > 0) {
                    int length = contentArray.length();
                    for (int i = 0; i < length; i++) {
                        // Each entry is cast to JSONObject. parseUserContent never returns null,
                        // so every array position yields an entry, possibly one holding only
                        // defaults.
                        baseVoList.add(parseUserContent((JSONObject) contentArray.get(i)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contentBaseListVo.setContentBaseVoList(baseVoList);
        return contentBaseListVo;
    }

    /**
     * Video fields come from contentInfo.contentDetail, two levels down; if either level is
     * missing, none of those setters run. The live count is read from "liveNum" here but from
     * "liveCount" in parseDiscoverContent. The user block is read as text and mapped to
     * UserBaseInfoVo through JsonUtils.fromJson, and it is skipped when empty.
     */
    private static ContentBaseVo parseUserContent(JSONObject object) {
        ContentBaseVo contentBaseVo = new ContentBaseVo();
        JSONObject contentJson = JsonUtils.getJsonObject(object, "contentInfo", (JSONObject) null);
        if (contentJson != null) {
            JSONObject contentDetail = JsonUtils.getJsonObject(contentJson, "contentDetail", (JSONObject) null);
            if (contentDetail != null) {
                contentBaseVo.setContentId(JsonUtils.getString(contentDetail, "videoId", null));
                contentBaseVo.setCoverUrl(JsonUtils.getString(contentDetail, "coverUrl", null));
                contentBaseVo.setContentName(JsonUtils.getString(contentDetail, "videoName", null));
                contentBaseVo.setForecastStartDate(JsonUtils.getString(contentDetail, "forecastStartDate", null));
                contentBaseVo.setForecastEndDate(JsonUtils.getString(contentDetail, "forecastEndDate", null));
                contentBaseVo.setVideoStartDate(JsonUtils.getString(contentDetail, "videoStartDate", null));
                contentBaseVo.setVideoEndDate(JsonUtils.getString(contentDetail, "videoEndDate", null));
                contentBaseVo.setLiveStatus(JsonUtils.getInt(contentDetail,  "liveStatus", -1));
                contentBaseVo.setPlayCount(JsonUtils.getInt(contentDetail, "playCount", 0));
                contentBaseVo.setReserveCount(JsonUtils.getInt(contentDetail, "reserveCount", 0));
                contentBaseVo.setLiveCount(JsonUtils.getInt(contentDetail, "liveNum", 0));
            }
        }
        String userInfo = JsonUtils.getString(object, "userInfo", null);
        if (!TextUtils.isEmpty(userInfo)) {
            contentBaseVo.setUserInfo(JsonUtils.fromJson(userInfo, UserBaseInfoVo.class));
        }
        return contentBaseVo;
    }

    /**
     * Same paging fields and partial-list behaviour as parseContentBaseList, plus the algoId
     * string, with entries taken from "discoverList" through parseDiscoverContent.
     */
    public static ContentBaseListVo parseDiscoverList(String content) {
        ContentBaseListVo contentBaseListVo = new ContentBaseListVo();
        contentBaseListVo.setLastTimeline(JsonUtils.readLong(content, "lastTimeline", 0));
        contentBaseListVo.setRemainCount(JsonUtils.readInt(content, "remainCount", 0));
        contentBaseListVo.setAlgoId(JsonUtils.readString(content, "algoId", ""));
        JSONArray contentArray = JsonUtils.readJsonArray(content, "discoverList", (JSONArray) null);
        List<ContentBaseVo> baseVoList = new ArrayList<>();
        if (contentArray != null) {
            try {
                if (contentArray.length() > 0) {
                    int length = contentArray.length();
                    for (int i = 0; i < length; i++) {
                        baseVoList.add(parseDiscoverContent((JSONObject) contentArray.get(i)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contentBaseListVo.setContentBaseVoList(baseVoList);
        return contentBaseListVo;
    }

    /**
     * discoverTypeId picks the source. Type 1 reads video fields from "contentVideo", and type 2
     * reads cover, title, link and start date from "contentLink". Any other value, including the
     * fallback 0, sets only the ids, the type, the recommendation flag and the user. The
     * recommendation flag is read from contentLink whenever that object exists, even for a video
     * entry. For example, type 2 with no contentLink gives an entry with only discoverId, pageId
     * and type set.
     */
    private static ContentBaseVo parseDiscoverContent(JSONObject object) {
        ContentBaseVo contentBaseVo = new ContentBaseVo();
        int discoverType = JsonUtils.getInt(object, "discoverTypeId", 0);
        contentBaseVo.setDiscoverId(JsonUtils.getInt(object, "discoverId", 0));
        contentBaseVo.setPageId(JsonUtils.getInt(object, "pageId", -1));
        JSONObject jsonObject = JsonUtils.getJsonObject(object, "contentLink", (JSONObject) null);
        if (discoverType == 1) {//视频
            JSONObject videoJson = JsonUtils.getJsonObject(object, "contentVideo", (JSONObject) null);
            if (videoJson != null) {
                contentBaseVo.setCoverUrl(JsonUtils.getString(videoJson, "coverUrl", null));
                contentBaseVo.setContentId(JsonUtils.getString(videoJson, "videoId", null));
                contentBaseVo.setContentName(JsonUtils.getString(videoJson, "videoName", null));
                contentBaseVo.setForecastStartDate(JsonUtils.getString(videoJson, "forecastStartDate", null));
                contentBaseVo.setForecastEndDate(JsonUtils.getString(videoJson, "forecastEndDate", null));
                contentBaseVo.setVideoStartDate(JsonUtils.getString(videoJson, "videoStartDate", null));
                contentBaseVo.setVideoEndDate(JsonUtils.getString(videoJson, "videoEndDate", null));
                contentBaseVo.setLiveStatus(JsonUtils.getInt(videoJson, "liveStatus", -1));
                contentBaseVo.setLiveCount(JsonUtils.getInt(videoJson,  "liveCount", 0));
                contentBaseVo.setReserveCount(JsonUtils.getInt(videoJson,  "reserveCount", 0));
                contentBaseVo.setPlayCount(JsonUtils.getInt(videoJson, "playCount", 0));
            }
        } else if (discoverType == 2 && jsonObject != null) {//链接
            contentBaseVo.setCoverUrl(JsonUtils.getString(jsonObject, "picUrl", null));
            contentBaseVo.setContentName(JsonUtils.getString(jsonObject, "title", null));
            contentBaseVo.setLinkUrl(JsonUtils.getString(jsonObject, "linkUrl", null));
            contentBaseVo.setStartDate(JsonUtils.getString(jsonObject, "startDate", null));
        }
        contentBaseVo.setDiscoveryTypeId(discoverType);
        if (jsonObject != null) {
            contentBaseVo.setRecommend(JsonUtils.getBoolean(jsonObject, "isRecommend", false));
        }
        String temObject = JsonUtils.getString(object, "userInfo", null);
        if (!TextUtils.isEmpty(temObject)) {
            contentBaseVo.setUserInfo(JsonUtils.fromJson(temObject, UserBaseInfoVo.class));
        }
        return contentBaseVo;
    }

    /**
     * Has no guard on content and returns an empty list when "subjectList" is absent. Each entry
     * is turned back into JSON text and mapped by JsonUtils.fromJson, and null results are
     * dropped, so the list may be shorter than the array. A JSONException keeps what was parsed
     * before it.
     */
    public static List<SubjectVo> parseSubjectList(String content) {
        List<SubjectVo> subjectVoList = new ArrayList<>();
        JSONArray contentArray = JsonUtils.readJsonArray(content, "subjectList", (JSONArray) null);
        if (contentArray != null) {
            try {
                if (contentArray.length() > 0) {
                    int length = contentArray.length();
                    for (int i = 0; i < length; i++) {
                        SubjectVo subjectVo = JsonUtils.fromJson(contentArray.get(i).toString(), SubjectVo.class);
                        if (subjectVo != null) {
                            subjectVoList.add(subjectVo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return subjectVoList;
    }

    /**
     * uins must not be null, since its size is read first. The output keeps the input order and
     * copies user id, account, nick, group nick and identity for each member.
     */
    public static List<UserInfoItem> toUserInfoItems(List<PacketTGroup.GroupMemberInfo> uins) {
        int size = uins.size();
        List<UserInfoItem> sessionUserItems = new ArrayList<>();
        UserInfoItem sessionUserItem;
        for (int i=0;i<size;i++) {
            sessionUserItem=new UserInfoItem();
            sessionUserItem.setUserId(uins.get(i).getUserId());
            sessionUserItem.setAccount(uins.get(i).getAccount());
            sessionUserItem.setNick(uins.get(i).getNick());
            sessionUserItem.setGNick(uins.get(i).getGNick());
            sessionUserItem.setIdentity(uins.get(i).getIdentity());
            sessionUserItems.add(sessionUserItem);
        }
        return sessionUserItems;
    }

    /**
     * A member list sent as JSON, each entry in UserInfoItem's own field names; empty or bad JSON
     * gives an empty list.
     */
    public static List<UserInfoItem> parseUserInfoItems(String json) {
        List<UserInfoItem> items = null;
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // UserInfoItem objects rather than generic maps, and the JSON keys must match
            // UserInfoItem's field names.
            items = new Gson().fromJson(json, new TypeToken<List<UserInfoItem>>() {}.getType());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return items == null ? new ArrayList<UserInfoItem>() : items;
    }

    /**
     * Each language array goes through parseReportTypeItems, so a missing array gives an empty
     * list rather than null.
     */
    public static ReportTypeVo parseReportTypeVo(String content) {
        ReportTypeVo reportTypeVo = new ReportTypeVo();
        JSONArray englisArray = JsonUtils.readJsonArray(content, "english", (JSONArray) null);
        reportTypeVo.setChineseReportTypeList(parseReportTypeItems(englisArray));
        englisArray = JsonUtils.readJsonArray(content, "chinese", (JSONArray) null);
        reportTypeVo.setChineseReportTypeList(parseReportTypeItems(englisArray));
        return reportTypeVo;
    }

    /**
     * Each array entry is an object whose keys are report type numbers and whose values are names,
     * and every key becomes one item: [{"1":"Spam","2":"Abuse"}] gives the items (1, Spam) and (2,
     * Abuse). Keys must be decimal integers, because Integer.valueOf throws NumberFormatException,
     * which the JSONException handler does not catch. A JSONException keeps the items gathered so
     * far.
     */
    private static List<ReportTypeItem> parseReportTypeItems(JSONArray contentArray) {
        List<ReportTypeItem> reportTypeList = new ArrayList<>();
        if (contentArray != null) {
            try {
                if (contentArray.length() > 0) {
                    int length = contentArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = contentArray.getJSONObject(i);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = jsonObject.getString(key);
                            ReportTypeItem reportTypeItem = new ReportTypeItem();
                            reportTypeItem.setReportName(value);
                            reportTypeItem.setReportType(Integer.valueOf(key));
                            reportTypeList.add(reportTypeItem);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reportTypeList;
    }

    /**
     * Returns the names from the list stored as the Chinese report types, in list order. A null
     * object, or a null or empty list, gives null rather than an empty list.
     */
    public static List<String> toReportNameList(ReportTypeVo reportTypeVo) {
        if (reportTypeVo == null) {
            return null;
        }
        List<ReportTypeItem> reportTypeList = reportTypeVo.getChineseReportTypeList();
        if (reportTypeList == null || reportTypeList.size() == 0) {
            return null;
        }
        int size = reportTypeList.size();
        List<String> reportNameList = new ArrayList<>();
        for (int i=0;i<size;i++) {
            reportNameList.add(reportTypeList.get(i).getReportName());
        }
        return reportNameList;
    }

    /**
     * studyRecordVo must not be null. The duration is cast to long before it is stored, and the
     * created time is stored in the form TimeFormatter.formatTime returns rather than as the raw
     * value.
     */
    public static ContentStudyRecord toStudyRecord(StudyRecordVo studyRecordVo) {
        ContentStudyRecord model = new ContentStudyRecord();
        model.setContentId(studyRecordVo.getContentId());
        model.setContentType(studyRecordVo.getContentType());
        model.setContentDuration((long) studyRecordVo.getContentDuration());
        model.setStudyTime(studyRecordVo.getStudyTime());
        model.setCreatedTime(TimeFormatter.formatTime(studyRecordVo.getCreatedTime()));
        model.setParentId(studyRecordVo.getParentId());
        return model;
    }
}
