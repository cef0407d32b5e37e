package app.core;

import com.tmall.wireless.tangram.core.service.ServiceManager;
import com.tmall.wireless.tangram.dataparser.DataParser;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.dataparser.concrete.PojoDataParser;
import com.tmall.wireless.tangram.op.ParseComponentsOp;
import com.tmall.wireless.tangram.op.ParseGroupsOp;
import com.tmall.wireless.tangram.op.ParseSingleComponentOp;
import com.tmall.wireless.tangram.op.ParseSingleGroupOp;
import com.tmall.wireless.tangram.structure.BaseCell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import io.reactivex.ObservableTransformer;

/**
 * The recommend page's parser: Tangram's own parsing, and each content cell of the cards parsed (the page's
 * shown items) handed to the listener with its type and its data, which the cell's later click report reads.
 */
public class RecommendDataParser extends DataParser<JSONObject, JSONArray, Card, BaseCell> {

    public interface OnExposureListener {
        void onExposure(String cardType, JSONObject cellData) throws JSONException;
    }

    private final PojoDataParser parser = new PojoDataParser();
    private OnExposureListener listener;

    public void setListener(OnExposureListener listener) {
        this.listener = listener;
    }

    @Override
    public List<Card> parseGroup(JSONArray data, ServiceManager serviceManager) {
        List<Card> cards = parser.parseGroup(data, serviceManager);
        for (Card card : cards) {
            exposed(card.getCells());
        }
        return cards;
    }

    @Override
    public List<BaseCell> parseComponent(JSONArray data, ServiceManager serviceManager) {
        return exposed(parser.parseComponent(data, serviceManager));
    }

    @Override
    public List<BaseCell> parseComponent(JSONArray data, Card parent, ServiceManager serviceManager) {
        return exposed(parser.parseComponent(data, parent, serviceManager));
    }

    @Override
    public Card parseSingleGroup(JSONObject data, ServiceManager serviceManager) {
        Card card = parser.parseSingleGroup(data, serviceManager);
        exposed(card.getCells());
        return card;
    }

    @Override
    public BaseCell parseSingleComponent(JSONObject data, Card parent, ServiceManager serviceManager) {
        return parser.parseSingleComponent(data, parent, serviceManager);
    }

    @Override
    public ObservableTransformer<ParseGroupsOp, List<Card>> getGroupTransformer() {
        return parser.getGroupTransformer();
    }

    @Override
    public ObservableTransformer<ParseComponentsOp, List<BaseCell>> getComponentTransformer() {
        return parser.getComponentTransformer();
    }

    @Override
    public ObservableTransformer<ParseSingleGroupOp, Card> getSingleGroupTransformer() {
        return parser.getSingleGroupTransformer();
    }

    @Override
    public ObservableTransformer<ParseSingleComponentOp, BaseCell> getSingleComponentTransformer() {
        return parser.getSingleComponentTransformer();
    }

    private List<BaseCell> exposed(List<BaseCell> cells) {
        for (int i = 0; listener != null && i < cells.size(); i++) {
            try {
                listener.onExposure(cells.get(i).stringType, cells.get(i).extras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cells;
    }
}
