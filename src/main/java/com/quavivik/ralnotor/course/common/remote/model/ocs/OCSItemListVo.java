package com.quavivik.ralnotor.course.common.remote.model.ocs;

import java.io.Serializable;

/**
 * The lessons whose user signs are asked for.
 */
public class OCSItemListVo implements Serializable {

}
