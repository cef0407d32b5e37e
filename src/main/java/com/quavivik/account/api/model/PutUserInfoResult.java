/*
 * Gson model for the reply to a user info update. It extends BaseAccountModel and maps the "data"
 * object to one StatusInfo per updated field: nickname, birthday, gender and signature. Each
 * StatusInfo holds a success flag and a message. The toString methods nest, so printing the result
 * prints every status, e.g. StatusInfo{success=true, message='ok'}.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

public class PutUserInfoResult extends BaseAccountModel {

    /**
     * Null when the JSON has no "data" member; toString then prints data=null.
     */
    @SerializedName("data")
    private PutUserInfoResultData data;

    public PutUserInfoResultData getData() {
        return data;
    }

    public void setData(PutUserInfoResultData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PutUserInfoResult{");
        sb.append("data=").append(data);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each field maps one snake_case JSON key. A status the response leaves out stays null, so
     * callers must check before calling isSuccess.
     */
    public static class PutUserInfoResultData {

        @SerializedName("nick_name_status")
        private StatusInfo nickNameStatus;

        @SerializedName("birthday_status")
        private StatusInfo birthdayStatus;

        @SerializedName("gender_status")
        private StatusInfo genderStatus;

        @SerializedName("signature_status")
        private StatusInfo signatureStatus;

        public StatusInfo getNickNameStatus() {
            return nickNameStatus;
        }

        public void setNickNameStatus(StatusInfo nickNameStatus) {
            this.nickNameStatus = nickNameStatus;
        }

        public StatusInfo getBirthdayStatus() {
            return birthdayStatus;
        }

        public void setBirthdayStatus(StatusInfo birthdayStatus) {
            this.birthdayStatus = birthdayStatus;
        }

        public StatusInfo getGenderStatus() {
            return genderStatus;
        }

        public void setGenderStatus(StatusInfo genderStatus) {
            this.genderStatus = genderStatus;
        }

        public StatusInfo getSignatureStatus() {
            return signatureStatus;
        }

        public void setSignatureStatus(StatusInfo signatureStatus) {
            this.signatureStatus = signatureStatus;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("PutUserInfoResultData{");
            sb.append("nickNameStatus=").append(nickNameStatus);
            sb.append(", birthdayStatus=").append(birthdayStatus);
            sb.append(", genderStatus=").append(genderStatus);
            sb.append(", signatureStatus=").append(signatureStatus);
            sb.append('}');
            return sb.toString();
        }
    }

    public static class StatusInfo {

        /**
         * Defaults to false when the JSON omits "success", so a missing flag makes isSuccess
         * return false.
         */
        @SerializedName("success")
        private boolean success;

        @SerializedName("message")
        private String message;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("StatusInfo{");
            sb.append("success=").append(success);
            // The message is wrapped in single quotes, so a null message prints as 'null'.
            sb.append(", message='").append(message).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
