// Stand-in for the Umeng analytics SDK's page statistics: records nothing and contacts no host.
package com.umeng.analytics;

public class MobclickAgent {

    /**
     * Only AUTO is offered, whereas Umeng's PageMode also has manual and legacy modes.
     */
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
