/*
 * Fixes ApiResponse's data type to SizedApiResponse, letting Gson resolve it from this class.
 */
package app.core;

public class SizedApiResponseList extends ApiResponse<SizedApiResponse> {
}
