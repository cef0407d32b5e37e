package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;

public class SellerSignInfoDataVo implements Serializable {
}
