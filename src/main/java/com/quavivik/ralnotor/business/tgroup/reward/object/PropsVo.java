package com.quavivik.ralnotor.business.tgroup.reward.object;

import java.io.Serializable;

/**
 * One paid prop of the reward list (query_props_list's propsList): its id, name, price and image.
 */
public class PropsVo implements Serializable {
    private int propsId;
    private String name;
    private double price;
    private String img;

    public int getPropsId() {
        return propsId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }
}
