/*
 * A static list of lookup hosts read by DomainFetchTask. init fills it only while it is empty, so
 * hosts added before init take the place of the setting.
 */
package app.net.domain.task;

import java.util.ArrayList;
import java.util.List;

/**
 * The lookup hosts ("host" or "host:port") asked in turn for the current domain. init() fills the
 * list from the "whitenoise.domains" setting (comma separated) when it is empty.
 */
public class DomainManager {
    public static final List<String> domains = new ArrayList<>();

    public static void init() {
        if (!domains.isEmpty()) {
            return;
        }
        // Pieces are trimmed and blank ones skipped, so "a, ,b" gives the list [a, b].
        for (String d : System.getProperty("whitenoise.domains", "domains.example:8080").split(",")) {
            if (!d.trim().isEmpty()) {
                domains.add(d.trim());
            }
        }
    }
}
