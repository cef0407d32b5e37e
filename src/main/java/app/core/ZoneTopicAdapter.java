/*
 * Specializes ZoneTopicAdapter2 with a fixed third constructor argument of 1 and chooses each
 * row's view type from its topic's type.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneTopicItemVO;

import java.util.List;

public class ZoneTopicAdapter extends ZoneTopicAdapter2{

    public ZoneTopicAdapter(Context mContext, List<ZoneTopicItemVO> topics) {
        super(mContext, topics, 1);
    }

    // Maps the topic type to the view type of its row
    @Override
    public int getItemViewType(int position) {
        ZoneTopicItemVO item = topics.get(position);
        // Topic type 3 keeps view type 3 and type 2 maps to 4; a null item or any other type falls
        // back to 2.
        if(item != null && item.getType() == 3) {
            return 3;
        }
        else if(item != null && item.getType() == 2) {
            return 4;
        }
        else {
            return 2;
        }
    }

}
