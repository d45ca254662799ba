package com.welteria.app.util;

public class MathUtil {

    /**
     * 已加载 loadedCount 条、每页 pageSize 条时，下一页的页码（从 1 开始，不满一页的末页算作已加载）
     */
    public static int nextPage(int loadedCount, int pageSize) {
        return (loadedCount + pageSize - 1) / pageSize + 1;
    }
}
