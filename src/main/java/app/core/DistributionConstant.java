package app.core;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Distribution模块中使用到的常量类
 */
@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/distribution/constant/Constant;", "", "()V", "Companion", "ralnotor_distribution_release"}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, k = 1)
public final class DistributionConstant {

    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    public static final int statusUnPromote;
    public static int rankGolden;
    public static int rankSliver;
    public static int rankCropper;
    public static int statusPromoting;
    public static int statusWillPromote;
    public static int promotersTypeAll;
    public static int promotersTypePartial;
    public static int promotersTypeUnchange;
    public static int promoterSelectRequestCode;
    public static int promoteDetailRequestCode;
    public static int promoterSelectResultCode;
    public static int promoteDetailResultCode;
    @NotNull
    public static String promotersAllKey;
    @NotNull
    public static String rankLevelKey;
    @NotNull
    public static String partialCountKey;
    @NotNull
    public static String addUserIdListKey;
    @NotNull
    public static String deleteUserIdListKey;
    @NotNull
    public static String detailInfoKey;
    @NotNull
    public static String deleteUpdateKey;
    public static int promotersUpdateValue;
    public static int promoteStatusYes;
    public static int promoteStatusNo;
    public static int promoteStatusRemove;
    /** A product not promoted yet: its detail's save invites the promoters (the detail's promote state). */
    public static int promoteInvitePromoter;
    @NotNull
    public static String promoteContactPath;
    @NotNull
    public static String promoteInvitePath;

    static {
        statusUnPromote = 0;
        rankGolden = 10;
        rankSliver = 20;
        rankCropper = 30;
        statusPromoting = 1;
        statusWillPromote = -1;
        promotersTypeAll = 1;
        promotersTypePartial = 2;
        promotersTypeUnchange = 3;
        promoterSelectRequestCode = 4097;
        promoteDetailRequestCode = 8193;
        promoterSelectResultCode = 4098;
        promoteDetailResultCode = 8194;
        promotersAllKey = "extra_bundle_promoters_all";
        rankLevelKey = "extra_bundle_promoters_rank_level";
        partialCountKey = "extra_bundle_promoters_partial_count";
        addUserIdListKey = "extra_bundle_promoters_add_user_id_list";
        deleteUserIdListKey = "extra_bundle_promoters_delete_user_id_list";
        detailInfoKey = "extra_bundle_promoters_detail_info";
        deleteUpdateKey = "extra_bundle_promoters_delete_update";
        promotersUpdateValue = 1;
        promoteStatusYes = 1;
        promoteStatusNo = 2;
        promoteStatusRemove = -1;
        promoteInvitePromoter = statusUnPromote;
        promoteContactPath = "m/distribution/promoter/contact/";
        promoteInvitePath = "m/distribution/manage/invite/";
    }

    public static final int getPromoterSelectRequestCode() {
        return promoterSelectRequestCode;
    }

    @NotNull
    public static final String getAddUserIdListKey() {
        return addUserIdListKey;
    }

    public static final int getPromotersTypeUnchange() {
        return promotersTypeUnchange;
    }

    public static final int getPromotersUpdateValue() {
        return promotersUpdateValue;
    }

    public static final int getPromotersTypeAll() {
        return promotersTypeAll;
    }

    public static final int getPromoteStatusRemove() {
        return promoteStatusRemove;
    }

    public static final int getPromoteStatusNo() {
        return promoteStatusNo;
    }

    public static final int getPromoteStatusYes() {
        return promoteStatusYes;
    }

    @NotNull
    public static final String getPromoteContactPath() {
        return promoteContactPath;
    }

    public static final int getStatusPromoting() {
        return statusPromoting;
    }

    @NotNull
    public static final String getPromoteInvitePath() {
        return promoteInvitePath;
    }

    public static final int getPromoterSelectResultCode() {
        return promoterSelectResultCode;
    }

    public static final int getStatusUnPromote() {
        return statusUnPromote;
    }

    public static final int getPromoteDetailResultCode() {
        return promoteDetailResultCode;
    }

    public static final int getRankSliver() {
        return rankSliver;
    }

    public static final int getRankCropper() {
        return rankCropper;
    }

    @NotNull
    public static final String getRankLevelKey() {
        return rankLevelKey;
    }

    public static final int getPromoteDetailRequestCode() {
        return promoteDetailRequestCode;
    }

    public static final int getRankGolden() {
        return rankGolden;
    }

    @NotNull
    public static final String getPromotersAllKey() {
        return promotersAllKey;
    }

    @NotNull
    public static final String getDetailInfoKey() {
        return detailInfoKey;
    }

    @NotNull
    public static final String getPartialCountKey() {
        return partialCountKey;
    }

    public static final int getStatusWillPromote() {
        return statusWillPromote;
    }

    @NotNull
    public static final String getDeleteUpdateKey() {
        return deleteUpdateKey;
    }

    public static final int getPromotersTypePartial() {
        return promotersTypePartial;
    }

    @NotNull
    public static final String getDeleteUserIdListKey() {
        return deleteUserIdListKey;
    }

    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/distribution/constant/Constant$Companion;", "", "()V", "EXTRA_BUNDLE_PROMOTERS_ADD_USER_ID_LIST", "", "getEXTRA_BUNDLE_PROMOTERS_ADD_USER_ID_LIST", "()Ljava/lang/String;", "EXTRA_BUNDLE_PROMOTERS_ALL", "getEXTRA_BUNDLE_PROMOTERS_ALL", "EXTRA_BUNDLE_PROMOTERS_DELETE_USER_ID_LIST", "getEXTRA_BUNDLE_PROMOTERS_DELETE_USER_ID_LIST", "EXTRA_BUNDLE_PROMOTERS_DETAIL_INFO", "getEXTRA_BUNDLE_PROMOTERS_DETAIL_INFO", "EXTRA_BUNDLE_PROMOTERS_PARTIAL_COUNT", "getEXTRA_BUNDLE_PROMOTERS_PARTIAL_COUNT", "EXTRA_BUNDLE_PROMOTERS_RANK_LEVEL", "getEXTRA_BUNDLE_PROMOTERS_RANK_LEVEL", "EXTRA_BUNDLE_PROMOTERS_UPDATE", "getEXTRA_BUNDLE_PROMOTERS_UPDATE", "EXTRA_BUNDLE_PROMOTERS_UPDATE_VALUE", "", "getEXTRA_BUNDLE_PROMOTERS_UPDATE_VALUE", "()I", "PROMOTERS_TYPE_ALL", "getPROMOTERS_TYPE_ALL", "PROMOTERS_TYPE_PARTIAL", "getPROMOTERS_TYPE_PARTIAL", "PROMOTERS_TYPE_UNCHANGE", "getPROMOTERS_TYPE_UNCHANGE", "PROMOTER_SELECT_REQUEST_CODE", "getPROMOTER_SELECT_REQUEST_CODE", "PROMOTER_SELECT_RESULT_CODE", "getPROMOTER_SELECT_RESULT_CODE", "PROMOTE_DETAIL_REQUEST_CODE", "getPROMOTE_DETAIL_REQUEST_CODE", "PROMOTE_DETAIL_RESULT_CODE", "getPROMOTE_DETAIL_RESULT_CODE", "PROMOTE_INVITE_PROMOTER", "getPROMOTE_INVITE_PROMOTER", "PROMOTE_PROMOTER_CONTACT", "getPROMOTE_PROMOTER_CONTACT", "PROMOTE_STATUS_NO", "getPROMOTE_STATUS_NO", "PROMOTE_STATUS_REMOVE", "getPROMOTE_STATUS_REMOVE", "PROMOTE_STATUS_YES", "getPROMOTE_STATUS_YES", "RANK_CROPPER", "getRANK_CROPPER", "RANK_GOLDEN", "getRANK_GOLDEN", "RANK_SLIVER", "getRANK_SLIVER", "STATUS_PROMOTING", "getSTATUS_PROMOTING", "STATUS_UN_PROMOTE", "getSTATUS_UN_PROMOTE", "STATUS_WILL_PROMOTE", "getSTATUS_WILL_PROMOTE", "ralnotor_distribution_release"}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000f\n\u0002\u0010\b\n\u0002\b'\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006R\u0014\u0010\u000f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0006R\u0014\u0010\u0013\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0015\u0010\u0016R\u0014\u0010\u0017\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0016R\u0014\u0010\u0019\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\u0016R\u0014\u0010\u001b\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\u0016R\u0014\u0010\u001d\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001e\u0010\u0016R\u0014\u0010\u001f\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b \u0010\u0016R\u0014\u0010!\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\"\u0010\u0016R\u0014\u0010#\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b$\u0010\u0016R\u0014\u0010%\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b&\u0010\u0006R\u0014\u0010'\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b(\u0010\u0006R\u0014\u0010)\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b*\u0010\u0016R\u0014\u0010+\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b,\u0010\u0016R\u0014\u0010-\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b.\u0010\u0016R\u0014\u0010/\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b0\u0010\u0016R\u0014\u00101\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b2\u0010\u0016R\u0014\u00103\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b4\u0010\u0016R\u0014\u00105\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b6\u0010\u0016R\u0014\u00107\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b8\u0010\u0016R\u0014\u00109\u001a\u00020\u0014X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b:\u0010\u0016\u00a8\u0006;"}, k = 1)
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final int getRankGolden() {
            return DistributionConstant.getRankGolden();
        }

        public final int getRankSliver() {
            return DistributionConstant.getRankSliver();
        }

        public final int getRankCropper() {
            return DistributionConstant.getRankCropper();
        }

        public final int getStatusPromoting() {
            return DistributionConstant.getStatusPromoting();
        }

        public final int getStatusUnPromote() {
            return DistributionConstant.getStatusUnPromote();
        }

        public final int getStatusWillPromote() {
            return DistributionConstant.getStatusWillPromote();
        }

        public final int getPromotersTypeAll() {
            return DistributionConstant.getPromotersTypeAll();
        }

        public final int getPromotersTypePartial() {
            return DistributionConstant.getPromotersTypePartial();
        }

        public final int getPromotersTypeUnchange() {
            return DistributionConstant.getPromotersTypeUnchange();
        }

        public final int getPromoterSelectRequestCode() {
            return DistributionConstant.getPromoterSelectRequestCode();
        }

        public final int getPromoteDetailRequestCode() {
            return DistributionConstant.getPromoteDetailRequestCode();
        }

        public final int getPromoterSelectResultCode() {
            return DistributionConstant.getPromoterSelectResultCode();
        }

        public final int getPromoteDetailResultCode() {
            return DistributionConstant.getPromoteDetailResultCode();
        }

        @NotNull
        public final String getPromotersAllKey() {
            return DistributionConstant.getPromotersAllKey();
        }

        @NotNull
        public final String getRankLevelKey() {
            return DistributionConstant.getRankLevelKey();
        }

        @NotNull
        public final String getPartialCountKey() {
            return DistributionConstant.getPartialCountKey();
        }

        @NotNull
        public final String getAddUserIdListKey() {
            return DistributionConstant.getAddUserIdListKey();
        }

        @NotNull
        public final String getDeleteUserIdListKey() {
            return DistributionConstant.getDeleteUserIdListKey();
        }

        @NotNull
        public final String getDetailInfoKey() {
            return DistributionConstant.getDetailInfoKey();
        }

        @NotNull
        public final String getDeleteUpdateKey() {
            return DistributionConstant.getDeleteUpdateKey();
        }

        public final int getPromotersUpdateValue() {
            return DistributionConstant.getPromotersUpdateValue();
        }

        public final int getPromoteStatusYes() {
            return DistributionConstant.getPromoteStatusYes();
        }

        public final int getPromoteStatusNo() {
            return DistributionConstant.getPromoteStatusNo();
        }

        public final int getPromoteStatusRemove() {
            return DistributionConstant.getPromoteStatusRemove();
        }

        @NotNull
        public final String getPromoteContactPath() {
            return DistributionConstant.getPromoteContactPath();
        }

        @NotNull
        public final String getPromoteInvitePath() {
            return DistributionConstant.getPromoteInvitePath();
        }
    }
}
