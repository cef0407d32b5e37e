/*
 * Turns remote discovery entities (image banners, icon banners and content floors) into card
 * objects with items, style and, for floors, a header and footer, then serializes each card with
 * Gson and re-parses it into an org.json JSONObject. Each public convert method returns null if
 * that parse throws. For a content floor, convertToContentCard first builds the header and the
 * footer, whose link data comes from getFooterViewScheme. It then maps each content entry through
 * mockContentItem, stamps it with the footer's channel, floor and category, and reports it to
 * BiCenter with a running serial number. The helper keeps no mutable state; link formats come from
 * the SchemeHelper companion.
 */
package com.quavivik.ralnotor.discover.core.ancient.data.convert;

import app.core.AppConfig6;
import app.core.BiCenter;
import app.core.ConfigManager;

import com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.Companion.CHANNEL_FILTER;

/**
 * 将线上数据转换为mock数据
 */
public final class ConvertHelper {
    /**
     * Single shared instance created in the static initializer. The class has no instance fields,
     * so every call through it depends only on its arguments and the external singletons it reads.
     */
    public static final com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper INSTANCE;

    static {
        INSTANCE = new com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper();
    }

    /**
     * Private so that INSTANCE is the only instance.
     */
    private ConvertHelper() {
    }

    /**
     * Builds a "container-banner" card with one item per banner entity and a fixed auto-scrolling,
     * infinite carousel style. Returns null only when the Gson output fails to parse as a
     * JSONObject.
     */
    public final org.json.JSONObject convertToBannerCard(java.lang.String channelId,
                                                        java.util.List<? extends com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ImgBannerListEntity> bannerListEntities) {
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockBannerCard card = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockBannerCard();
        card.setType("container-banner");
        java.util.ArrayList items = new java.util.ArrayList();
        // Each entity is stored unchanged as the item's data, and every item gets the same
        // channelId. A null list throws NullPointerException from the for-each loop.
        for (java.lang.Object element : bannerListEntities) {
            com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ImgBannerListEntity it = (com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ImgBannerListEntity) element;
            com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockBannerItem item = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockBannerItem();
            item.setType(10001);
            item.setData(it);
            item.setChannelId(channelId);
            items.add(item);
        }
        card.setItems((java.util.List) items);
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.StyleEntity style = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.StyleEntity();
        // Style values are set as strings: a 5000 scroll value and the text "true", not a number
        // or a boolean.
        style.setAutoScroll("5000");
        style.setInfinite("true");
        java.lang.StringBuilder selectedImg = new java.lang.StringBuilder();
        selectedImg.append("drawable://");
        selectedImg.append(com.quavivik.ralnotor.discover.R.drawable.discover_indicator_selected);
        style.setIndicatorImg1(selectedImg.toString());
        java.lang.StringBuilder defaultImg = new java.lang.StringBuilder();
        defaultImg.append("drawable://");
        defaultImg.append(com.quavivik.ralnotor.discover.R.drawable.discover_indicator_default);
        style.setIndicatorImg2(defaultImg.toString());
        java.lang.StringBuilder indicatorGap = new java.lang.StringBuilder();
        // Appending to an empty string turns the count into text. The indicator gap is the number
        // of banner items, so four banners give "4", and an empty list gives "0".
        indicatorGap.append((java.lang.Object) "");
        indicatorGap.append(items.size());
        style.setIndicatorGap(indicatorGap.toString());
        style.setPageHeight("300");
        card.setStyle(style);
        try {
            // The card is serialized to a JSON string and parsed back into a JSONObject. A
            // JSONException is printed and null is returned, so callers must handle a null card.
            return new org.json.JSONObject(new com.google.gson.Gson().toJson(card));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a grid card whose column layout and item type depend on iconShowType and on how many
     * icons there are.
     */
    public final org.json.JSONObject convertToCategoryCard(java.lang.String channelId, int iconShowType,
                                                           java.util.List<? extends com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.IconBannerListEntity> iconBannerList) {
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockBannerCard card = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockBannerCard();
        // Show type 3 forces three columns. Otherwise the list size picks the layout: 6 icons
        // gives 6 % 3 == 0 and three columns, 8 icons gives four columns, and an empty list also
        // gives three columns.
        if (iconShowType == 3) {
            card.setType("container-threeColumn");
        } else {
            card.setType(iconBannerList.size() % 3 == 0 ? "container-threeColumn" : "container-fourColumn");
        }
        java.util.ArrayList items = new java.util.ArrayList();
        for (java.lang.Object element : iconBannerList) {
            com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.IconBannerListEntity it = (com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.IconBannerListEntity) element;
            com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockBannerItem item = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockBannerItem();
            // The item type follows the same iconShowType test as the card type, so a show-type-3
            // card holds only type-201 items and any other card holds type-200 items.
            if (iconShowType == 3) {
                item.setType(201);
            } else {
                item.setType(200);
            }
            item.setData(it);
            item.setChannelId(channelId);
            items.add(item);
        }
        card.setItems((java.util.List) items);
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.StyleEntity style = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.StyleEntity();
        style.setBgColor("#FFFFFF");
        // The margin is passed as a single string holding four values, not as a numeric array.
        style.setMargin("[9,9,9,9]");
        card.setStyle(style);
        try {
            return new org.json.JSONObject(new com.google.gson.Gson().toJson(card));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps one content entry and picks its item type from the content type and, for some types,
     * from live statuses in its sub-content. Returns null when the content type is not 1 to 5, or
     * when a type-1 entry's first sub-content has an unhandled live status.
     */
    public final com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentItem<com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ContentListEntity> mockContentItem(java.lang.String channelId,
                                                                                                                                                                                                com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ContentListEntity contentListEntity) {
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentItem contentItem = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentItem(contentListEntity);
        if (contentListEntity.getContentType() == 1) {
            // A type-1 entry with a null or empty sub-content list skips this block, so no type is
            // set here; the item is still returned with its channel set.
            if (contentListEntity.getSubContentList() != null && contentListEntity.getSubContentList().size() > 0) {
                com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.SubContentListEntity firstSubContent = contentListEntity.getSubContentList().get(0);
                // Only the first sub-content decides the type. Live status 0, 10 and 11 map to
                // three item types, and any other status drops the whole entry.
                if (firstSubContent.getLiveStatus() == 0) {
                    contentItem.setType(1012);
                } else if (firstSubContent.getLiveStatus() == 10) {
                    contentItem.setType(1011);
                } else if (firstSubContent.getLiveStatus() == 11) {
                    contentItem.setType(1013);
                } else {
                    return null;
                }
            }
        } else if (contentListEntity.getContentType() == 2) {
            contentItem.setType(1021);
        } else if (contentListEntity.getContentType() == 3) {
            contentItem.setType(1031);
            // For type 3 the item type is fixed, and each sub-content gets its own type id from
            // its live status. This changes the entity objects in place, so the caller's list sees
            // the new ids.
            java.util.List<com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.SubContentListEntity> subContentList = contentListEntity.getSubContentList();
            if (subContentList != null) {
                for (com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.SubContentListEntity subContentListEntity : subContentList) {
                    if (subContentListEntity.getLiveStatus() == 0) {
                        subContentListEntity.setDisCoverTypeId(1012L);
                    } else if (subContentListEntity.getLiveStatus() == 10) {
                        subContentListEntity.setDisCoverTypeId(1011L);
                    } else {
                        if (subContentListEntity.getLiveStatus() == 11) {
                            subContentListEntity.setDisCoverTypeId(1013L);
                        }
                    }
                }
            }
        } else if (contentListEntity.getContentType() == 4) {
            contentItem.setType(1041);
        } else if (contentListEntity.getContentType() == 5) {
            contentItem.setType(1051);
            if (contentListEntity.getSubContentList() != null) {
                java.util.List<com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.SubContentListEntity> subContentList = contentListEntity.getSubContentList();
                if (subContentList.size() > 0) {
                    // Overwrites the first sub-content's link in place. It is the configured web
                    // base joined with "m/zhuanti/" and the content id, so a base "B/" and content
                    // id 42 give "B/m/zhuanti/42". If the config value is null, the link starts
                    // with the text "null".
                    subContentList.get(0).setLinkUrl(ConfigManager.getInstance().getConfig("ct_web_browser_url_v6") + "m/zhuanti/" + contentListEntity.getContentId());
                }
            }
        } else {
            return null;
        }
        // Set on every returned item. convertToContentCard later replaces it with the footer's
        // channel id.
        contentItem.setChannelId(channelId);
        return contentItem;
    }

    /**
     * Builds a "container-flow" card for one floor, with a header, a footer and one item per
     * content entry that mockContentItem accepts. Each accepted item is also reported to BiCenter
     * as displayed.
     */
    public final org.json.JSONObject convertToContentCard(java.lang.String fromChannel,
                                                          java.lang.String fromChannelId,
                                                          com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.FloorListEntity floorListEntity) {
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentCard<com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentItem<com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ContentListEntity>> card = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentCard();
        card.setType("container-flow");
        // Header and footer must be built before the loop, because every item copies its channel,
        // floor id and category from the footer data. Without the footer, those fields would be
        // null.
        com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper.INSTANCE.makeHeaderOrFooter(com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper.HeaderOrFooter.Header, floorListEntity, fromChannel, fromChannelId, card);
        com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper.INSTANCE.makeHeaderOrFooter(com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper.HeaderOrFooter.Footer, floorListEntity, fromChannel, fromChannelId, card);
        java.util.ArrayList items = new java.util.ArrayList();
        int serialNo = 1;
        // A floor with a null content list throws NullPointerException here. An empty list gives a
        // card with no items.
        for (com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ContentListEntity contentListEntity : floorListEntity.getContentList()) {
            com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentItem contentItem = com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper.INSTANCE.mockContentItem(fromChannelId, contentListEntity);
            // Entries that mockContentItem rejects are neither added nor reported, and they take
            // no serial number. With three entries where the second is rejected, the others get
            // serial numbers 1 and 2.
            if (contentItem != null) {
                com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.FooterEntity footer = card.getFooter();
                com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.HeaderFooterDataEntity data = footer != null ? footer.getData() : null;
                // The footer data repeats fromChannelId, the floor id as text and the category
                // chosen in getFooterViewScheme. This overwrites the channel set by
                // mockContentItem with the same value.
                contentItem.setChannelId(data != null ? data.getChannelId() : null);
                com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.FooterEntity footer2 = card.getFooter();
                com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.HeaderFooterDataEntity data2 = footer2 != null ? footer2.getData() : null;
                contentItem.setFloorId(data2 != null ? data2.getFloorId() : null);
                com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.FooterEntity footer3 = card.getFooter();
                com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.HeaderFooterDataEntity data3 = footer3 != null ? footer3.getData() : null;
                contentItem.setCategory(data3 != null ? data3.getCategory() : null);
                try {
                    java.util.HashMap params = new java.util.HashMap();
                    // the serial number only advances once the item has been reported
                    int nextSerialNo = serialNo + 1;
                    java.lang.String type = "";
                    // Only these item types have a report label. Type 1021, used for content type
                    // 2, falls through, so it is reported with an empty type.
                    switch (contentItem.getType()) {
                        case 1011:
                            type = "video";
                            break;
                        case 1012:
                            type = "video";
                            break;
                        case 1013:
                            type = "video";
                            break;
                        case 1031:
                            type = "user";
                            break;
                        case 1041:
                            type = "group";
                            break;
                        case 1051:
                            type = "subject";
                            break;
                    }
                    params.put("type", type);
                    params.put("contentid", java.lang.String.valueOf(contentListEntity.getContentId()));
                    // A null channel id is reported as an empty string. The floor id is reported
                    // as the floor's own id, never the one rewritten for the link.
                    params.put("channelid", fromChannelId == null ? "" : fromChannelId);
                    params.put("floorid", java.lang.String.valueOf(floorListEntity.getId()));
                    params.put("serial_no", java.lang.String.valueOf(serialNo));
                    BiCenter.onContentListDisplay(AppConfig6.getInstance().getContext(), params);
                    serialNo = nextSerialNo;
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
                items.add(contentItem);
            }
        }
        card.setItems((java.util.List) items);
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.StyleEntity style = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.StyleEntity();
        style.setBgColor("#FFFFFF");
        card.setStyle(style);
        try {
            return new org.json.JSONObject(new com.google.gson.Gson().toJson(card));
        } catch (org.json.JSONException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Attaches either a footer or a header to the card, and both carry link data from
     * getFooterViewScheme for the same floor and channel.
     */
    private final void makeHeaderOrFooter(com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper.HeaderOrFooter headerOrFooter, com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.FloorListEntity floorListEntity, java.lang.String fromChannel, java.lang.String fromChannelId, com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentCard<com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.MockContentItem<com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ContentListEntity>> card) {
        // Each call builds a fresh data entity, so the header and the footer hold separate but
        // equal objects, and changing one does not change the other.
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.HeaderFooterDataEntity headerFooterData = getFooterViewScheme(fromChannel, fromChannelId, floorListEntity);
        // Only Footer builds a footer; every other value falls through and builds a header.
        if (headerOrFooter == com.quavivik.ralnotor.discover.core.ancient.data.convert.ConvertHelper.HeaderOrFooter.Footer) {
            com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.FooterEntity footer = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.FooterEntity();
            footer.setType(1062);
            footer.setTitle("查看更多");
            footer.setData(headerFooterData);
            card.setFooter(footer);
            return;
        }
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.HeaderEntity header = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.HeaderEntity();
        // The header's title is the floor's name, while the footer uses a fixed title.
        header.setTitle(floorListEntity.getName());
        header.setType(1061);
        header.setData(headerFooterData);
        card.setHeader(header);
    }

    /**
     * <p> 构建footer的数据实体
     */
    public final com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.HeaderFooterDataEntity getFooterViewScheme(java.lang.String fromChannel,
                                                                                                                                 java.lang.String fromChannelId,
                                                                                                                                 com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.FloorListEntity floorListEntity) {
        // Builds the link data shared by a floor's header and footer: a scheme URL, the floor id
        // as text, the channel id and a category. Official floors link to a channel list, and all
        // other floors link to a custom page.
        com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.HeaderFooterDataEntity headerFooterDataEntity = new com.quavivik.ralnotor.discover.core.ancient.data.convert.mock.BaseCard.HeaderFooterDataEntity();
        long floorId = floorListEntity.getId();
        java.lang.String category = "";
        if (floorListEntity.isIsOffice()) {
            // A channel counts as the recommend channel when its name contains "推荐". A null
            // channel name never matches.
            boolean isRecommend = fromChannel != null && fromChannel.contains("推荐");
            java.lang.String resourceName = floorListEntity.getName();
            // An official floor whose id is not 2, 3 or 4 keeps its own name and id, uses resource
            // type 2, and leaves the category empty.
            int resourceType = 2;
            // official floors 2, 3 and 4 link to the live, announce and pay-group lists
            if (floorId == 2) {
                if (isRecommend) {
                    resourceName = com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getLiveEntry().getThird();
                    floorId = 1;
                } else {
                    // String concatenation turns a null channel name into the text "null",
                    // followed by the suffix.
                    resourceName = fromChannel + "·直播";
                    if (fromChannelId != null) {
                        // A channel id that is not a valid long throws NumberFormatException,
                        // which is not caught here and reaches the caller.
                        floorId = java.lang.Long.parseLong(fromChannelId);
                    } else {
                        floorId = 1;
                    }
                }
                category = "live";
                resourceType = 2;
            } else if (floorId == 3) {
                if (isRecommend) {
                    resourceName = com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getAnnounceEntry().getThird();
                    floorId = 1;
                } else {
                    resourceName = fromChannel + "·预告";
                    if (fromChannelId != null) {
                        floorId = java.lang.Long.parseLong(fromChannelId);
                    } else {
                        floorId = 1;
                    }
                }
                category = "announce";
                resourceType = 3;
            } else if (floorId == 4) {
                if (isRecommend) {
                    resourceName = com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getPayGroupEntry().getThird();
                    floorId = 1;
                } else {
                    resourceName = fromChannel + "·付费群";
                    if (fromChannelId != null) {
                        floorId = java.lang.Long.parseLong(fromChannelId);
                    } else {
                        floorId = 1;
                    }
                }
                category = "paygroup";
                resourceType = 4;
            }
            // The channel list link is filled with the resource name, the possibly rewritten floor
            // id, the resource type and the hot filter. It is then nested as the last argument of
            // the general scheme format, after the host and the channel path.
            java.lang.String nativeScheme = java.lang.String.format(com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getChannelSchemeFormat(), java.util.Arrays.copyOf(new java.lang.Object[]{resourceName, java.lang.Long.valueOf(floorId), java.lang.Integer.valueOf(resourceType), CHANNEL_FILTER.HOT.getFilter()}, 4));
            java.lang.String schemeUrl = java.lang.String.format(com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getSchemeFormat(), java.util.Arrays.copyOf(new java.lang.Object[]{com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getSchemeHost(), com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getChannelPath(), nativeScheme}, 3));
            headerFooterDataEntity.setSchemeUrl(schemeUrl);
        } else {
            // A non-official floor keeps its own name and id, uses the custom path, and gets the
            // category "custom".
            java.lang.String nativeScheme2 = java.lang.String.format(com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getCustomSchemeFormat(), java.util.Arrays.copyOf(new java.lang.Object[]{floorListEntity.getName(), java.lang.Long.valueOf(floorId)}, 2));
            java.lang.String schemeUrl2 = java.lang.String.format(com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getSchemeFormat(), java.util.Arrays.copyOf(new java.lang.Object[]{com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getSchemeHost(), com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper.companion.getCustomPath(), nativeScheme2}, 3));
            headerFooterDataEntity.setSchemeUrl(schemeUrl2);
            category = "custom";
        }
        // Uses the floor's own id, not the rewritten one. For example, official floor 3 in channel
        // "X" with id "12" links with floor id 12, resource type 3 and category "announce", but it
        // stores the floor id "3".
        headerFooterDataEntity.setFloorId(java.lang.String.valueOf(floorListEntity.getId()));
        headerFooterDataEntity.setChannelId(fromChannelId);
        headerFooterDataEntity.setCategory(category);
        return headerFooterDataEntity;
    }

    /**
     * Tells makeHeaderOrFooter which part of a content card to build; convertToContentCard uses
     * both values, first Header and then Footer.
     */
    public enum HeaderOrFooter {
        Header, Footer
    }
}
