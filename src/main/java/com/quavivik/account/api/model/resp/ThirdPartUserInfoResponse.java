package com.quavivik.account.api.model.resp;

import java.util.List;
import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Reply to the bound third-party accounts query: one entry for each bound platform.
 */
public class ThirdPartUserInfoResponse extends BasicResponce<List<ThirdPartUserInfoResponseData>>
{
}
