package engine;

/**
 * 游戏选项
 */
public class Options {
	/** 选项菜单（音乐开关）可用 */
	public static boolean enabled;
}
