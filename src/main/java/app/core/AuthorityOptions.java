/*
 * Builds the list of group verification option codes that a member role may choose, and maps each
 * code to its display string. The list from getAuthorityOptions is meant to feed
 * getAuthorityLabels, which returns labels in the same order. The role passed for labels only
 * changes the text for code 2.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.group.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群验证方式的可选项及对应文案
 */

public class AuthorityOptions {


    // 选项值：0 自动通过，1 需要验证，2 禁止，3 收费
    public static List<Integer> getAuthorityOptions(int memberRole, boolean costPayment){

        List<Integer> result = new ArrayList<>();

        // Roles 1 and 2 get the same options, role 3 gets only 2 and 3, and any other role gets an
        // empty list. Example: role 3 with costPayment true gives [3], and role 1 with costPayment
        // false gives [0, 1, 2].
        switch (memberRole){
            case 1:
                result.add(0);
                result.add(1);
                if(!costPayment){
                    result.add(2);
                }
                break;
            case 2:
                result.add(0);
                result.add(1);
                if(!costPayment){
                    result.add(2);
                }
                break;
            case 3:
                if(!costPayment){
                    result.add(2);
                }
                result.add(3);
                break;
        }
        return result;
    }

    public static List<String> getAuthorityLabels(Context context, List<Integer> options, int role) {

        List<String> result = new ArrayList<>();

        // One label per option, in the same order, so list positions line up with the option list.
        for(int i = 0, count = options.size() ; i < count ; i++){
            result.add(getAuthorityLabel(context, options.get(i),role));
        }

        return result;
    }

    public static String getAuthorityLabel(Context context, int authority, int role) {

        switch (authority) {
            case 0:
                return context.getString(R.string.cc_group_verify_auto);
            case 1:
                return context.getString(R.string.cc_group_verify_authority_need);
            case 2:
                // Under role 3, code 2 shows the stop-selling text instead of the forbid text.
                // Unknown codes fall through to an empty string.
                if(3 == role){
                    return context.getString(R.string.cc_group_stop_sell);
                }
                return context.getString(R.string.cc_group_verify_forbid);
            case 3:
                return context.getString(R.string.cc_group_verify_charge);
            default:
                return "";
        }
    }


}
