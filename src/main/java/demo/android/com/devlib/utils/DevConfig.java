package demo.android.com.devlib.utils;

/**
 * 开发库的全局开关
 */
public class DevConfig {
    /**
     * 灰色模式开关（如哀悼日）。为 true 时各页面改用灰色/黑白配色，不再使用主题色。
     * 默认关闭；调用方只读取它。
     */
    public static boolean isFilter = false;
}
