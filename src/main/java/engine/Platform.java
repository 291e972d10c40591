/*
 * Sets up engine-wide state by seeding MathUtil's shared Random from the clock.
 */
package engine;

import java.util.Random;

/**
 * 平台初始化
 */
public class Platform {
	/**
	 * 初始化引擎需要的手机资源
	 */
	public static void init()
	{
		MathUtil.random = new Random( System.currentTimeMillis() );
	}
}
