package com.quavivik.ralnotor.business.fission.object;

import com.quavivik.ralnotor.model.business.InvitationCardStyleVo;

import java.util.List;

import app.core.Keep;

@Keep
public class InvitationCardStyleListVo {
	private List<InvitationCardStyleVo> items;

	public List<InvitationCardStyleVo> getItems() {
		return items;
	}

	public void setItems(List<InvitationCardStyleVo> items) {
		this.items = items;
	}
}
