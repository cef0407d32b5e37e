package com.quavivik.ralnotor.business.logic.object;

import java.io.Serializable;
import java.util.List;

public class MenuPowerListVo implements Serializable {
    private List<MenuPowerVo> result;

    public List<MenuPowerVo> getResult() {
        return result;
    }
}
