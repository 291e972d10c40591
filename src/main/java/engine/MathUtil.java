/*
 * Random-number helper over a shared Random that Platform.init must set before random is first
 * called.
 */
package engine;

import java.util.Random;

/**
 * 数学工具
 */
public class MathUtil {
	/** 随机数源，由Platform.init()设置 */
	static Random random;
	
	/**
	 * 返回[min, max)之间的随机数
	 */
	public static int random( int min, int max )
	{
		// Needs max > min: random(0, 200) gives 0 to 199, and max == min makes nextInt throw.
		return min + random.nextInt( max - min );
	}
}
