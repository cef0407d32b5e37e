package com.quavivik.ralnotor.business.tgroup.reward.object;

import java.io.Serializable;
import java.util.List;

public class PropsDataVo implements Serializable {
    private List<PropsVo> propsList;

    public List<PropsVo> getPropsList() {
        return propsList;
    }
}
