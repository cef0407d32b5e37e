package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open the user's course orders ("enter_course_order"); it carries no values.
 */
public class EnterCourseOrderVo implements BaseJSModelData {
}
