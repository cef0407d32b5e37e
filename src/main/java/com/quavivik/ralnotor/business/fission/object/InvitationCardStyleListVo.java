/*
 * Wraps a list of invitation card style entries held by reference, with a plain getter and setter
 * and no checks.
 */
package com.quavivik.ralnotor.business.fission.object;

import android.support.annotation.Keep;

import com.quavivik.ralnotor.model.business.InvitationCardStyleVo;

import java.util.List;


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
