/*
 * A string-to-string map used both for request body parameters and for HTTP headers.
 */
package app.report;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {
}
