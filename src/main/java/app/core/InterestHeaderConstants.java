/*
 * Row view-type codes 1 to 4 for header, tags, image and footer rows, plus two resource names.
 */
package app.core;

class InterestHeaderConstants {
	
	final static String imageName = "interest_header_image";
	final static int imageViewType = 3;

	final static String tagsLayoutName = "interest_header_tags_layout";
	final static int tagsViewType = 2;

	final static int headerViewType = 1;

	final static int footerViewType = 4;
}
