/*
 * Turns JSON layout and template text into a tree of ad views. parseLayout and parseTemplate
 * deserialize the text, and createView then walks the LayoutNode tree recursively through
 * createNode. Each node type goes first to ContainerFactory and only if that yields nothing to
 * ElementFactory. Attached containers repeat their first child node once per template data item,
 * while other containers build each child node once. Elements take their bound value from the
 * indexed item's element map, falling back to the template's top-level keys, and views with a
 * click attribute get a handler that runs the action and reports a click journal entry.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.templates.LayoutNode;
import com.quavivik.dsp.templates.TemplateData;
import com.quavivik.dsp.templates.TemplateView;
import com.quavivik.dsp.templates.components.ForeverSlide;

import java.util.ArrayList;
import java.util.Map;

public class TemplateParser2 {
    private static final String TAG = "TemplateParser";

    private static final int DEFAULT_TYPE = 1;
    /**
     * Template key whose value is reported as the gap Y of clicks that are not on bound items.
     */
    public static final String ORDER_KEY = "order";
    /**
     * Key inside each data item whose map is copied into the click journal entry and set as the
     * bi_bind tag of non-attached containers.
     */
    static final String G0_KEY = "g0";
    private static final String CLICK_KEY = "click";
    /**
     * Key inside each data item whose map supplies bound values and click targets per element.
     */
    private static final String ELEMENT_KEY = "element";// 元素数据

    public static LayoutNode parseLayout(String jsonLayout) {
        LayoutNode layoutNode = new LayoutNode();
        // Null or empty text gives an empty LayoutNode instead of null; other text goes to
        // JsonUtils3 with a TypeToken so the target type is passed on.
        if (TextUtils.isEmpty(jsonLayout)) {
            return layoutNode;
        }
        return (LayoutNode) JsonUtils3.fromJson(jsonLayout, new TypeToken<LayoutNode>() {
        }.getType());
    }

    public static TemplateData parseTemplate(String jsonTemplate) {
        TemplateData template = new TemplateData();
        // Same empty-input rule as parseLayout: null or empty text gives an empty TemplateData.
        if (TextUtils.isEmpty(jsonTemplate)) {
            return template;
        }

        return (TemplateData) JsonUtils3.fromJson(jsonTemplate, new TypeToken<TemplateData>() {
        }.getType());
    }

    public static View createView(Context context, LayoutNode node, TemplateData template, DSPEntity.DataBean.AD ad, Size layoutSize, TemplateView.OnDSPClickListener adListener, boolean isCache, EventBus2.Callback clickListener, String iv) {
        // The root gets no parent view, data index 0 and layoutSize as its click tracker.
        if (node == null || template == null || template.isEmpty()) {
            return null;
        }
        DSPAdView viewContainer = createNode(context, null, layoutSize, node, template, ad, adListener, 0, isCache, clickListener, iv);
        // Runs click binding on the root again with index 0; since setOnClickListener replaces the
        // previous handler, the one set here wins when both calls set one.
        attachClick(context, viewContainer, template, ad, adListener, isCache);

        // viewContainer is null when neither factory knows the root type.
        return viewContainer != null ? viewContainer.createView() : null;
    }

    /**
     * 绑定子元素数据
     */
    private static void bindItems(Context context, TemplateData template, DSPEntity.DataBean.AD ad, TemplateView.OnDSPClickListener adListener, boolean isCache, EventBus2.Callback clickListener, String iv, DSPContainer viewContainer, LayoutNode node) {
        // Builds one child per non-null data item from the same layout node. i follows the item's
        // position in the list and becomes the child's data index. Children take the container's show tracker
        // and report clicks as bound items.
        int i = 0;
        // The cast expects the template items to be a list of Gson maps; createNode calls this
        // only after checking that list is non-null.
        for (LinkedTreeMap<String, Object> item : (ArrayList<LinkedTreeMap<String, Object>>) template.get("items")) {
            if (item == null) {
                // Skipped items still advance i, so for items [A, null, B] the children get
                // indexes 0 and 2.
                i++;
                continue;
            }
            // Each child uses the container's view as parent and index i, so its elements read
            // items[i] whenever the list has more than one entry.
            DSPAdView itemView = createNode(context, viewContainer.createView(), viewContainer.getShowTracker(), node, template, ad, adListener, i, isCache, clickListener, iv);
            viewContainer.addChild(itemView);
            // isBindItems true makes the click journal use the item's own item count and gap Y
            // instead of the template's d10 and order values.
            bindClickListener(context, itemView, template, ad, i, adListener, isCache, true);
            i++;
        }
    }

    private static DSPAdView createNode(Context context, View parent, Size clickTracker, LayoutNode node, TemplateData template, DSPEntity.DataBean.AD ad, TemplateView.OnDSPClickListener adListener, int index, boolean isCache, EventBus2.Callback clickListener, String iv) {
        // 按节点类型创建容器或元素，容器会依次创建子节点

        String type = (String) node.get("type");
        // Every node key except items becomes a string attribute, including type and key.
        Attributes2 attributes = collectAttributes(node);

        // A type known to ContainerFactory wins; ElementFactory is tried only when it returns
        // null.
        DSPContainer container = ContainerFactory.createContainer(context, type, attributes);
        if (container != null) {
            ArrayList items = (ArrayList) node.get("items");
            container.setClickTracker(clickTracker);
            if (items != null) {
                // Weight starts as the number of child layout nodes; an attached container later
                // replaces it with the number of data items and renders again.
                container.setWeight(items.size());
            }
            container.setView(parent);
            container.bindListener(iv, clickListener);
            container.render();
            container.setClickTracker(clickTracker);
            // Attached containers repeat one child node per data item; the else branch builds each
            // child node once.
            if (container.isAttached()) {
                // The whole template is tagged on the container view under data_bind.
                container.createView().setTag(R.id.data_bind, template);
                ArrayList dataItems = (ArrayList) template.get("items");
                if (dataItems != null) {
                    container.setWeight(dataItems.size());
                    container.render();
                }
                attachClickAt(context, container, template, ad, index, adListener, isCache);

                ArrayList items1 = (ArrayList) node.get("items");
                if (dataItems != null && items1 != null && !items1.isEmpty()) {
                    // Only the first child layout node serves as the item pattern; further child
                    // nodes are not built in this branch.
                    LayoutNode child = new LayoutNode((Map<String, Object>) items1.get(0));

                    bindItems(context, template, ad, adListener, isCache, clickListener, iv, container, child);
                    // 两项数据时再绑定一组子元素
                    if ((dataItems.size() == 2) && (container instanceof ForeverSlide)) {
                        // With exactly two data items a ForeverSlide gets four children, with
                        // indexes 0, 1, 0, 1.
                        bindItems(context, template, ad, adListener, isCache, clickListener, iv, container, child);
                    }
                }
                if (container.createView() != null) {
                    container.createView().setTag(R.id.template_tag, iv);
                }
            } else {
                LinkedTreeMap elementData = new LinkedTreeMap<>();
                // 如果是目标索引，可以取到指定的index
                ArrayList dataItems = (ArrayList) template.get("items");
                if (dataItems != null && dataItems.size() > 0) {
                    // With one data item every index maps to item 0; with two or more, index must
                    // be a valid position in the list. A missing g0 entry leaves elementData null.
                    elementData = (LinkedTreeMap) ((LinkedTreeMap<String, Object>) dataItems.get(dataItems.size() > 1 ? index : 0)).get(G0_KEY);
                }
                attachClickAt(context, container, template, ad, index, adListener, isCache);

                // Leaf containers return before the loop, so their bi_bind and template tags are
                // not set.
                if (items == null || items.isEmpty()) {
                    return container;
                }
                for (Object item : items) {
                    LayoutNode child = new LayoutNode((LinkedTreeMap<String, Object>) item);
                    // Children inherit the container's index instead of a new one, so nested
                    // elements read the same data item.
                    DSPAdView itemView = createNode(context, container.createView(), container.getShowTracker(), child, template, ad, adListener, index, isCache, clickListener, iv);
                    container.addChild(itemView);
                    container.createView().setTag(R.id.bi_bind, elementData);
                    container.createView().setTag(R.id.template_tag, iv);
                }
            }
            return container;
        }
        // ElementFactory may also return null, and that null goes back to the caller.
        DSPAdView elementView = ElementFactory.create(context, type, attributes);
        if (elementView != null) {
            elementView.setClickTracker(clickTracker);
            // 如果是目标索引，可以取到指定的index
            ArrayList dataItems = (ArrayList) template.get("items");
            LinkedTreeMap elementData = new LinkedTreeMap();
            if (dataItems != null && dataItems.size() > 0) {
                // Same index rule as the container branch, but reading the element map of the
                // item.
                elementData = (LinkedTreeMap) ((LinkedTreeMap<String, Object>) dataItems.get(dataItems.size() > 1 ? index : 0)).get(ELEMENT_KEY);
            }
            // Elements whose item has no element map, or an empty one, get no data tag, parent,
            // extras or click handler, yet are still rendered.
            if ((elementView.createView() != null) && ((elementData != null) && (elementData.size() > 0))) {
                Object bindData = null;
                String bindKey = attributes.get("key");
                // Lookup order is the item's element map, then the template's top level; e.g. a
                // key missing from element but present in the template binds the template value.
                if (bindKey != null) {
                    bindData = elementData.get(bindKey);
                    if (bindData == null) {
                        bindData = template.get(bindKey);
                    }
                }
                elementView.createView().setTag(R.id.data_bind, bindData); // 记住需要绑定的索引数据
                elementView.createView().setTag(R.id.template_tag, iv);
                DSPDebugLog.logInfo("add tag:" + elementView.createView().getClass().getName() + "-" + bindData);
                elementView.setView(parent);
                elementView.setExtras(attributes);
                // Extras are set just before, so bindClickListener can read this element's click
                // attribute.
                bindClickListener(context, elementView, template, ad, index, adListener, isCache, false);
            }
            elementView.bindListener(iv, clickListener);
            elementView.render();
        }
        return elementView;
    }

    @NonNull
    private static Attributes2 collectAttributes(LayoutNode node) {
        // Values pass through String.valueOf, so a null value is stored as the text null and a
        // Double as text such as 2.0.
        Attributes2 attributes = new Attributes2();
        for (Map.Entry<String, Object> entry : ((LayoutNode) node).entrySet()) {
            // items holds the child nodes, which createNode reads from the node itself.
            if (entry.getKey().equals("items")) {
                continue;
            }
            attributes.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return attributes;
    }

    private static void attachClick(Context context, DSPAdView container, TemplateData template, DSPEntity.DataBean.AD ad, TemplateView.OnDSPClickListener adListener, boolean isCache) {
        // Root binding always uses data index 0 and isBindItems false.
        bindClickListener(context, container, template, ad, 0, adListener, isCache, false);

    }

    private static void attachClickAt(Context context, DSPAdView container, TemplateData template, DSPEntity.DataBean.AD ad, int index, TemplateView.OnDSPClickListener adListener, boolean isCache) {
        bindClickListener(context, container, template, ad, index, adListener, isCache, false);
    }

    private static void bindClickListener(final Context context, final DSPAdView container, final TemplateData template, final DSPEntity.DataBean.AD ad, final int index, final TemplateView.OnDSPClickListener adListener,
                                          final boolean isCache, final boolean isBindItems) {
        if (container == null || container.createView() == null) {
            return;
        }

        // Only views whose extras carry a non-empty click attribute get a handler; the attribute
        // names the key whose value is the click target.
        final String clickKey = container.getExtras().get(CLICK_KEY);
        if (TextUtils.isEmpty(clickKey)) {
            return;
        }

        ArrayList dataItems = (ArrayList) template.get("items");
        LinkedTreeMap element = new LinkedTreeMap();
        LinkedTreeMap g0Data = new LinkedTreeMap();
        if (dataItems != null && dataItems.size() > 0) {
            // Here index must be a valid position in items, with no fallback to item 0 as in
            // createNode.
            element = (LinkedTreeMap) ((LinkedTreeMap<String, Object>) dataItems.get(index)).get(ELEMENT_KEY);
            g0Data = (LinkedTreeMap) (((LinkedTreeMap<String, Object>) dataItems.get(index)).get(G0_KEY));
        }
        // The target is looked up under the click key in the item's element map first, then among
        // the template's top-level values.
        String itemdt = element != null ? AdClickHandler.toTrimmedString(element.get(clickKey)) : null;
        if (TextUtils.isEmpty(itemdt)) {
            itemdt = (String) template.get(clickKey);
        }
        int dt = 1;
        String click = "";
        if (!TextUtils.isEmpty(itemdt)) {
            // A value of the form type^target splits into a numeric click type and the target, so
            // 3^abc gives type 3 and target abc; without ^ the whole value is the target and the
            // type stays 1.
            if (itemdt.contains("^")) {
                String[] split = itemdt.split("\\^");
                // A value such as a^ splits into one part, leaving the target empty, so no handler
                // is set.
                if (split.length >= 2) {
                    dt = LayoutBuilder.parseInt(split[0]);
                    click = split[1];
                }
            } else {
                click = itemdt;
            }
        }

        if (TextUtils.isEmpty(click)) {
            return;
        }

        if (!TextUtils.isEmpty(click)) {
            final String click1 = click;
            final int clickType = dt;
            final LinkedTreeMap finalG0Data = g0Data;
            container.createView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Logger.log(container.createView().getClass().getSimpleName() + " be clicked，url:" + click1);

                        // The caller's listener, when given, takes over the action and receives
                        // the data index; otherwise the built-in handler runs only when an ad is
                        // present.
                        if (adListener != null) {
                            adListener.onClick(index, click1);
                        } else if (!TextUtils.isEmpty(click1) && ad != null) {
                            AdClickHandler.handleAction(context, clickType, click1);
                        }

                        // Journal reporting needs both an ad and g0 data, and runs whichever path
                        // handled the action.
                        if (ad != null && finalG0Data != null) {
                            String requestId = String.valueOf(ad.getSid());
                            // The stored request value is read from preferences under request plus
                            // the ad's sid, with empty text as the default.
                            DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context, ad.getSid(), DspPrefs.getString2("request" + requestId, ""), ad.isIsDefault(), ad.getAType());
                            // Width and height are read at click time, so they reflect the
                            // laid-out view.
                            builder.setSize(new DSPSize(container.createView().getWidth(), container.createView().getHeight())); // 获取实际的view宽高

                            String json = JsonUtils3.toJson(finalG0Data);
                            // The g0 map is round-tripped through JSON to fill a typed AdItemInfo.
                            AdResponse.AdItem.AdItemInfo itemInfo = JsonUtils3.fromJson(json, AdResponse.AdItem.AdItemInfo.class);

                            Object d10 = template.get("d10");
                            Object order = template.get(ORDER_KEY);
                            // Non-item clicks report the template's d10 and order values after
                            // TimestampFormatter.parseFloat, cast to whole numbers so any fraction
                            // is dropped.
                            builder.setHeight(itemInfo.getHeight()).setRows((long) itemInfo.getRows()).setColumns(itemInfo.getColumns())
                                    .setItemCount(isBindItems ? (long) itemInfo.getItemCount() : (long) TimestampFormatter.parseFloat(String.valueOf(d10)))
                                    .setLabel(itemInfo.getLabel())
                                    .setWidth(itemInfo.getWidth())
                                    .setOffsetY(itemInfo.getOffsetY())
                                    .setGapY(isBindItems ? itemInfo.getGapY() : (int) TimestampFormatter.parseFloat(String.valueOf(order)))
                                    .setGapX(itemInfo.getGapX())
                                    .setClickKey(clickKey)
                                    .setUrl(click1);
                            ExtJsonData extJsonData = new ExtJsonData();
                            // The isCache argument is reported in the extension JSON under cache.
                            extJsonData.put("cache", isCache);
                            builder.setExtJson(extJsonData);
                            DSPJournalReporter.getInstance().reportClick(context, builder.build());
                        }
                    } catch (Exception e) {
                        // Any exception thrown while handling or reporting is printed and
                        // swallowed, so it does not propagate out of onClick.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
