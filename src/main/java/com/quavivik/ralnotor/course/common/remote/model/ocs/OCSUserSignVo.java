package com.quavivik.ralnotor.course.common.remote.model.ocs;

import java.io.Serializable;

/**
 * The user sign of a lesson's courseware.
 */
public class OCSUserSignVo implements Serializable {

}
