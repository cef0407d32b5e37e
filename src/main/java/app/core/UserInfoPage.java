/*
 * Holds one page of user items with a total, a page number and a result code. isSuccess treats
 * code 0 as success and any other code as failure. The item list is stored and returned by
 * reference, without copying.
 */
package app.core;

import com.quavivik.ralnotor.model.business.UserInfoItem;

import java.util.List;

public class UserInfoPage {
    private int total;
    private int page;
    private int code;
    private List<UserInfoItem> items;
    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public int getPage() {
        return page;
    }
    public void setPage(int page) {
        this.page = page;
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }

    public List<UserInfoItem> getItems() {
        return items;
    }
    public void setItems(List<UserInfoItem> items) {
        this.items = items;
    }

	public boolean isSuccess() {
		return this.code == 0;
	}
}
