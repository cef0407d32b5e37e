package app.core;

import com.quavivik.ralnotor.group.ui.board.remote.data.BoardResultDataVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.HashMap;

import app.core.fqb;
import app.core.ipb;
import app.core.ipq;

/**
 * Both calls take the request body as an untyped map, so key names and value types are not checked
 * when compiling.
 */
public interface GroupBoardApi {

    @ipq(ॱ = "im/v1.1/board/add_or_replace")
    fqb<BaseResponseSingleData<BoardResultDataVo>> addOrReplaceBoard(@ipb HashMap<String, Object> requestParams);

    @ipq(ॱ = "im/v1.1/board/delete")
    fqb<BaseResponseSingleData<Boolean>> deleteBoard(@ipb HashMap<String, Object> requestParams);
}
