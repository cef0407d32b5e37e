package com.quavivik.ralnotor.group.ui.board.remote.data;

import java.io.Serializable;
import java.util.List;

/**
 * The board after an add or replace.
 */
public class BoardResultDataVo implements Serializable {
    private List<BoardVo> items;

    public List<BoardVo> getItems() {
        return items;
    }

    public void setItems(List<BoardVo> items) {
        this.items = items;
    }
}
